package com.mivator.doseleaf.reminders

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.mivator.doseleaf.MainActivity
import com.mivator.doseleaf.R
import com.mivator.doseleaf.data.local.DoseleafDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // -1 when the extra is missing.
        val id = intent.getLongExtra("medicineId", -1L)
        val prefs = context.getSharedPreferences("doseleaf_settings", Context.MODE_PRIVATE)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationId = (id % Int.MAX_VALUE).toInt()
        val snoozeAction = "com.mivator.doseleaf.SNOOZE.$id"
        if (intent.action == snoozeAction) {
            manager.cancel(notificationId)
            ReminderScheduler.snooze(context, id, prefs.getInt("snoozeMinutes", 10))
            return
        }
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Re-read when the alarm fires, because the medicine may have been deactivated or
                // binned since it was set.
                val medicine = DoseleafDatabase.getInstance(context).medicineDao().getById(id) ?: return@launch
                if (!medicine.isActive || medicine.isDeleted || medicine.deletedAt != null) return@launch
                // From Android 13, posting needs the runtime permission; the next alarm is still set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                ) {
                    val channelId = "doseleaf_dose_reminders"
                    val pattern = longArrayOf(0, 400, 200, 400)
                    manager.createNotificationChannel(
                        NotificationChannel(channelId, "Dose reminders", NotificationManager.IMPORTANCE_HIGH).apply { vibrationPattern = pattern },
                    )
                    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    val open = PendingIntent.getActivity(context, notificationId, Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP), flags)
                    val snooze = PendingIntent.getBroadcast(context, snoozeAction.hashCode(), Intent(context, ReminderReceiver::class.java).setAction(snoozeAction).putExtra("medicineId", id), flags)
                    val builder = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_doseleaf_notification)
                        .setContentTitle("Time for ${medicine.name}")
                        .setContentText(medicine.dosage.ifBlank { "Take your medicine" })
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(open)
                        .setFullScreenIntent(open, true)
                        .addAction(0, "Snooze", snooze)
                    if (prefs.getBoolean("vibration", true)) builder.setVibrate(pattern) else builder.setSilent(true)
                    manager.notify(notificationId, builder.build())
                }
                // Daily alarms are one-shot, so each sets the next day's; a snooze does not.
                if (intent.action?.endsWith(".snooze") != true) ReminderScheduler.schedule(context, medicine)
            } finally {
                pending.finish()
            }
        }
    }
}
