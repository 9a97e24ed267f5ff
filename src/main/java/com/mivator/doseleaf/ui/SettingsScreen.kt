/*
 * Drives a two-level settings menu from selectedCategory: null shows the category rows, and a key
 * string shows that category's items in the same LazyColumn. State lives in remembered holders.
 * The four activity-result launchers run backup, restore and export work on the composition's
 * coroutine scope. Those helpers report back through dataMessage, which shows at the top of
 * whichever level is open, and the report filters are kept here so the PDF and CSV exports read
 * the same holders.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.ui.theme.ForestGreen
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * Settings overview and its categories. The switches and snooze length are read from the shared
 * "doseleaf_settings" preferences once, when Settings opens; the reminder receiver reads the same
 * keys.
 */
@Composable
internal fun SettingsScreen(vm: DoseleafViewModel, onOpenPage: (Page) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val database = remember(context) { DoseleafDatabase.getInstance(context) }
    val prefs = remember(context) { context.getSharedPreferences("doseleaf_settings", Context.MODE_PRIVATE) }
    // null means the overview; the when below handles "Profiles", "Reminders", "Permissions",
    // "Appearance" and "Data", and any other key shows the About rows.
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    // Nothing here clears it, so a message stays on screen when moving between levels.
    val dataMessage = remember { mutableStateOf("") }
    // A missing key defaults to true for both switches and to 10 minutes for snooze.
    val reminders = remember { mutableStateOf(prefs.getBoolean("reminders", true)) }
    val vibration = remember { mutableStateOf(prefs.getBoolean("vibration", true)) }
    val snoozeMinutes = remember { mutableIntStateOf(prefs.getInt("snoozeMinutes", 10)) }
    val snoozeDialog = remember { mutableStateOf(false) }
    // Filters start as a null profile, an empty medicine query and status "ALL", and are passed on
    // as State holders rather than values.
    val reportProfileId = remember { mutableStateOf<Long?>(null) }
    val reportMedicineQuery = remember { mutableStateOf("") }
    val reportStatus = remember { mutableStateOf("ALL") }
    // LocalDate.toString() is ISO, so both dates start as YYYY-MM-DD.
    val reportFrom = remember { mutableStateOf(LocalDate.now().minusDays(30).toString()) }
    // The default range runs from 30 days before today up to today.
    val reportTo = remember { mutableStateOf(LocalDate.now().toString()) }
    val reportStatuses = listOf("ALL", "Taken", "Skipped")
    val reportProfiles = vm.profiles.collectAsState()
    // Keeps vm.medicines current while Settings shows, since the reminder switch walks its value.
    vm.medicines.collectAsState()

    // A cancelled picker returns a null Uri, and nothing runs.
    val backupCreator = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        uri?.let { scope.launch { saveBackup(context, it, database, dataMessage) } }
    }
    val backupPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { scope.launch { restoreBackup(context, it, database, dataMessage) } }
    }
    // The export gets the holders themselves, so it reads the filter values current when the file
    // is chosen, not when the launcher was created.
    val csvCreator = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        uri?.let { scope.launch { exportDoseHistoryCsv(context, it, database, reportProfileId, reportMedicineQuery, reportStatus, dataMessage) } }
    }
    val pdfCreator = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        uri?.let { scope.launch { exportDoseHistoryPdf(reportFrom, reportTo, dataMessage, context, it, database, reportProfileId, reportMedicineQuery, reportStatus) } }
    }

    // System back leaves an open category before leaving Settings.
    BackHandler(enabled = selectedCategory.value != null) { selectedCategory.value = null }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The header only appears inside a category.
        if (selectedCategory.value != null) item { SettingsHeaderItem(selectedCategory) }
        if (dataMessage.value.isNotEmpty()) item { Text(dataMessage.value, color = ForestGreen) }
        // Category keys must match the ones SettingsHeaderItem maps to titles.
        when (selectedCategory.value) {
            null -> {
                item { SettingRow("Family & Profiles", "Manage family members", Icons.Outlined.People) { selectedCategory.value = "Profiles" } }
                item { SettingRow("Reminders & Notifications", "Reminders, snooze and alarm sound", Icons.Outlined.Notifications) { selectedCategory.value = "Reminders" } }
                item { PrivacySettingItem(selectedCategory) }
                item { AppearanceSettingItem(selectedCategory) }
                item { DataSettingItem(selectedCategory) }
                item { AboutSettingItem(selectedCategory) }
                // The recycle bin opens a separate page through onOpenPage instead of a category.
                item { RecycleBinSettingItem(onOpenPage) }
            }
            "Profiles" -> item { ManageProfilesItem(onOpenPage) }
            "Reminders" -> {
                item { ReminderFeaturesItem(prefs, scope, vm, context, reminders) }
                // SnoozeDurationItem is called while the list is built, and its result becomes the
                // item body; the backup rows below follow the same pattern.
                item(content = SnoozeDurationItem(snoozeMinutes, snoozeDialog))
                item { TestAlarmSoundItem(context, dataMessage) }
            }
            "Permissions" -> {
                item { NotificationSettingsItem(context) }
                item { FullScreenAlarmItem(context, dataMessage) }
            }
            "Appearance" -> item { HapticPreferenceItem(prefs, vibration) }
            "Data" -> {
                item(content = CreateBackupItem(backupCreator))
                item(content = RestoreBackupItem(backupPicker))
                item(content = GoogleDriveBackupItem(scope, context, database, dataMessage))
                // The report item is built as an object whose Content receives this item scope.
                item { SettingsReportItem(reportProfiles, reportProfileId, reportMedicineQuery, reportStatus, reportFrom, reportTo, reportStatuses, pdfCreator).Content(this) }
                // The CSV uses the report's profile, medicine and status filters, but not its dates.
                item { SettingRow("Export dose history CSV", "Save the filtered dose history as a CSV file", Icons.Outlined.Description) { csvCreator.launch("doseleaf-dose-history.csv") } }
            }
            else -> {
                // Any key not matched above lands here.
                item { SettingRow("About Doseleaf", "What the app does", Icons.Outlined.Info) { onOpenPage(Page.ABOUT) } }
                item { SettingRow("How to use", "A short guide to the app", Icons.Outlined.Lightbulb) { onOpenPage(Page.GUIDE) } }
            }
        }
    }

    // Dismissing or tapping Cancel closes the dialog and leaves the snooze length unchanged.
    if (snoozeDialog.value) AlertDialog(
        onDismissRequest = { snoozeDialog.value = false },
        confirmButton = { TextButton({ snoozeDialog.value = false }) { Text("Cancel") } },
        title = { Text("Choose snooze duration") },
        text = {
            Column {
                // A choice updates both the on-screen value and the stored one, then closes;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                listOf(5, 10, 15, 30).forEach { minutes ->
                    TextButton({
                        snoozeMinutes.intValue = minutes
                        prefs.edit().putInt("snoozeMinutes", minutes).apply()
                        snoozeDialog.value = false
                    }) { Text("$minutes minutes") }
                }
            }
        },
    )
}
