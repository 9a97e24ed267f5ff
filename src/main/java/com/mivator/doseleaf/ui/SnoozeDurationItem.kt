/*
 * Builds a settings-list item that shows the current snooze length from shared int state and, when
 * tapped, sets the shared dialog flag to true. Because the subtitle reads intValue, the row
 * recomposes whenever the minutes change.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Snooze
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionName")
internal fun SnoozeDurationItem(
    snoozeMinutes: MutableIntState,
    snoozeDialog: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    SettingRow(
        title = "Snooze duration",
        subtitle = "Current: ${snoozeMinutes.intValue} minutes",
        icon = Icons.Outlined.Snooze,
        onClick = remember { { snoozeDialog.value = true } },
    )
}
