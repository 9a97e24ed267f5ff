package com.mivator.doseleaf.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import java.util.Calendar

/**
 * Sets a one-shot alarm per enabled schedule row at its next occurrence, plus an optional snooze
 * alarm per medicine. Each daily alarm sets the next one when it fires.
 */
object ReminderScheduler {
    private const val ACTION = "com.mivator.doseleaf.REMINDER"

    suspend fun schedule(context: Context, medicine: MedicineEntity) {
        val rows = DoseleafDatabase.getInstance(context).medicineScheduleDao().getForMedicine(medicine.id)
        // Clearing first means disabled times leave no stale alarm. A pending snooze is kept.
        cancel(context, medicine.id, rows)
        val prefs = context.getSharedPreferences("doseleaf_settings", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("reminders", true) || !medicine.isActive || medicine.isDeleted || medicine.deletedAt != null) return
        rows.filter { it.enabled }.forEach { row ->
            // Today if still ahead, else tomorrow; an alarm firing at 08:00 sets the next 08:00.
            val at = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, row.hour)
                set(Calendar.MINUTE, row.minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_YEAR, 1)
            }
            set(context, at.timeInMillis, pending(context, medicine.id, row, PendingIntent.FLAG_UPDATE_CURRENT))
        }
    }

    /** Cancels the alarms of the current schedule rows and any snooze. */
    suspend fun cancel(context: Context, medicineId: Long) =
        cancel(context, medicineId, DoseleafDatabase.getInstance(context).medicineScheduleDao().getForMedicine(medicineId) + null)

    fun snooze(context: Context, medicineId: Long, minutes: Int) =
        set(context, System.currentTimeMillis() + minutes * 60_000L, pending(context, medicineId, null, PendingIntent.FLAG_UPDATE_CURRENT))

    private fun cancel(context: Context, medicineId: Long, rows: List<MedicineScheduleEntity?>) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        rows.forEach { row ->
            // FLAG_NO_CREATE returns null when nothing matches.
            pending(context, medicineId, row, PendingIntent.FLAG_NO_CREATE)?.let {
                manager.cancel(it)
                it.cancel()
            }
        }
    }

    // A null row is the snooze alarm. Action and request code are unique per medicine and time.
    private fun pending(context: Context, medicineId: Long, row: MedicineScheduleEntity?, flags: Int) = run {
        val action = "$ACTION.$medicineId." + (row?.let { "${it.hour}.${it.minute}" } ?: "snooze")
        val intent = Intent(context, ReminderReceiver::class.java).setAction(action).putExtra("medicineId", medicineId)
        if (row != null) intent.putExtra("hour", row.hour).putExtra("minute", row.minute)
        PendingIntent.getBroadcast(context, action.hashCode(), intent, flags or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun set(context: Context, at: Long, pendingIntent: PendingIntent) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && manager.canScheduleExactAlarms()) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent)
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent)
        }
    }
}
