/*
 * Builds a settings-list item whose tap starts the injected launcher with a fixed suggested file
 * name for the backup. What happens with the returned Uri is decided wherever that launcher was
 * registered.
 */
package com.mivator.doseleaf.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SaveAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Returns a lambda for a lazy-list item rather than drawing directly. The click handler is
 * remembered per launcher, so it is rebuilt only when a different launcher is passed.
 */
@Suppress("FunctionName")
internal fun CreateBackupItem(
    backupCreator: ManagedActivityResultLauncher<String, Uri?>,
): @Composable LazyItemScope.() -> Unit = {
    SettingRow(
        title = "Create local backup",
        subtitle = "Save profiles, medicines, dose history and local records to a JSON file",
        icon = Icons.Outlined.SaveAlt,
        onClick = remember(backupCreator) { { backupCreator.launch("doseleaf-backup.json") } },
    )
}
