/*
 * Renders a settings card for filtering and exporting a dose-history PDF report. The caller owns
 * every filter value as Compose state and passes it in, so edits here write straight back to the
 * caller's state. Within the card, each text field and chip row reads one state during composition
 * and updates it on input, which triggers recomposition. The export button only launches the
 * supplied result launcher with a suggested file name; the current filter values stay in the
 * shared states for whatever handles that launcher's result.
 */
package com.mivator.doseleaf.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.ui.theme.BorderColor
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.PureWhite
import com.mivator.doseleaf.ui.theme.SecondaryText

/**
 * Holds references to state owned elsewhere, not copies, so the caller sees every change.
 * reportStatuses is a plain list fixed for the life of this instance.
 */
internal class SettingsReportItem(
    private val reportProfiles: State<List<FamilyProfileEntity>>,
    private val reportProfileId: MutableState<Long?>,
    private val reportMedicineQuery: MutableState<String>,
    private val reportStatus: MutableState<String>,
    private val reportFrom: MutableState<String>,
    private val reportTo: MutableState<String>,
    private val reportStatuses: List<String>,
    private val pdfCreator: ManagedActivityResultLauncher<String, Uri?>
) {

    @Composable
    fun Content(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = PureWhite,
            border = BorderStroke(1.dp, BorderColor)
        ) {
            Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(tr(LocalContext.current, "PDF report date range"), fontWeight = FontWeight.SemiBold)
                Text(tr(LocalContext.current, "Enter dates as YYYY-MM-DD. The end date is included."), color = SecondaryText, style = MaterialTheme.typography.bodySmall)

                // The query is stored exactly as typed, with no trimming or validation here.
                OutlinedTextField(reportMedicineQuery.value, { reportMedicineQuery.value = it }, label = { Text(tr(LocalContext.current, "Medicine")) }, singleLine = true, modifier = Modifier.fillMaxWidth())

                Text(tr(LocalContext.current, "Select profile *"), style = MaterialTheme.typography.labelMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Selection is single-valued: a click overwrites reportProfileId, and clicking
                    // the already selected chip leaves it selected. A null id matches no chip, and
                    // an empty profile list shows no chips and leaves the id unchanged.
                    reportProfiles.value.forEach { p ->
                        FilterChip(
                            selected = reportProfileId.value == p.id,
                            onClick = { reportProfileId.value = p.id },
                            label = { Text(p.name) }
                        )
                    }
                }

                Text(tr(LocalContext.current, "Dose status"), style = MaterialTheme.typography.labelMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Chips are matched by string equality, so a reportStatus value missing from
                    // reportStatuses leaves every chip unselected. "ALL" gets its own label; every
                    // other status passes its raw value to the label lookup.
                    reportStatuses.forEach { s ->
                        FilterChip(
                            selected = reportStatus.value == s,
                            onClick = { reportStatus.value = s },
                            label = { Text(if (s == "ALL") tr(LocalContext.current, "All") else tr(LocalContext.current, s)) }
                        )
                    }
                }

                // Both dates are kept as raw text. The hint above asks for YYYY-MM-DD with an
                // inclusive end date, so code that reads reportFrom and reportTo must cope with
                // empty or differently formatted input.
                OutlinedTextField(reportFrom.value, { reportFrom.value = it }, label = { Text(tr(LocalContext.current, "From YYYY-MM-DD")) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(reportTo.value, { reportTo.value = it }, label = { Text(tr(LocalContext.current, "To YYYY-MM-DD")) }, singleLine = true, modifier = Modifier.fillMaxWidth())

                // The click reads none of the filter states. It only starts the launcher with
                // "doseleaf-dose-history.pdf" as the suggested name, and the launcher's result
                // callback receives the chosen Uri or null.
                Button(
                    onClick = { pdfCreator.launch("doseleaf-dose-history.pdf") },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = ForestGreen)
                ) { Text(tr(LocalContext.current, "Preview / Export PDF report")) }
            }
        }
    }
}
