/*
 * A family profile row keeps id at 0 until Room assigns one on insert, and createdAt defaults to
 * construction time in epoch milliseconds.
 */
package com.mivator.doseleaf.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "family_profiles")
data class FamilyProfileEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val relationship: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isDefault: Boolean = false,
)
