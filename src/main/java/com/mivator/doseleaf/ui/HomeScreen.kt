package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Medication
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import java.util.Calendar

/** Each enabled schedule row of a listed medicine, placed on now's date and sorted by time. */
internal fun todaysDoses(medicines: List<MedicineEntity>, schedules: List<MedicineScheduleEntity>, now: Calendar): List<UpcomingDose> {
    val byId = medicines.associateBy { it.id }
    return schedules.filter { it.enabled }.mapNotNull { s ->
        val medicine = byId[s.medicineId] ?: return@mapNotNull null
        val at = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, s.hour)
            set(Calendar.MINUTE, s.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        UpcomingDose(medicine, at.timeInMillis, s.hour, s.minute)
    }.sortedBy { it.scheduledAt }
}

@Composable
internal fun HomeScreen(vm: DoseleafViewModel, onOpenPage: (Page) -> Unit, onEditMedicine: (MedicineEntity) -> Unit) {
    val context = LocalContext.current
    val medicines by vm.medicines.collectAsState()
    val schedules by remember { DoseleafDatabase.getInstance(context).medicineScheduleDao().observeAll() }.collectAsState(emptyList())
    val doses = todaysDoses(medicines, schedules, Calendar.getInstance())
    PageColumn("Today") {
        item { HistoryQuickCard(onOpenPage) }
        item { ProfilesQuickCard(onOpenPage) }
        item { QuickCard("Medicines", "Add, edit or remove medicines", Icons.Outlined.Medication) { onOpenPage(Page.MEDICINES) } }
        item { QuickCard("Settings", "Reminders, backups and more", Icons.Outlined.Settings) { onOpenPage(Page.SETTINGS) } }
        if (doses.isEmpty()) item {
            EmptyState(Icons.Outlined.Medication, "No doses today", "Medicines with reminder times appear here.")
        }
        items(doses) { OutlinedPanel(0.dp) { DoseCard(it, vm, onEditMedicine) } }
    }
}
