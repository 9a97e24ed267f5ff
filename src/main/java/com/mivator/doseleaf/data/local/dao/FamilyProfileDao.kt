/*
 * Room access to family_profiles follows the same insert, update, delete, wipe and bulk-restore
 * shape as the other DAOs, with one observable list of all profiles.
 */
package com.mivator.doseleaf.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FamilyProfileDao {
    @Insert
    suspend fun insert(profile: FamilyProfileEntity): Long

    @Update
    suspend fun update(profile: FamilyProfileEntity)

    @Query("DELETE FROM family_profiles WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM family_profiles")
    suspend fun clearAll()

    /**
     * Profiles with isDefault set sort first, because true is stored as 1; ties then go oldest
     * createdAt first.
     */
    @Query("SELECT * FROM family_profiles ORDER BY isDefault DESC, createdAt ASC")
    fun observeAll(): Flow<List<FamilyProfileEntity>>

    @Insert
    suspend fun restoreAll(items: List<FamilyProfileEntity>)
}
