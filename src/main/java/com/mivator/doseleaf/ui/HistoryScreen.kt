package com.mivator.doseleaf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import com.mivator.doseleaf.ui.theme.ErrorRed
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.SecondaryText
import java.text.DateFormat
import java.util.Date

@Composable
internal fun HistoryScreen(vm: DoseleafViewModel) {
    val logs by vm.logs.collectAsState()
    var correcting by remember { mutableStateOf<DoseLogEntity?>(null) }
    val format = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }
    PageColumn("Dose history") {
        if (logs.isEmpty()) item {
            EmptyState(Icons.Outlined.History, "No doses recorded", "Doses marked taken or skipped appear here.")
        }
        items(logs, key = { it.id }) { log ->
            OutlinedPanel {
                Text(log.medicineNameSnapshot, fontWeight = FontWeight.SemiBold)
                Text(log.action, color = if (log.action == "Taken") ForestGreen else ErrorRed)
                Text("Scheduled: ${format.format(Date(log.scheduledAt))}", color = SecondaryText, style = MaterialTheme.typography.bodySmall)
                Text("Recorded: ${format.format(Date(log.recordedAt))}", color = SecondaryText, style = MaterialTheme.typography.bodySmall)
                if (log.note.isNotBlank()) Text(log.note, style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { correcting = log }) { Text("Correct") }
            }
        }
    }
    correcting?.let { log ->
        var status by remember(log.id) { mutableStateOf(log.action) }
        var note by remember(log.id) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { correcting = null },
            title = { Text("Correct ${log.medicineNameSnapshot}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("Taken", "Skipped").forEach { s ->
                            FilterChip(selected = status == s, onClick = { status = s }, label = { Text(s) })
                        }
                    }
                    OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth(), label = { Text("Note") })
                }
            },
            confirmButton = {
                TextButton(onClick = { vm.correctDoseLog(log, status, note); correcting = null }) { Text("Save correction") }
            },
            dismissButton = { TextButton(onClick = { correcting = null }) { Text("Cancel") } }
        )
    }
}
