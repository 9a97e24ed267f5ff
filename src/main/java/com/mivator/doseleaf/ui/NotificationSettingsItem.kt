/*
 * Renders a settings row that opens Android's notification settings screen for this app when
 * tapped.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.NotificationSettingsItem(context: Context) {
    SettingRow(
        title = "Notification settings",
        subtitle = "Open Android app notification settings",
        icon = Icons.Outlined.Settings,
        onClick = remember(context) {
            {
                // Unlike the full-screen item, this launch is not wrapped in runCatching, so an
                // exception from startActivity propagates out of the click handler.
                context.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
                )
            }
        },
    )
}
