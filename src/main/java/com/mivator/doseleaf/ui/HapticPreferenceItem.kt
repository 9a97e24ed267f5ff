/*
 * Renders a toggle bound to the vibration state and keeps the SharedPreferences key "vibration" in
 * step with it on every change.
 */
package com.mivator.doseleaf.ui

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.HapticPreferenceItem(prefs: SharedPreferences, vibration: MutableState<Boolean>) {
    SettingToggle(
        title = "Haptic preference",
        subtitle = "Store your vibration preference",
        checked = vibration.value,
        onCheckedChange = remember(prefs) {
            { enabled ->
                vibration.value = enabled
                // apply() writes asynchronously, so the click does not wait for disk; the UI state
                // is already updated above.
                prefs.edit().putBoolean("vibration", enabled).apply()
            }
        },
    )
}
