package com.mivator.doseleaf.ui

import com.mivator.doseleaf.data.local.entity.MedicineEntity

/**
 * One schedule time of a medicine today, as Home lists it; scheduledAt is that time in millis.
 */
internal data class UpcomingDose(
    val medicine: MedicineEntity,
    val scheduledAt: Long,
    val hour: Int,
    val minute: Int
)
