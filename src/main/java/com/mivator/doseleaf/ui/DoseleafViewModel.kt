/*
 * Holds the app's UI state and data actions: it mirrors the database's medicines, recycle bin,
 * family profiles and dose logs as StateFlows, and turns user actions into DAO writes. Every
 * action launches in viewModelScope, so callers get a Job back and the work continues without
 * blocking the UI. Each change to a medicine keeps two things in step: its reminder rows and its
 * alarms, which are cancelled before edits or deletes and scheduled again from the stored values.
 * Dose logging runs under one mutex so that two taps for the same dose add only one row.
 */
package com.mivator.doseleaf.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.InventoryEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import com.mivator.doseleaf.reminders.ExpiryReminderScheduler
import com.mivator.doseleaf.reminders.ReminderScheduler
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Built through factory() below, which supplies the shared database and the Application context
 * used for reminder scheduling.
 */
class DoseleafViewModel(
    private val db: DoseleafDatabase,
    private val app: Application,
) : ViewModel() {
    /**
     * WhileSubscribed(5_000) keeps the DAO query running for five seconds after the last collector
     * leaves, so a quick resubscribe does not restart it; until the first row set arrives,
     * collectors see an empty list.
     */
    val medicines: StateFlow<List<MedicineEntity>> = db.medicineDao().observeCurrent()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val bin: StateFlow<List<MedicineEntity>> = db.medicineDao().observeRecycleBin()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val profiles: StateFlow<List<FamilyProfileEntity>> = db.familyProfileDao().observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val logs: StateFlow<List<DoseLogEntity>> = db.doseLogDao().observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun addProfile(name: String, relationship: String) = viewModelScope.launch {
        if (name.isBlank()) return@launch
        db.familyProfileDao().insert(FamilyProfileEntity(name = name.trim(), relationship = relationship.trim()))
    }

    fun updateProfile(profile: FamilyProfileEntity, name: String, relationship: String) = viewModelScope.launch {
        if (name.isBlank()) return@launch
        db.familyProfileDao().update(profile.copy(name = name.trim(), relationship = relationship.trim()))
    }

    fun deleteProfile(profile: FamilyProfileEntity) = viewModelScope.launch {
        if (profile.isDefault) return@launch
        // Looks for another default profile to take over the medicines. If none exists, they go to
        // the recycle bin still pointing at the deleted profile.
        val defaultProfile = db.familyProfileDao().observeAll().first().firstOrNull { it.isDefault && it.id != profile.id }
        val profileMedicines = db.medicineDao().observeForProfile(profile.id).first()
        // For each medicine, its alarms are cancelled before the row changes, so no reminder fires
        // for a medicine that is in the bin.
        profileMedicines.forEach { medicine ->
            ReminderScheduler.cancel(app, medicine.id)
            ExpiryReminderScheduler.cancel(app, medicine.id)
            // Reassign to the default profile before moving to the recycle bin
            if (defaultProfile != null) db.medicineDao().update(medicine.copy(profileId = defaultProfile.id))
            db.medicineDao().softDelete(medicine.id)
        }
        if (!profile.isDefault) db.familyProfileDao().deleteById(profile.id)
    }

    fun renameDefaultProfile(name: String) = viewModelScope.launch {
        if (name.isBlank()) return@launch
        // Takes a single snapshot of the profiles. If there is no default profile yet, one is
        // created, so this also serves as first-time setup; the relationship is always set to
        // "Self".
        val current = db.familyProfileDao().observeAll().first().firstOrNull { it.isDefault }
        if (current == null) db.familyProfileDao().insert(FamilyProfileEntity(name = name.trim(), relationship = "Self", isDefault = true))
        else db.familyProfileDao().update(current.copy(name = name.trim(), relationship = "Self"))
    }

    fun updateMedicine(
        medicine: MedicineEntity,
        profileId: Long,
        name: String,
        dosage: String,
        times: List<Pair<Int, Int>>,
        instructions: String,
        expiryDate: Long?,
        foodTiming: String,
        foodOffsetMinutes: Int,
        prescriptionPhotoUri: String?,
    ) = viewModelScope.launch {
        // A blank name or an empty time list leaves the medicine, its schedule and its alarms
        // untouched.
        if (name.isBlank() || times.isEmpty()) return@launch
        ReminderScheduler.cancel(app, medicine.id)
        ExpiryReminderScheduler.cancel(app, medicine.id)
        // Only the first time is stored on the medicine row. For example, [(8,0),(8,0),(20,30)]
        // gives reminderHour 8 and reminderMinute 0, and after distinct() it gives two schedule
        // rows.
        val first = times.first()
        val updated = medicine.copy(profileId = profileId, name = name.trim(), dosage = dosage.trim(), reminderHour = first.first, reminderMinute = first.second, instructions = instructions.trim(), expiryDate = expiryDate, foodTiming = foodTiming, foodOffsetMinutes = foodOffsetMinutes, prescriptionPhotoUri = prescriptionPhotoUri)
        db.medicineDao().update(updated)
        // The schedule is replaced, not merged: old rows are removed and then the new set is
        // inserted.
        db.medicineScheduleDao().deleteForMedicine(medicine.id)
        db.medicineScheduleDao().insertAll(times.distinct().map { (hour, minute) -> MedicineScheduleEntity(medicineId = medicine.id, hour = hour, minute = minute) })
        // Scheduling runs after the writes, so it uses the new times and expiry date.
        ReminderScheduler.schedule(app, updated)
        ExpiryReminderScheduler.schedule(app, updated.id, updated.name, updated.expiryDate)
    }

    fun addMedicine(
        profileId: Long,
        name: String,
        dosage: String,
        times: List<Pair<Int, Int>>,
        instructions: String,
        expiryDate: Long?,
        foodTiming: String,
        foodOffsetMinutes: Int,
        prescriptionPhotoUri: String?,
    ) = viewModelScope.launch {
        if (name.isBlank() || times.isEmpty()) return@launch
        val first = times.first()
        // Clamps the first time into a valid clock range. For example, (25, 70) becomes 23:59.
        val hour = first.first.coerceIn(0, 23)
        val minute = first.second.coerceIn(0, 59)
        val medicine = MedicineEntity(profileId = profileId, name = name.trim(), dosage = dosage.trim(), instructions = instructions.trim(), reminderHour = hour, reminderMinute = minute, expiryDate = expiryDate, foodTiming = foodTiming, foodOffsetMinutes = foodOffsetMinutes, prescriptionPhotoUri = prescriptionPhotoUri)
        // The insert returns the generated id. The schedule rows and the reminders need that id,
        // because the medicine object built above still has its default id.
        val id = db.medicineDao().insert(medicine)
        db.medicineScheduleDao().insertAll(times.distinct().map { (selectedHour, selectedMinute) -> MedicineScheduleEntity(medicineId = id, hour = selectedHour, minute = selectedMinute) })
        ReminderScheduler.schedule(app, medicine.copy(id = id))
        ExpiryReminderScheduler.schedule(app, id, medicine.name, medicine.expiryDate)
    }

    /**
     * This is a soft delete: the row moves to the recycle bin and can come back through
     * restoreMedicine.
     */
    fun deleteMedicine(medicine: MedicineEntity) = viewModelScope.launch {
        ReminderScheduler.cancel(app, medicine.id)
        ExpiryReminderScheduler.cancel(app, medicine.id)
        db.medicineDao().softDelete(medicine.id)
    }

    fun restoreMedicine(medicine: MedicineEntity) = viewModelScope.launch {
        db.medicineDao().restore(medicine.id)
        // Reads the row again after restoring it, so the reminders are built from what is stored,
        // not from a possibly stale argument.
        db.medicineDao().getById(medicine.id)?.let {
            ReminderScheduler.schedule(app, it)
            ExpiryReminderScheduler.schedule(app, it.id, it.name, it.expiryDate)
        }
    }

    /**
     * Alarms are cancelled first, then the schedule and inventory rows are removed before the
     * medicine row itself. Dose logs are not deleted here, and they keep the medicine's name in
     * medicineNameSnapshot.
     */
    private suspend fun permanentlyDeleteMedicineData(medicine: MedicineEntity) {
        ReminderScheduler.cancel(app, medicine.id)
        ExpiryReminderScheduler.cancel(app, medicine.id)
        db.medicineScheduleDao().deleteForMedicine(medicine.id)
        db.inventoryDao().deleteForMedicine(medicine.id)
        db.medicineDao().permanentlyDelete(medicine.id)
    }

    fun permanentlyDelete(medicine: MedicineEntity) = viewModelScope.launch { permanentlyDeleteMedicineData(medicine) }

    /**
     * Each stock change adds a new row; no running total is kept here.
     */
    fun addInventoryChange(medicineId: Long, amount: Int, reason: String, note: String = "") = viewModelScope.launch {
        db.inventoryDao().insert(InventoryEntity(medicineId = medicineId, changeAmount = amount, reason = reason, note = note))
    }

    /**
     * Returns the DAO flow directly, so each caller collects its own query.
     */
    fun inventoryFor(medicineId: Long) = db.inventoryDao().observeForMedicine(medicineId)

    /**
     * A dose counts as a duplicate when the same medicine already has a log with the same
     * scheduledAt. The default, the current time, almost never matches an existing log, so the
     * check mostly matters for doses from UpcomingDose.
     */
    fun logDose(medicine: MedicineEntity, action: String, scheduledAt: Long = System.currentTimeMillis()) = viewModelScope.launch {
        // The mutex makes the read, the check and the insert happen as one step. Without it, two
        // quick taps could both see no log and insert twice.
        doseActionMutex.withLock {
            val existing = db.doseLogDao().observeAll().first()
            val alreadyLogged = existing.any { it.medicineId == medicine.id && it.scheduledAt == scheduledAt }
            if (!alreadyLogged) db.doseLogDao().insert(DoseLogEntity(medicineId = medicine.id, profileId = medicine.profileId, medicineNameSnapshot = medicine.name, scheduledAt = scheduledAt, action = action))
        }
    }

    internal fun markTaken(dose: UpcomingDose) = logDose(dose.medicine, "Taken", dose.scheduledAt)

    internal fun markSkipped(dose: UpcomingDose) = logDose(dose.medicine, "Skipped", dose.scheduledAt)

    fun permanentlyDeleteAll() = viewModelScope.launch {
        // Takes one snapshot of the recycle bin and deletes each medicine in turn.
        db.medicineDao().observeRecycleBin().first().forEach { permanentlyDeleteMedicineData(it) }
    }

    fun correctDoseLog(log: DoseLogEntity, action: String, note: String) = viewModelScope.launch {
        // Keeps the earlier note and appends an audit line, for example "Corrected from Taken to
        // Skipped on <local date-time> · wrong pill".
        val correction = buildString {
            if (log.note.isNotBlank()) appendLine(log.note)
            append("Corrected from ")
            append(log.action)
            append(" to ")
            append(action)
            append(" on ")
            append(DateFormat.getDateTimeInstance().format(Date(System.currentTimeMillis())))
            if (note.isNotBlank()) append(" · ").append(note.trim())
        }
        // Changes the existing row rather than adding one, and resets recordedAt to the time of
        // the correction.
        db.doseLogDao().update(log.copy(action = action, recordedAt = System.currentTimeMillis(), note = correction))
    }


    private val doseActionMutex = Mutex()

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Uses the application context, so the ViewModel and the alarms outlive any
                // Activity that asked for it.
                val app = context.applicationContext as Application
                DoseleafViewModel(DoseleafDatabase.getInstance(app), app)
            }
        }
    }
}
