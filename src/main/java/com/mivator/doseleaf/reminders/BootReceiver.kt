/*
 * Restores reminder and expiry alarms after the device starts up. It reads one snapshot of the
 * current medicines from the database, keeps those that are active and not deleted, and hands each
 * one to ReminderScheduler and to ExpiryReminderScheduler.
 */
package com.mivator.doseleaf.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mivator.doseleaf.data.local.DoseleafDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Alarms are not kept across reboots; rebuild them from the database
        // on a background coroutine, bounded by goAsync().
        val pending = goAsync()
        // The finally block always calls finish, even if reading or scheduling throws, so the
        // broadcast is released in every case.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // first() takes only the first value the flow emits, so later database changes
                // made during this pass are not followed.
                val medicines = DoseleafDatabase.getInstance(context).medicineDao().observeCurrent().first()
                medicines
                    .filter { it.isActive && !it.isDeleted }
                    .forEach {
                        ReminderScheduler.schedule(context, it)
                        ExpiryReminderScheduler.schedule(context, it.id, it.name, it.expiryDate)
                    }
            } finally {
                pending.finish()
            }
        }
    }
}
