/*
 * Room access to inventory_transactions, rows keyed by medicineId, has no update method, so rows
 * are only added, deleted per medicine, wiped or bulk-restored, and both queries re-emit on table
 * changes.
 */
package com.mivator.doseleaf.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mivator.doseleaf.data.local.entity.InventoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface InventoryDao {
    @Insert
    suspend fun insert(transaction: InventoryEntity): Long

    @Query("DELETE FROM inventory_transactions WHERE medicineId = :medicineId")
    suspend fun deleteForMedicine(medicineId: Long)

    @Query("DELETE FROM inventory_transactions")
    suspend fun clearAll()

    @Query("SELECT * FROM inventory_transactions WHERE medicineId = :medicineId ORDER BY createdAt DESC, id DESC")
    fun observeForMedicine(medicineId: Long): Flow<List<InventoryEntity>>

    @Query("SELECT * FROM inventory_transactions ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<InventoryEntity>>

    @Insert
    suspend fun restoreAll(items: List<InventoryEntity>)
}
