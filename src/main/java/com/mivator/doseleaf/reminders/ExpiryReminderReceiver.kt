/*
 * Turns an expiry alarm into a notification. The alarm carries a medicine id and a kind, either
 * "7days" or "today", set by ExpiryReminderScheduler. The receiver reloads the medicine from the
 * database, drops the alarm if the medicine is no longer eligible or notifications are not
 * allowed, and then posts a notification whose text and id depend on the kind.
 */
package com.mivator.doseleaf.reminders

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.mivator.doseleaf.data.local.DoseleafDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExpiryReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A missing extra reads as -1L and is passed straight to getById.
                val id = intent.getLongExtra("medicineId", -1L)
                val dao = DoseleafDatabase.getInstance(context).medicineDao()
                val medicine = dao.getById(id) ?: return@launch
                // These checks run against the current database row, not the values at scheduling
                // time, so an alarm for a medicine that was later deactivated, deleted or had its
                // expiry date cleared shows nothing.
                if (!medicine.isActive || medicine.isDeleted || medicine.deletedAt != null || medicine.expiryDate == null) return@launch
                // From Android 13 on, posting needs the runtime POST_NOTIFICATIONS grant; without
                // it the alarm is silently dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                ) return@launch

                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelId = "doseleaf_expiry_reminders"
                // Creating a channel with an id that already exists does not make a second
                // channel, so this is safe to run on every alarm.
                manager.createNotificationChannel(
                    NotificationChannel(channelId, "Medicine expiry reminders", NotificationManager.IMPORTANCE_DEFAULT).apply {
                        description = "Alerts before a medicine expiry date."
                    },
                )
                val kind = intent.getStringExtra("expiryKind")
                // Any kind other than "today", including a missing extra, gets the seven-day
                // wording.
                val title = if (kind == "today") "Medicine expiry today" else "Medicine expiring in 7 days"
                val text = if (kind == "today") {
                    "${medicine.name} reaches its entered expiry date today. Check the package or pharmacist's advice before use."
                } else {
                    "${medicine.name} reaches its entered expiry date in 7 days. Check the package date."
                }
                // The name shown comes from the database row, not from the medicineName extra.
                val notification = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(com.mivator.doseleaf.R.drawable.ic_doseleaf_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build()
                // Each kind gets its own notification id, so both alerts for one medicine can be
                // shown together. For example, id 42 gives 100042 for "today" and 200042 for
                // "7days".
                manager.notify((id % Int.MAX_VALUE).toInt() + (if (kind == "today") 100_000 else 200_000), notification)
            } finally {
                pending.finish()
            }
        }
    }
}
