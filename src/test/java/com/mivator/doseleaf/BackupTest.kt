/*
 * Checks local backup, restore and the Drive share path end to end through the Settings UI. The Ui
 * extensions here seed a profile with one medicine and read medicines and scheduled alarms. They
 * also answer document pickers by routing the content resolver to a real file, so each test can
 * compare database rows and alarm times before and after.
 */
package com.mivator.doseleaf

import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.ui.DoseleafViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A failing assertion carries the current screen texts as its message.
 */
fun Ui.ok(c: Boolean) = assertTrue("${texts()}", c)
/**
 * Reads what Robolectric's AlarmManager shadow holds as scheduled.
 */
val Ui.alarms get() = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
/**
 * Blocks for the first emission of observeCurrent().
 */
val Ui.meds get() = runBlocking { db.medicineDao().observeCurrent().first() }

/** Adds a profile and a medicine taken at 08:00, with its alarms. */
fun Ui.seed(expiry: Long? = null) = ViewModelProvider(activity, DoseleafViewModel.factory(activity))[DoseleafViewModel::class.java].also {
    val p = runBlocking { db.familyProfileDao().insert(FamilyProfileEntity(name = "Me", isDefault = true)) }
    // With a null expiry the medicine arms one alarm, and with an expiry it arms three, as the
    // tests below expect.
    it.addMedicine(p, "Aspirin", "1", listOf(8 to 0), "", expiry, "None", 0, null)
    settle(1500)
}

/**
 * Serves [uri] from [file]. Robolectric fails to close the real descriptors of a file:// stream on
 * Java 17 unless java.io is opened to it.
 */
fun Ui.serve(uri: Uri, file: File) = shadowOf(activity.contentResolver).run {
    registerOutputStreamSupplier(uri) { file.outputStream() }
    registerInputStreamSupplier(uri) { file.inputStream() }
}

/** Taps [row] and answers the document picker it starts with [file]. */
fun Ui.pick(row: String, file: File) {
    val uri = Uri.fromFile(file).also { serve(it, file) }
    click(row)
    // Answers the last activity started for a result with RESULT_OK and the Uri, as the picker
    // would.
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    settle(2500)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class BackupTest {
    private val ui = Ui()
    /**
     * JUnit builds a new instance per test, so each test gets its own Ui and file.
     */
    private val file = File(ui.activity.cacheDir, "b.json")

    @Test
    fun backupThenRestoreBringsDataAndAlarmsBack() {
        // 30 × 86,400,000 ms puts the expiry 30 days ahead.
        val vm = ui.seed(System.currentTimeMillis() + 30 * 86_400_000L)
        // Sorted so the final check compares trigger times regardless of scheduling order.
        val armed = ui.alarms.map { it.triggerAtMs }.sorted()
        assertEquals(3, armed.size) // the dose and two expiry alerts
        ui.click("Settings"); ui.click("Data & Backup")
        ui.pick("Create local backup", file)
        // The check expects the JSON to be written with a space after each colon.
        ui.ok(ui.has("Backup saved") && "\"name\": \"Aspirin\"" in file.readText())
        vm.deleteMedicine(ui.meds.single()); ui.settle()
        ui.ok(ui.meds.isEmpty() && ui.alarms.isEmpty())
        ui.pick("Restore local backup", file)
        ui.ok(ui.has("Backup restored") && ui.meds.single().name == "Aspirin")
        assertEquals(armed, ui.alarms.map { it.triggerAtMs }.sorted())
    }

    @Test
    fun restoreRefusesAFileThatIsNotABackup() {
        ui.seed()
        file.writeText("{\"format\": \"other\"}")
        ui.click("Settings"); ui.click("Data & Backup")
        ui.pick("Restore local backup", file)
        // A refused file changes nothing: the one seeded medicine and its one dose alarm remain.
        ui.ok(ui.has("Restore failed: This is not a Doseleaf backup file.") && ui.meds.size == 1 && ui.alarms.size == 1)
    }

    @Test
    fun driveBackupNeedsAShareTarget() {
        val shared = File(ui.activity.cacheDir, "doseleaf-backup.json")
        // Serving the FileProvider Uri makes the written backup land in shared, which is read at
        // the end.
        ui.serve(FileProvider.getUriForFile(ui.activity, "com.mivator.doseleaf.fileprovider", shared), shared)
        ui.click("Settings"); ui.click("Data & Backup")
        ui.click("Back up to Google Drive"); ui.settle(1500)
        ui.ok(ui.has("Could not prepare Google Drive backup: Google Drive is not installed and no compatible backup app is available."))
        val app = ComponentName("share.app", "share.app.Main")
        // The filter needs CATEGORY_DEFAULT, because implicit intents passed to startActivity
        // resolve only to activities that declare it.
        shadowOf(ui.activity.packageManager).run { addActivityIfNotPresent(app); addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_SEND, "application/json").apply { addCategory(Intent.CATEGORY_DEFAULT) }) }
        ui.click("Back up to Google Drive"); ui.settle(1500)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(ui.activity).nextStartedActivity.action)
        ui.ok("doseleaf-local-backup" in shared.readText())
    }
}
