/*
 * Sets and clears the two expiry alarms for a medicine. One fires at 09:00 local time on the
 * expiry day and the other seven days earlier. Alarms that are due are delivered to
 * ExpiryReminderReceiver.
 */
package com.mivator.doseleaf.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar

object ExpiryReminderScheduler {
    private const val ACTION = "com.mivator.doseleaf.EXPIRY"

    fun schedule(context: Context, medicineId: Long, name: String, expiryDate: Long?) {
        // Clearing first means a changed or removed expiry date leaves no old alarms behind.
        cancel(context, medicineId)
        if (expiryDate == null) return
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only the calendar day of expiryDate is kept. The time is moved to 09:00:00.000 in the
        // default time zone.
        val day = Calendar.getInstance().apply {
            timeInMillis = expiryDate
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val sevenDaysBefore = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -7) }
        listOf("7days" to sevenDaysBefore, "today" to day).forEach { (kind, cal) ->
            if (cal.timeInMillis <= System.currentTimeMillis()) return@forEach
            val alarmIntent = Intent(context, ExpiryReminderReceiver::class.java).apply {
                // The action and the request code both include the id and kind, so each medicine
                // has two separate PendingIntents that cancel can rebuild exactly.
                action = "$ACTION.$medicineId.$kind"
                putExtra("medicineId", medicineId)
                putExtra("medicineName", name)
                putExtra("expiryKind", kind)
            }
            val pendingIntent = PendingIntent.getBroadcast(context, (medicineId.toString() + ":" + kind).hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Exact timing is used only on Android 12 and later with the exact-alarm grant. In
            // every other case, including older versions, the inexact call is used, which the
            // system may delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && manager.canScheduleExactAlarms()) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent)
            } else {
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent)
            }
        }
    }

    fun cancel(context: Context, medicineId: Long) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        listOf("7days", "today").forEach { kind ->
            val intent = Intent(context, ExpiryReminderReceiver::class.java).apply { action = "$ACTION.$medicineId.$kind" }
            // FLAG_NO_CREATE returns null when no matching alarm exists, so kinds that were never
            // scheduled are skipped.
            PendingIntent.getBroadcast(context, (medicineId.toString() + ":" + kind).hashCode(), intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let {
                manager.cancel(it)
                it.cancel()
            }
        }
    }
}
