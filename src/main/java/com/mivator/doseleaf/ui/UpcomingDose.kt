package com.mivator.doseleaf.ui

import com.mivator.doseleaf.data.local.entity.MedicineEntity

/**
 * Private to this file, so only code here can create or read it.
 */
private data class UpcomingDose(
    val medicine: MedicineEntity,
    val scheduledAt: Long,
    val hour: Int,
    val minute: Int
)
