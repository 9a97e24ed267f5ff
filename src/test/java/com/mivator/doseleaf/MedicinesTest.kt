package com.mivator.doseleaf

import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MedicinesTest {
    private val zone = TimeZone.getDefault()
    @After fun restoreZone() = TimeZone.setDefault(zone)

    private fun Ui.seedProfile() = runBlocking { db.familyProfileDao().insert(FamilyProfileEntity(name = "Me", isDefault = true)) }.also { settle() }
    private fun Ui.addTime(h: String, m: String) { type("Hour (0-23)", h); type("Minute", m); click("Add time") }
    private fun Ui.meds() = runBlocking { db.medicineDao().observeCurrent().first() }
    private fun Ui.openAdd() { click("Medicines"); click("Add medicine") }

    /** The whole job: add with two times, edit to one time, record stock, delete to the bin. */
    @Test
    fun addEditStockAndDeleteAMedicine() {
        // Not UTC, so "local start of day" differs from UTC midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        val ui = Ui()
        val pid = ui.seedProfile()
        ui.openAdd()
        ui.click("Me")
        ui.type("Name", "Amoxicillin")
        ui.type("Dosage", "500 mg")
        ui.addTime("8", "0")
        ui.addTime("20", "30")
        ui.type("Instructions", "Full course")
        ui.type("Expiry date (YYYY-MM-DD)", "2030-01-15")
        ui.click("After food")
        ui.click("Save")
        assertTrue(ui.has("Add medicine"))
        assertTrue(ui.has("Amoxicillin"))
        assertTrue(ui.has("8:00 AM, 8:30 PM"))
        val m = ui.meds().single()
        assertEquals(pid, m.profileId)
        val expiry = LocalDate.of(2030, 1, 15).atStartOfDay(ZoneId.of("America/Los_Angeles")).toInstant().toEpochMilli()
        assertEquals(expiry, m.expiryDate)
        assertEquals("After food", m.foodTiming)
        assertEquals("Full course", m.instructions)
        val dao = ui.db.medicineScheduleDao()
        assertEquals(listOf(8 to 0, 20 to 30), runBlocking { dao.getForMedicine(m.id) }.map { it.hour to it.minute })

        ui.click("Edit")
        ui.click("Remove")
        ui.click("Remove")
        ui.addTime("9", "15")
        ui.click("Save")
        assertEquals(listOf(9 to 15), runBlocking { dao.getForMedicine(m.id) }.map { it.hour to it.minute })
        assertEquals(expiry, ui.meds().single().expiryDate)
        assertTrue(ui.has("9:15 AM"))
        assertFalse(ui.has("8:30 PM"))

        ui.click("Stock")
        ui.type("Amount (+/-)", "+30")
        ui.type("Reason", "Refill")
        ui.click("Record")
        ui.type("Amount (+/-)", "-1")
        ui.type("Reason", "Dose")
        ui.click("Record")
        assertTrue(ui.has("Stock: 29"))
        assertTrue(ui.has("+30 · Refill"))
        assertTrue(ui.has("-1 · Dose"))

        ui.click("Delete")
        assertFalse(ui.has("Amoxicillin"))
        assertTrue(ui.meds().isEmpty())
        val binned = runBlocking { ui.db.medicineDao().observeRecycleBin().first() }.single()
        assertEquals(m.id, binned.id)
        assertTrue(binned.deletedAt != null)
    }

    /** Each refusal on the add page shows its message and stores nothing. */
    @Test
    fun addPageRefusesBadInput() {
        val ui = Ui()
        ui.seedProfile()
        ui.openAdd()
        ui.addTime("7", "0")
        ui.click("Save")
        assertTrue(ui.has("Enter a medicine name"))
        ui.type("Name", "Zinc")
        ui.click("Remove")
        ui.click("Save")
        assertTrue(ui.has("Add at least one time"))
        ui.addTime("24", "0")
        assertTrue(ui.has("Enter an hour 0-23 and a minute 0-59"))
        ui.addTime("7", "0")
        ui.type("Expiry date (YYYY-MM-DD)", "2030-02-30")
        ui.click("Save")
        assertTrue(ui.has("Enter the expiry date as YYYY-MM-DD"))
        assertTrue(ui.has("Save"))
        assertTrue(ui.meds().isEmpty())
    }

    /** A stock amount that is not a whole number is refused and not recorded. */
    @Test
    fun stockRefusesNonInteger() {
        val ui = Ui()
        val pid = ui.seedProfile()
        val id = runBlocking { ui.db.medicineDao().insert(MedicineEntity(profileId = pid, name = "Zinc")) }
        ui.click("Medicines")
        ui.click("Stock")
        ui.type("Amount (+/-)", "1.5")
        ui.click("Record")
        assertTrue(ui.has("Enter a whole number"))
        assertTrue(ui.has("Stock: 0"))
        assertTrue(runBlocking { ui.db.inventoryDao().observeForMedicine(id).first() }.isEmpty())
    }

    /** With no profile the add page asks for one and Save stores nothing. */
    @Test
    fun addPageWithoutProfileSavesNothing() {
        val ui = Ui()
        ui.openAdd()
        assertTrue(ui.has("Create your profile first in Family profiles"))
        ui.type("Name", "Zinc")
        ui.addTime("7", "0")
        ui.click("Save")
        assertTrue(ui.has("Create your profile first in Family profiles"))
        assertTrue(ui.meds().isEmpty())
    }
}
