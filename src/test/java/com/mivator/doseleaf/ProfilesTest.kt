package com.mivator.doseleaf

import android.app.AlarmManager
import androidx.lifecycle.ViewModelProvider
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.ui.DoseleafViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ProfilesTest {
    private fun profiles(ui: Ui) = runBlocking { ui.db.familyProfileDao().observeAll().first() }
    private fun alarms() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun createSelfAddOpenAndDeleteProfile() {
        val ui = Ui()
        ui.click("Family profiles")
        ui.type("Your name", "Ann")
        ui.click("Create my profile")
        ui.click("Add profile")
        assertTrue(ui.has("Enter a name"))
        ui.type("Name", "Bob")
        ui.type("Relationship", "Son")
        ui.click("Add profile")
        val (self, bob) = profiles(ui).also { assertEquals(2, it.size) }
        assertEquals(listOf("Ann", "Self", true, "Bob", "Son", false), listOf(self.name, self.relationship, self.isDefault, bob.name, bob.relationship, bob.isDefault))
        ViewModelProvider(ui.activity)[DoseleafViewModel::class.java].addMedicine(bob.id, "Zinc", "", listOf(8 to 0), "", null, "None", 0, null)
        ui.settle()
        assertEquals(1, alarms().size)
        ui.click("Son")
        assertTrue("Zinc" in ui.texts())
        ui.click("Delete profile")
        assertFalse(ui.has("Son"))
        assertEquals(listOf(self), profiles(ui))
        val binned = runBlocking { ui.db.medicineDao().observeRecycleBin().first() }.single()
        assertTrue(binned.profileId == self.id && binned.deletedAt != null)
        assertTrue(alarms().isEmpty())
    }

    /** The default profile can be edited (a blank name refused) but not deleted. */
    @Test
    fun editDefaultProfileWithoutDelete() {
        val ui = Ui()
        runBlocking { ui.db.familyProfileDao().insert(FamilyProfileEntity(name = "Ann", relationship = "Self", isDefault = true)) }
        ui.settle()
        ui.click("Family profiles")
        ui.click("Self")
        assertFalse(ui.has("Delete profile"))
        ui.type("Name", " ")
        ui.click("Save")
        assertTrue(ui.has("Enter a name"))
        ui.type("Name", "Anna")
        ui.type("Relationship", "Me")
        ui.click("Save")
        assertEquals("Anna" to "Me", profiles(ui).single().let { it.name to it.relationship })
        assertTrue("Anna" in ui.texts())
    }
}
