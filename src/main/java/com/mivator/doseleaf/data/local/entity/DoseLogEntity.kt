/*
 * One row per recorded dose event keeps the medicine name as text beside medicineId, and with no
 * foreign key declared, the row and its name stay after the medicine is deleted.
 */
package com.mivator.doseleaf.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "dose_logs",
    indices = [
        Index(value = ["profileId"]),
        Index(value = ["medicineId"]),
    ],
)
data class DoseLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val medicineId: Long,
    val profileId: Long,
    val medicineNameSnapshot: String,
    val scheduledAt: Long,
    val action: String,
    val recordedAt: Long = System.currentTimeMillis(),
    val note: String = "",
)
