package com.mivator.doseleaf

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import com.mivator.doseleaf.reminders.BootReceiver
import com.mivator.doseleaf.reminders.ExpiryReminderReceiver
import com.mivator.doseleaf.reminders.ExpiryReminderScheduler
import com.mivator.doseleaf.reminders.ReminderReceiver
import com.mivator.doseleaf.reminders.ReminderScheduler
import com.mivator.doseleaf.ui.DoseleafViewModel
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val prefs get() = app.getSharedPreferences("doseleaf_settings", Context.MODE_PRIVATE)
    private val times get() = alarms.scheduledAlarms.map { it.triggerAtTime }.sorted()
    private val titles get() = notes.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    // Local time is pinned near noon, so a dose time an hour ahead (h:m) or two behind is today.
    private val zone = TimeZone.getDefault()
    private val soon by lazy { Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 1) } }
    private val h by lazy { soon.get(Calendar.HOUR_OF_DAY) }
    private val m by lazy { soon.get(Calendar.MINUTE) }

    private fun at(hour: Int, minute: Int, days: Int = 0) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_YEAR, days)
    }.timeInMillis

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun start(): Pair<Ui, Long> {
        // A "GMT+hh:mm" zone, which java.time (used by the screens) also reads.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + ZoneOffset.ofTotalSeconds((43_200 - System.currentTimeMillis() / 1000 % 86_400).toInt() / 60 * 60).id))
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val ui = Ui()
        return ui to runBlocking { ui.db.familyProfileDao().insert(FamilyProfileEntity(name = "Me", isDefault = true)) }
    }

    private fun vm(ui: Ui) = ViewModelProvider(ui.activity, DoseleafViewModel.factory(ui.activity))[DoseleafViewModel::class.java]

    private fun medicine(ui: Ui, pid: Long, name: String, expiry: Long? = null, active: Boolean = true) = runBlocking {
        val id = ui.db.medicineDao().insert(MedicineEntity(profileId = pid, name = name, expiryDate = expiry, isActive = active))
        ui.db.medicineScheduleDao().insert(MedicineScheduleEntity(medicineId = id, hour = h, minute = m))
        ui.db.medicineDao().getById(id)!!
    }

    /** Runs [send] and the broadcasts it makes, then waits for each receiver's goAsync work. */
    private fun deliver(send: () -> Unit) {
        send()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).registeredReceivers.map { shadowOf(it.broadcastReceiver) }.filter { it.wentAsync() }
            .forEach { shadowOf(it.originalPendingResult).future.get(10, SECONDS) }
    }

    private fun fire(pi: PendingIntent?) = deliver { pi!!.send() }

    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) = deliver { alarms.fireAlarm(alarm) }

    @Test
    fun doseAlarmIsSetOnAddFiresANotificationReArmsAndIsCancelledOnDelete() {
        val (ui, pid) = start()
        val vm = vm(ui)
        vm.addMedicine(pid, "Aspirin", "1 tablet", listOf(h to m), "", null, "None", 0, null)
        ui.settle()
        assertEquals(listOf(at(h, m)), times)
        fire(alarms.scheduledAlarms.single())
        assertEquals(listOf("Time for Aspirin"), titles)
        // Fired ahead of its time here, so the one-shot alarm it re-arms is today's again.
        assertEquals(listOf(at(h, m)), times)
        vm.deleteMedicine(runBlocking { ui.db.medicineDao().observeCurrent().first().single() })
        ui.settle()
        assertEquals(emptyList<Long>(), times)
    }

    @Test
    fun snoozeSetsOneAlarmAfterTheStoredMinutesAndTheSnoozedAlarmDoesNotReArm() {
        val (ui, pid) = start()
        prefs.edit().putInt("snoozeMinutes", 15).commit()
        val med = medicine(ui, pid, "Iron")
        runBlocking { ReminderScheduler.schedule(app, med) }
        fire(alarms.scheduledAlarms.single())
        val snooze = notes.allNotifications.single().actions.single { it.title == "Snooze" }.actionIntent
        val before = System.currentTimeMillis()
        fire(snooze)
        assertTrue(notes.allNotifications.isEmpty())
        val snoozed = alarms.scheduledAlarms.filter { it.triggerAtTime != at(h, m) }.single()
        assertTrue(snoozed.triggerAtTime - 15 * 60_000L in before..System.currentTimeMillis())
        // A time added since would be set if the snoozed alarm wrongly re-armed the day's ones.
        runBlocking { ui.db.medicineScheduleDao().insert(MedicineScheduleEntity(medicineId = med.id, hour = h, minute = m + 1)) }
        fire(snoozed)
        assertEquals(listOf("Time for Iron"), titles)
        assertEquals(listOf(at(h, m)), times)
    }

    @Test
    fun remindersOffOrABinnedMedicineGetNoAlarmAndItsStaleAlarmsPostNothing() {
        val (ui, pid) = start()
        val med = medicine(ui, pid, "Zinc", at(0, 0, 10))
        prefs.edit().putBoolean("reminders", false).commit()
        runBlocking { ReminderScheduler.schedule(app, med) }
        assertEquals(emptyList<Long>(), times)
        prefs.edit().putBoolean("reminders", true).commit()
        runBlocking { ReminderScheduler.schedule(app, med) }
        ExpiryReminderScheduler.schedule(app, med.id, med.name, med.expiryDate)
        // Binned behind the schedulers' backs (as a restored backup leaves them): the dose and
        // expiry alarms fire, post nothing and set no next one.
        runBlocking { ui.db.medicineDao().softDelete(med.id) }
        alarms.scheduledAlarms.forEach { fire(it) }
        assertEquals(emptyList<String>(), titles)
        assertEquals(emptyList<Long>(), times)
        runBlocking { ReminderScheduler.schedule(app, ui.db.medicineDao().getById(med.id)!!) }
        assertEquals(emptyList<Long>(), times)
    }

    @Test
    fun expiryAlarmsAreSetSevenDaysBeforeAndOnTheDayAndTodayOnePostsItsAlert() {
        val (ui, pid) = start()
        val expiry = at(0, 0, 10)
        val med = medicine(ui, pid, "Syrup", expiry)
        ExpiryReminderScheduler.schedule(app, med.id, med.name, expiry)
        assertEquals(listOf(at(9, 0, 3), at(9, 0, 10)), times)
        fire(alarms.scheduledAlarms.single { it.triggerAtTime == at(9, 0, 10) })
        assertEquals(listOf("Medicine expiry today"), titles)
    }

    @Test
    fun bootReArmsDoseAndExpiryAlarmsOfActiveMedicinesThroughTheManifest() {
        val (ui, pid) = start()
        val active = medicine(ui, pid, "Active", at(0, 0, 10))
        // A time already past today is set for tomorrow.
        runBlocking { ui.db.medicineScheduleDao().insert(MedicineScheduleEntity(medicineId = active.id, hour = h - 2, minute = m)) }
        medicine(ui, pid, "Paused", at(0, 0, 20), active = false)
        val pm = app.packageManager
        listOf(ReminderReceiver::class.java, ExpiryReminderReceiver::class.java).forEach {
            assertFalse(pm.getReceiverInfo(ComponentName(app, it), 0).exported)
        }
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        assertEquals(listOf(BootReceiver::class.java.name), pm.queryBroadcastReceivers(boot, 0).map { it.activityInfo.name })
        deliver { app.sendBroadcast(boot) }
        assertEquals(listOf(at(h, m), at(h - 2, m, 1), at(9, 0, 3), at(9, 0, 10)).sorted(), times)
    }
}
