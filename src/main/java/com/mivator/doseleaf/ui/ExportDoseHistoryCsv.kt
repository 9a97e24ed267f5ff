/*
 * Exports dose history as CSV to the given Uri, filtered by the profile, medicine text and status
 * held in Compose state. The outcome is written to dataMessage.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mivator.doseleaf.backup.LocalExport
import com.mivator.doseleaf.data.local.DoseleafDatabase

internal suspend fun exportDoseHistoryCsv(
    context: Context,
    uri: Uri,
    database: DoseleafDatabase,
    profileIdState: MutableState<Long?>,
    medicineQueryState: MutableState<String>,
    statusState: MutableState<String>,
    dataMessage: MutableState<String>
) {
    // Each filter is read once from its state when the export starts. Any exception becomes a
    // failure message instead of reaching the caller.
    runCatching {
        LocalExport.exportDoseHistoryCsv(
            context,
            uri,
            database,
            profileId = profileIdState.value,
            medicineQuery = medicineQueryState.value,
            status = statusState.value
        )
    }
        .onSuccess { dataMessage.value = "Dose history CSV exported." }
        .onFailure { dataMessage.value = "CSV export failed: ${it.message ?: "unknown error"}" }
}
