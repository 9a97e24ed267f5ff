package com.mivator.doseleaf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.provider.Settings
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import java.io.File
import java.io.OutputStream
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric has no PDF backend; this one writes "%PDF" and the lines drawn on the pages. */
@Implements(PdfDocument::class)
class TextPdf {
    private val lines = StringBuilder()

    @Implementation fun startPage(info: PdfDocument.PageInfo) = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        .apply { isAccessible = true }.newInstance(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { lines.appendLine(text) }
        }, info) as PdfDocument.Page
    @Implementation fun finishPage(page: PdfDocument.Page) {}
    @Implementation fun writeTo(out: OutputStream) = out.write("%PDF\n$lines".toByteArray())
    @Implementation fun close() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp", shadows = [TextPdf::class])
class SettingsTest {
    private val ui = Ui()
    private val prefs = ui.activity.getSharedPreferences("doseleaf_settings", Context.MODE_PRIVATE)

    @Test
    fun categoriesOpenUnderHeaderAndBackReturns() {
        ui.click("Settings")
        mapOf("Family & Profiles" to "Manage family profiles", "Reminders & Notifications" to "Snooze duration",
            "Privacy & Permissions" to "Full-screen alarm access", "Appearance" to "Haptic preference",
            "Data & Backup" to "Create local backup", "Help & About" to "About Doseleaf").forEach { (row, item) ->
            ui.click(row)
            ui.ok(ui.has(row) && ui.has(item) && !ui.has("Recycle Bin"))
            ui.click("Back")
            ui.ok(ui.has("Recycle Bin") && !ui.has(item))
        }
        ui.click("Appearance"); ui.back(); ui.ok(ui.has("Recycle Bin"))
        ui.back()
        ui.ok(ui.has("Dose history"))
        ui.click("Settings"); ui.click("Help & About"); ui.click("About Doseleaf")
        ui.ok(ui.has("Your data stays on this device")); ui.back()
        ui.click("Help & About"); ui.click("How to use")
        ui.ok(ui.has("1. Add the people you care for")); ui.back()
        ui.click("Recycle Bin")
        ui.ok(ui.has("Recycle Bin is empty"))
    }

    @Test
    fun reportsExportFilteredCsvAndPdf() {
        runBlocking {
            ui.db.doseLogDao().insert(DoseLogEntity(medicineId = 1, profileId = 1, medicineNameSnapshot = "Alpha", scheduledAt = 1, action = "Taken"))
            ui.db.doseLogDao().insert(DoseLogEntity(medicineId = 1, profileId = 1, medicineNameSnapshot = "Beta", scheduledAt = 2, action = "Skipped", recordedAt = 0))
        }
        val csv = File(ui.activity.cacheDir, "r.csv")
        ui.click("Settings"); ui.click("Data & Backup"); ui.click("Skipped")
        ui.pick("Export dose history CSV", csv)
        assertEquals(listOf("medicine,profile_id,scheduled_at,recorded_at,status,note", "\"Beta\",1,2,0,\"Skipped\",\"\""), csv.readLines())
        ui.click("All")
        ui.pick("Export dose history CSV", csv)
        ui.ok(ui.has("Dose history CSV exported.") && csv.readLines().size == 3)
        val pdf = File(ui.activity.cacheDir, "r.pdf")
        ui.type("From YYYY-MM-DD", LocalDate.now().toString())
        ui.pick("Preview / Export PDF report", pdf)
        val text = pdf.readText()
        ui.ok(ui.has("PDF report exported") && text.startsWith("%PDF") && "Alpha" in text && "Beta" !in text)
    }

    @Test
    fun pdfRefusesReversedRangeAndBadDate() {
        ui.click("Settings"); ui.click("Data & Backup")
        listOf(LocalDate.now().plusDays(1).toString(), "2024-02-30").forEachIndexed { i, from ->
            val pdf = File(ui.activity.cacheDir, "$i.pdf")
            ui.type("From YYYY-MM-DD", from)
            ui.pick("Preview / Export PDF report", pdf)
            ui.ok(ui.has("Invalid date range. Use YYYY-MM-DD and check start/end dates.") && !pdf.exists())
        }
    }

    @Test
    fun preferencesAreStoredAndApplied() {
        ui.seed().deleteMedicine(ui.meds.single()); ui.settle()
        // Restored from the bin after the view model's 5 s sharing timeout, away from Home.
        ui.click("Settings"); ui.click("Recycle Bin"); ui.settle(6000); ui.click("Restore"); ui.back()
        ui.click("Reminders & Notifications"); ui.click("Reminder features")
        ui.ok(ui.alarms.isEmpty() && !prefs.getBoolean("reminders", true))
        ui.back(); ui.back()
        // Reopened, the switch is still off: one tap turns reminders back on.
        ui.click("Settings"); ui.click("Reminders & Notifications"); ui.click("Reminder features")
        assertEquals(1, ui.alarms.size)
        ui.click("Snooze duration"); ui.click("15 minutes")
        ui.ok(prefs.getInt("snoozeMinutes", 0) == 15 && ui.has("Current: 15 minutes"))
        ui.click("Back"); ui.click("Appearance"); ui.click("Haptic preference")
        assertFalse(prefs.getBoolean("vibration", true))
        ui.click("Back"); ui.click("Privacy & Permissions"); ui.click("Notification settings")
        val sent = shadowOf(ui.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, sent.action)
        assertEquals(ui.activity.packageName, sent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
