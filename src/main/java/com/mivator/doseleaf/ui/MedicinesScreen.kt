/*
 * Shows the medicine list with an add button at the top and one card per medicine. MedicinesScreen
 * collects medicines and profiles from the view model and the schedule rows from the database's
 * observeAll(), then hands each card its profile name and its own schedule rows. Each MedicineCard
 * collects its own inventory history and sums it into a stock figure. Its form sends a signed
 * change to vm.addInventoryChange, while edit and delete go through the callback and
 * vm.deleteMedicine.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Medication
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import com.mivator.doseleaf.ui.theme.ErrorRed
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.PrimaryText
import com.mivator.doseleaf.ui.theme.SecondaryText

@Composable
internal fun MedicinesScreen(vm: DoseleafViewModel, onAddMedicine: () -> Unit, onEditMedicine: (MedicineEntity) -> Unit) {
    val context = LocalContext.current
    val medicines by vm.medicines.collectAsState()
    val profiles by vm.profiles.collectAsState()
    // remember keeps one Flow across recompositions, so collectAsState keeps a single collection
    // instead of restarting on every pass; until the first emission every card shows no times.
    val schedules by remember { DoseleafDatabase.getInstance(context).medicineScheduleDao().observeAll() }.collectAsState(initial = emptyList())
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Button(onClick = onAddMedicine, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = ForestGreen)) { Text("Add medicine") }
        }
        if (medicines.isEmpty()) item { EmptyState(Icons.Outlined.Medication, "No medicines yet", "Add a medicine to get dose reminders.") }
        // Keying by id ties each card's remembered form and open state to its medicine, so they
        // follow it when the list reorders.
        items(medicines, key = { it.id }) { m ->
            MedicineCard(m, profiles.firstOrNull { it.id == m.profileId }?.name.orEmpty(), schedules.filter { it.medicineId == m.id }, vm, onEditMedicine)
        }
    }
}

@Composable
private fun MedicineCard(m: MedicineEntity, profileName: String, times: List<MedicineScheduleEntity>, vm: DoseleafViewModel, onEdit: (MedicineEntity) -> Unit) {
    // Keyed on m.id, so a new history Flow is made only when the card shows a different medicine.
    val history by remember(m.id) { vm.inventoryFor(m.id) }.collectAsState(initial = emptyList())
    var open by remember { mutableStateOf(false) }
    var amount by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    OutlinedPanel {
        Text(m.name, color = PrimaryText, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        if (m.dosage.isNotBlank()) Text(m.dosage, color = SecondaryText)
        // Hour and minute are zero-padded first, so 8 and 5 become "08:05" before timeToAmPm;
        // joinToString separates times with ", ", and no schedules give an empty line.
        Text(times.joinToString { timeToAmPm("%02d:%02d".format(it.hour, it.minute)) }, color = ForestGreen)
        if (profileName.isNotEmpty()) Text(profileName, color = SecondaryText, style = MaterialTheme.typography.bodySmall)
        // Stock is the sum of every signed change: +10 then -2 shows 8, and no history shows 0.
        Text("Stock: ${history.sumOf { it.changeAmount }}")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { onEdit(m) }) { Text("Edit") }
            TextButton(onClick = { vm.deleteMedicine(m) }) { Text("Delete", color = ErrorRed) }
            TextButton(onClick = { open = !open }) { Text("Stock") }
        }
        if (open) {
            history.forEach {
                // Only positive amounts get an added plus, since negatives carry their own minus;
                // +10 with reason Refill and a blank note prints "+10 · Refill".
                Text("${if (it.changeAmount > 0) "+" else ""}${it.changeAmount} · ${it.reason}${if (it.note.isBlank()) "" else " · ${it.note}"}", color = SecondaryText, style = MaterialTheme.typography.bodySmall)
            }
            Field(amount, { amount = it }, "Amount (+/-)")
            Field(reason, { reason = it }, "Reason")
            Field(note, { note = it }, "Note")
            error?.let { Text(it, color = ErrorRed) }
            // toIntOrNull accepts a leading + or -, so "+10" and "-2" work, while "1.5", blank
            // input or a value beyond Int range set the error and keep the typed text; reason,
            // note and zero are all accepted.
            Button(onClick = {
                val n = amount.trim().toIntOrNull()
                if (n == null) error = "Enter a whole number, e.g. 10 or -2"
                else { vm.addInventoryChange(m.id, n, reason.trim(), note.trim()); amount = ""; reason = ""; note = ""; error = null }
            }, colors = ButtonDefaults.buttonColors(containerColor = ForestGreen)) { Text("Record") }
        }
    }
}
