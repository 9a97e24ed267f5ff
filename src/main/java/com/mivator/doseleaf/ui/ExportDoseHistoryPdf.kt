/*
 * Turns the typed start and end dates into an epoch-millisecond range in the device's time zone,
 * then writes a filtered PDF dose report to the Uri. An invalid range stops before any export is
 * attempted. Every outcome is reported through dataMessage.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mivator.doseleaf.backup.LocalExport
import com.mivator.doseleaf.data.local.DoseleafDatabase
import java.time.LocalDate
import java.time.ZoneId

internal suspend fun exportDoseHistoryPdf(
    fromState: MutableState<String>,
    toState: MutableState<String>,
    dataMessage: MutableState<String>,
    context: Context,
    uri: Uri,
    database: DoseleafDatabase,
    profileIdState: MutableState<Long?>,
    medicineQueryState: MutableState<String>,
    statusState: MutableState<String>
) {
    val range = runCatching {
        // Midnight at the start of the from day in the system zone, so the whole first day is
        // included.
        val fromMillis = LocalDate.parse(fromState.value)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
        // Last millisecond of the end day, so the end date is inclusive.
        val toMillis = LocalDate.parse(toState.value)
            .plusDays(1)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli() - 1
        // Equal dates pass, because toMillis then lies one day minus one millisecond after
        // fromMillis.
        require(fromMillis <= toMillis) { "Start date must not be after end date." }
        fromMillis to toMillis
    }.getOrElse {
        dataMessage.value = "Invalid date range. Use YYYY-MM-DD and check start/end dates."
        return
    }
    runCatching {
        LocalExport.exportDoseHistoryPdf(
            context = context,
            uri = uri,
            db = database,
            fromMillis = range.first,
            toMillis = range.second,
            profileId = profileIdState.value,
            medicineQuery = medicineQueryState.value,
            status = statusState.value
        )
    }.onSuccess {
        // The message repeats the raw input strings, not the parsed millisecond values.
        dataMessage.value = "PDF report exported for ${fromState.value} to ${toState.value}."
    }.onFailure {
        dataMessage.value = "PDF export failed: ${it.message ?: "unknown error"}"
    }
}
