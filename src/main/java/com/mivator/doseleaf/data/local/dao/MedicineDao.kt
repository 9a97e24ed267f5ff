/*
 * Room access to medicines uses a two-stage delete: softDelete stamps deletedAt, which hides the
 * row from observeForProfile and observeCurrent and shows it in observeRecycleBin, restore clears
 * the stamp to bring it back, and permanentlyDelete removes the row outright.
 */
package com.mivator.doseleaf.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MedicineDao {
    @Insert
    suspend fun insert(medicine: MedicineEntity): Long

    @Update
    suspend fun update(medicine: MedicineEntity)

    /**
     * The default stamp is taken when the call is made, in epoch milliseconds, and the recycle bin
     * lists by this value, most recent first.
     */
    @Query("UPDATE medicines SET deletedAt = :deletedAt WHERE id = :id")
    suspend fun softDelete(id: Long, deletedAt: Long = System.currentTimeMillis())

    @Query("DELETE FROM medicines WHERE id = :id")
    suspend fun permanentlyDelete(id: Long)

    @Query("UPDATE medicines SET deletedAt = NULL WHERE id = :id")
    suspend fun restore(id: Long)

    /**
     * Returns null when no row has this id, and it ignores deletedAt, so soft-deleted medicines
     * come back too.
     */
    @Query("SELECT * FROM medicines WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): MedicineEntity?

    @Query("SELECT * FROM medicines WHERE deletedAt IS NULL AND profileId = :profileId ORDER BY createdAt DESC")
    fun observeForProfile(profileId: Long): Flow<List<MedicineEntity>>

    @Query("SELECT * FROM medicines WHERE deletedAt IS NULL ORDER BY createdAt DESC")
    fun observeCurrent(): Flow<List<MedicineEntity>>

    @Query("SELECT * FROM medicines WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC")
    fun observeRecycleBin(): Flow<List<MedicineEntity>>

    @Query("DELETE FROM medicines")
    suspend fun clearAll()

    @Insert
    suspend fun restoreAll(items: List<MedicineEntity>)
}
