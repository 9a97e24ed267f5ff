/*
 * Writes a JSON backup of the database to the Uri and reports success or failure through
 * dataMessage.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mivator.doseleaf.backup.LocalExport
import com.mivator.doseleaf.data.local.DoseleafDatabase

internal suspend fun saveBackup(
    context: Context,
    uri: Uri,
    database: DoseleafDatabase,
    dataMessage: MutableState<String>
) {
    // If the exception has no message, the failure text falls back to "unknown error".
    runCatching { LocalExport.exportBackupJson(context, uri, database) }
        .onSuccess { dataMessage.value = "Backup saved. Keep the file somewhere safe." }
        .onFailure { dataMessage.value = "Backup failed: ${it.message ?: "unknown error"}" }
}
