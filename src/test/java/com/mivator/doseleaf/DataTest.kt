package com.mivator.doseleaf

import androidx.lifecycle.ViewModelProvider
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.ui.DoseleafViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val ui = Ui()
    private val vm = ViewModelProvider(ui.activity, DoseleafViewModel.factory(ui.activity))[DoseleafViewModel::class.java]

    private fun addMedicine(): Long {
        vm.renameDefaultProfile("Ann")
        ui.settle()
        val profile = runBlocking { ui.db.familyProfileDao().observeAll().first().single() }
        vm.addMedicine(profile.id, " Aspirin ", "1 tablet", listOf(20 to 30, 8 to 0, 8 to 0), "", null, "After food", 15, null)
        ui.settle()
        return runBlocking { ui.db.medicineDao().observeCurrent().first().single().id }
    }

    @Test
    fun medicineWithTwoTimesIsStoredAndSurvivesReopening() {
        val id = addMedicine()
        val medicine = runBlocking { ui.db.medicineDao().getById(id)!! }
        assertEquals("Aspirin", medicine.name)
        assertEquals(20 to 30, medicine.reminderHour to medicine.reminderMinute)
        assertEquals("After food", medicine.foodTiming)
        // The schedule rows come back in time order, the repeated 08:00 once.
        fun times() = runBlocking { DoseleafDatabase.getInstance(RuntimeEnvironment.getApplication()).medicineScheduleDao().getForMedicine(id).map { it.hour to it.minute } }
        assertEquals(listOf(8 to 0, 20 to 30), times())

        // Opening the file again validates the kept schema and finds the same rows.
        ui.db.close()
        DoseleafDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertEquals(listOf(8 to 0, 20 to 30), times())
        assertEquals("Ann", runBlocking { ui.db.familyProfileDao().observeAll().first().single().name })
    }

    @Test
    fun binRestoreAndPermanentDeleteFollowDeletedAt() = runBlocking {
        val id = addMedicine()
        val dao = ui.db.medicineDao()
        dao.softDelete(id, 1234L)
        assertEquals(emptyList<Any>(), dao.observeCurrent().first())
        assertEquals(1234L, dao.observeRecycleBin().first().single().deletedAt)
        assertNotNull(dao.getById(id))
        dao.restore(id)
        assertNull(dao.observeCurrent().first().single().deletedAt)
        dao.permanentlyDelete(id)
        assertNull(dao.getById(id))
    }
}
