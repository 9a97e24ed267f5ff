/*
 * A stock-change row is indexed on medicineId for the per-medicine query and delete, and with no
 * foreign key it remains until deleteForMedicine or clearAll removes it.
 */
package com.mivator.doseleaf.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "inventory_transactions",
    indices = [Index(value = ["medicineId"])],
)
data class InventoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val medicineId: Long,
    val changeAmount: Int,
    val reason: String,
    val createdAt: Long = System.currentTimeMillis(),
    val note: String = "",
)
