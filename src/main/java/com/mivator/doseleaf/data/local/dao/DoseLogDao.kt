/*
 * Room access to the dose_logs table offers single-row insert, update and delete, a full wipe and
 * a bulk restore, and its Flow queries re-emit, newest scheduledAt first, whenever the table
 * changes.
 */
package com.mivator.doseleaf.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DoseLogDao {
    @Insert
    suspend fun insert(log: DoseLogEntity): Long

    @Update
    suspend fun update(log: DoseLogEntity)

    @Query("DELETE FROM dose_logs WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM dose_logs")
    suspend fun clearAll()

    @Query("SELECT * FROM dose_logs WHERE profileId = :profileId ORDER BY scheduledAt DESC")
    fun observeForProfile(profileId: Long): Flow<List<DoseLogEntity>>

    @Query("SELECT * FROM dose_logs ORDER BY scheduledAt DESC")
    fun observeAll(): Flow<List<DoseLogEntity>>

    /**
     * Keeps each item's id, so an id already in the table aborts the insert; running clearAll
     * first avoids that clash.
     */
    @Insert
    suspend fun restoreAll(items: List<DoseLogEntity>)
}
