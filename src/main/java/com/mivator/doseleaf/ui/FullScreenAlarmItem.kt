/*
 * Renders a settings row that, when tapped, tries to open the system screen for this app's
 * full-screen notification access, or else writes an explanatory text into the shared message
 * state. On Android 14 and later it launches the per-app settings screen, and a failure to start
 * it becomes a message rather than a crash. On older versions only the message is set.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fullscreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.FullScreenAlarmItem(context: Context, dataMessage: MutableState<String>) {
    SettingRow(
        title = "Full-screen alarm access",
        subtitle = "Allow Android to show the alarm screen over the lock screen when supported",
        icon = Icons.Outlined.Fullscreen,
        onClick = remember(context) { { openFullScreenSettings(context, dataMessage) } },
    )
}

private fun openFullScreenSettings(context: Context, dataMessage: MutableState<String>) {
    // UPSIDE_DOWN_CAKE is API 34, the first level that has this per-app settings action.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        val result = runCatching {
            context.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
                    .setData(Uri.parse("package:${context.packageName}")),
            )
        }
        if (result.isFailure) {
            dataMessage.value = "Open this app's special app access settings and check full-screen notifications."
        }
    } else {
        dataMessage.value = "Full-screen alarm behaviour is controlled by Android and notification settings on this version."
    }
}
