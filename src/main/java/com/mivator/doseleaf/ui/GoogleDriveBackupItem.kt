/*
 * Builds a settings card that exports the database to a JSON file in the cache directory and hands
 * it to another app, trying the Google Drive package first. A tap launches a coroutine that
 * creates the file, turns it into a FileProvider content URI, writes the export through that URI
 * and starts a send intent. If Drive does not resolve, a generic chooser is tried instead. Any
 * exception along the way ends up as text in the shared dataMessage state.
 */
package com.mivator.doseleaf.ui

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.mivator.doseleaf.backup.LocalExport
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.ui.theme.BorderColor
import com.mivator.doseleaf.ui.theme.PureWhite
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("FunctionName")
internal fun GoogleDriveBackupItem(
    scope: CoroutineScope,
    context: Context,
    database: DoseleafDatabase,
    dataMessage: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Surface(
        onClick = remember(scope, context, database) {
            {
                // The work runs in the caller's scope, so cancelling that scope also cancels an
                // export that is still in progress.
                scope.launch {
                    // Catches every thrown error, including the IllegalArgumentException below,
                    // and routes it to onFailure.
                    runCatching {
                        // Every export uses this same cache file name.
                        val backupFile = File(context.cacheDir, "doseleaf-backup.json")
                        if (!backupFile.exists()) {
                            backupFile.createNewFile()
                        }
                        // The authority must match a FileProvider declared for this package; if it
                        // does not, getUriForFile throws and the failure message is shown.
                        val uri = FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.fileprovider",
                            backupFile,
                        )
                        // The file has to exist before this call, because the export writes into
                        // it through the content URI.
                        LocalExport.exportBackupJson(context, uri, database)
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "application/json"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            clipData = ClipData.newUri(context.contentResolver, "Doseleaf backup", uri)
                            // The read grant lets the receiving app open a file that sits in this
                            // app's private cache. The URI is attached both as EXTRA_STREAM and as
                            // clipData.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        // Copies the send intent, including its type, extras, clip and flags, and
                        // restricts the copy to the Drive package.
                        val googleDriveIntent =
                            Intent(sendIntent).setPackage("com.google.android.apps.docs")
                        // resolveActivity returns null when no activity can handle the intent, so
                        // control falls through to the chooser.
                        if (googleDriveIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(googleDriveIntent)
                            // Leaves the coroutine so that neither the chooser nor the throw below
                            // runs.
                            return@launch
                        }

                        if (sendIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(Intent.createChooser(sendIntent, "Save Doseleaf backup"))
                            return@launch
                        }
                        // Reached only when neither intent resolves. Throwing here lets onFailure
                        // report this case the same way as any other error.
                        throw IllegalArgumentException(
                            "Google Drive is not installed and no compatible backup app is available."
                        )
                    }.onFailure { error ->
                        dataMessage.value = "Could not prepare Google Drive backup: ${error.message ?: "unknown error"}"
                    }
                }
            }
        },
        shape = RoundedCornerShape(16.dp),
        color = PureWhite,
        border = BorderStroke(1.dp, BorderColor),
        content = GoogleDriveBackupContent,
    )
}

/** Static content of the Google Drive backup card. */
private val GoogleDriveBackupContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is null because the text next to the icon already labels the card.
        Icon(Icons.Outlined.CloudUpload, contentDescription = null)
        Spacer(Modifier.width(12.dp))
        Text("Back up to Google Drive")
    }
}
