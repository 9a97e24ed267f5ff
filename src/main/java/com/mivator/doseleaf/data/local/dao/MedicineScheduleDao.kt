/*
 * Room access to medicine_schedules ties each row to a medicine by medicineId and times it by hour
 * and minute. Listing queries sort by time of day, and the DAO offers both one-shot suspend lists
 * and Flows that re-emit on change.
 */
package com.mivator.doseleaf.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MedicineScheduleDao {
    @Insert
    suspend fun insert(schedule: MedicineScheduleEntity): Long

    /**
     * insertAll and restoreAll are the same kind of Room insert, and either one aborts when an
     * item's id already exists.
     */
    @Insert
    suspend fun insertAll(schedules: List<MedicineScheduleEntity>)

    @Update
    suspend fun update(schedule: MedicineScheduleEntity)

    @Query("DELETE FROM medicine_schedules WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM medicine_schedules WHERE medicineId = :medicineId")
    suspend fun deleteForMedicine(medicineId: Long)

    @Query("DELETE FROM medicine_schedules")
    suspend fun clearAll()

    /**
     * Returns only rows whose enabled column holds 1, and with no ORDER BY their order is not
     * fixed.
     */
    @Query("SELECT * FROM medicine_schedules WHERE enabled = 1")
    suspend fun getEnabled(): List<MedicineScheduleEntity>

    @Query("SELECT * FROM medicine_schedules ORDER BY hour ASC, minute ASC")
    fun observeAll(): Flow<List<MedicineScheduleEntity>>

    @Query("SELECT * FROM medicine_schedules WHERE medicineId = :medicineId ORDER BY hour ASC, minute ASC")
    suspend fun getForMedicine(medicineId: Long): List<MedicineScheduleEntity>

    @Query("SELECT * FROM medicine_schedules WHERE medicineId = :medicineId ORDER BY hour ASC, minute ASC")
    fun observeForMedicine(medicineId: Long): Flow<List<MedicineScheduleEntity>>

    @Query("SELECT * FROM medicine_schedules ORDER BY hour ASC, minute ASC")
    suspend fun getAll(): List<MedicineScheduleEntity>

    @Insert
    suspend fun restoreAll(schedules: List<MedicineScheduleEntity>)
}
