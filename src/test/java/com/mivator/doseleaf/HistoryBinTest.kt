package com.mivator.doseleaf

import android.app.AlarmManager
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HistoryBinTest {
    private fun log(ui: Ui, action: String, note: String = "") = runBlocking {
        ui.db.doseLogDao().insert(DoseLogEntity(medicineId = 1, profileId = 1, medicineNameSnapshot = "Aspirin", scheduledAt = 1000, action = action, note = note))
        ui.settle()
        ui.click("Dose history")
    }

    private fun logs(ui: Ui) = runBlocking { ui.db.doseLogDao().observeAll().first() }

    @Test
    fun correctDoseThenRestoreDeleteAndEmptyBin() {
        val ui = Ui()
        val ids = runBlocking {
            listOf("Alpha", "Beta", "Gamma").mapIndexed { i, n ->
                ui.db.medicineDao().insert(MedicineEntity(profileId = 1, name = n, deletedAt = 3L - i)).also {
                    ui.db.medicineScheduleDao().insert(MedicineScheduleEntity(medicineId = it, hour = 8, minute = 0))
                }
            }
        }
        log(ui, "Skipped")
        ui.click("Correct")
        ui.click("Taken")
        ui.click("Save correction")
        assertTrue("Taken" in ui.texts() && ui.has("Corrected from Skipped to Taken"))
        assertEquals("Taken", logs(ui).single().action)
        ui.back()
        ui.click("Settings")
        ui.click("Recycle Bin")
        ui.click("Restore")
        ui.click("Delete forever")
        val schedules = runBlocking { ui.db.medicineScheduleDao().getAll() }
        assertEquals(listOf(ids[0], ids[2]), schedules.map { it.medicineId })
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        ui.click("Empty bin")
        assertTrue(ui.has("Recycle Bin is empty"))
        assertEquals(listOf(ids[0]), runBlocking { ui.db.medicineScheduleDao().getAll() }.map { it.medicineId })
        ui.back()
        ui.back()
        ui.click("Medicines")
        assertTrue(ui.has("Add medicine") && "Alpha" in ui.texts() && !ui.has("Beta") && !ui.has("Gamma"))
    }

    /** Cancel keeps the log; a correction keeps the earlier note and appends the typed one. */
    @Test
    fun cancelKeepsLogAndCorrectionKeepsNotes() {
        val ui = Ui()
        log(ui, "Taken", "Late")
        ui.click("Correct")
        ui.click("Skipped")
        ui.click("Cancel")
        assertEquals("Taken" to "Late", logs(ui).single().let { it.action to it.note })
        ui.click("Correct")
        ui.click("Skipped")
        ui.type("Note", "Forgot")
        ui.click("Save correction")
        val note = logs(ui).single().note.lines()
        assertEquals("Late", note[0])
        assertTrue(note[1].startsWith("Corrected from Taken to Skipped on ") && note[1].endsWith(" · Forgot"))
        assertTrue(ui.has("Corrected from Taken to Skipped"))
    }
}
