/*
 * Builds a settings-list item that opens the injected document picker, filtered by a list of MIME
 * types, so the user can choose a backup file. Reading and restoring the picked Uri is left to
 * whoever registered the launcher.
 */
package com.mivator.doseleaf.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Suppress("FunctionName")
internal fun RestoreBackupItem(
    backupPicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
): @Composable LazyItemScope.() -> Unit = {
    SettingRow(
        title = "Restore local backup",
        subtitle = "Replace this device's Doseleaf data from a backup file",
        icon = Icons.Outlined.Restore,
        onClick = remember(backupPicker) {
            { backupPicker.launch(arrayOf("application/json", "text/json", "*/*")) }
        },
    )
}
