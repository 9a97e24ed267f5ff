/*
 * Walks the view model's current medicine list once and passes each entry to ReminderScheduler; an
 * empty list does nothing.
 */
package com.mivator.doseleaf.ui

import android.content.Context
import com.mivator.doseleaf.reminders.ReminderScheduler

// Schedules or cancels the reminders of every medicine.
internal suspend fun scheduleReminders(vm: DoseleafViewModel, enabled: Boolean, context: Context) {
    vm.medicines.value.forEach { medicine ->
        if (enabled) {
            ReminderScheduler.schedule(context, medicine)
        } else {
            ReminderScheduler.cancel(context, medicine.id)
        }
    }
}
