/*
 * Replaces database content from a JSON backup at the Uri. Only on success does it reschedule dose
 * reminders and expiry alerts from the restored data. Success or failure is shown through
 * dataMessage.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mivator.doseleaf.backup.LocalExport
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.reminders.ExpiryReminderScheduler
import com.mivator.doseleaf.reminders.ReminderScheduler
import kotlinx.coroutines.flow.first

internal suspend fun restoreBackup(
    context: Context,
    uri: Uri,
    database: DoseleafDatabase,
    dataMessage: MutableState<String>
) {
    runCatching {
        LocalExport.restoreBackupJson(context, uri, database)
    }.onSuccess {
        dataMessage.value = "Backup restored. Reminder alarms may need to be checked in Android settings."
        // Re-arm reminders and expiry alerts for every restored medicine.
        database.medicineDao().observeCurrent().first().forEach {
            ReminderScheduler.schedule(context, it)
            ExpiryReminderScheduler.schedule(context, it.id, it.name, it.expiryDate)
        }
    }.onFailure {
        dataMessage.value = "Restore failed: ${it.message ?: "unknown error"}"
    }
}
