/*
 * Renders one upcoming dose as a card showing the medicine name, its scheduled time, an optional
 * dosage line and three actions. Taken and Skip pass the whole dose to the view model's markTaken
 * or markSkipped, while Edit hands only the dose's medicine to the caller's callback.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.SecondaryText

@Composable
internal fun DoseCard(
    dose: UpcomingDose,
    vm: DoseleafViewModel,
    onEditMedicine: (MedicineEntity) -> Unit
) {
    Column(
        Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(dose.medicine.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // Builds a zero-padded 24-hour string before conversion, so hour 9 and minute 5 give
        // "09:05", which timeToAmPm then turns into the displayed time.
        val scheduledHhmm = "%02d:%02d".format(dose.hour, dose.minute)
        Text(
            "Scheduled time: ${timeToAmPm(scheduledHhmm)}",
            color = ForestGreen,
            style = MaterialTheme.typography.bodySmall
        )
        // The dosage row is left out entirely when the dosage is empty or whitespace, so no blank
        // line takes up card spacing.
        if (dose.medicine.dosage.isNotBlank()) Text(dose.medicine.dosage, color = SecondaryText)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { vm.markTaken(dose) }) { Text("Taken") }
            OutlinedButton(onClick = { vm.markSkipped(dose) }) { Text("Skip") }
            TextButton(onClick = { onEditMedicine(dose.medicine) }) { Text("Edit") }
        }
    }
}
