/*
 * Renders the reminder toggle: each change updates the UI state, stores the flag under
 * "reminders", then schedules or cancels alarms for all medicines inside the given coroutine
 * scope.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.ReminderFeaturesItem(
    prefs: SharedPreferences,
    scope: CoroutineScope,
    vm: DoseleafViewModel,
    context: Context,
    reminders: MutableState<Boolean>,
) {
    SettingToggle(
        title = "Reminder features",
        subtitle = "Enable or disable reminder scheduling",
        checked = reminders.value,
        onCheckedChange = remember(prefs, scope, vm, context) {
            { enabled ->
                reminders.value = enabled
                prefs.edit().putBoolean("reminders", enabled).apply()
                // scheduleReminders suspends, so it runs in scope; the toggle and stored
                // preference already show the new value before any scheduling finishes.
                scope.launch { scheduleReminders(vm, enabled, context) }
            }
        },
    )
}
