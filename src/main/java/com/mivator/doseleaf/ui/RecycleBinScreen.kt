/*
 * Lists the entries of vm.bin, each with its deletion time and buttons to restore it or delete it
 * for good, plus one button that empties the whole bin.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.ui.theme.ErrorRed
import com.mivator.doseleaf.ui.theme.SecondaryText
import java.text.DateFormat
import java.util.Date

@Composable
internal fun RecycleBinScreen(vm: DoseleafViewModel) {
    val bin by vm.bin.collectAsState()
    // Created once per composition, with the default locale at that moment, a medium date and a
    // short time.
    val format = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }
    PageColumn("Recycle Bin") {
        // Either the empty state or the Empty bin button is shown, never both.
        if (bin.isEmpty()) item {
            EmptyState(Icons.Outlined.DeleteOutline, "Recycle Bin is empty", "Deleted medicines appear here until you restore them or delete them forever.")
        } else item {
            OutlinedButton(onClick = { vm.permanentlyDeleteAll() }, colors = ButtonDefaults.outlinedButtonColors(contentColor = ErrorRed)) { Text("Empty bin") }
        }
        items(bin, key = { it.id }) { m ->
            OutlinedPanel {
                Text(m.name, fontWeight = FontWeight.SemiBold)
                if (m.dosage.isNotBlank()) Text(m.dosage, color = SecondaryText)
                // deletedAt is read as epoch milliseconds; a null value shows no deletion line.
                m.deletedAt?.let { Text("Deleted ${format.format(Date(it))}", color = SecondaryText, style = MaterialTheme.typography.bodySmall) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons go through the view model; the row leaves the list once vm.bin
                    // emits without it.
                    OutlinedButton(onClick = { vm.restoreMedicine(m) }) { Text("Restore") }
                    TextButton(onClick = { vm.permanentlyDelete(m) }, colors = ButtonDefaults.textButtonColors(contentColor = ErrorRed)) { Text("Delete forever") }
                }
            }
        }
    }
}
