/*
 * Renders a row that plays the device's default alarm tone on tap, reporting through the shared
 * message state when that cannot be done.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.media.RingtoneManager
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.TestAlarmSoundItem(context: Context, dataMessage: MutableState<String>) {
    SettingRow(
        title = "Test alarm sound",
        subtitle = "Play the phone's current alarm tone",
        icon = Icons.Outlined.VolumeUp,
        onClick = remember(context) { { playTestAlarmSound(context, dataMessage) } },
    )
}

private fun playTestAlarmSound(context: Context, dataMessage: MutableState<String>) {
    // runCatching covers lookup and play together, so any exception from either only sets the
    // message; on success dataMessage is left as it was.
    val result = runCatching {
        // A missing ringtone throws here, so it reports failure like any other exception.
        checkNotNull(RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))).play()
    }
    if (result.isFailure) {
        dataMessage.value = "Unable to play the alarm sound on this device."
    }
}
