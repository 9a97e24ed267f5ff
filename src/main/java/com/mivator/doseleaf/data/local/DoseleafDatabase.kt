package com.mivator.doseleaf.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mivator.doseleaf.data.local.dao.DoseLogDao
import com.mivator.doseleaf.data.local.dao.FamilyProfileDao
import com.mivator.doseleaf.data.local.dao.InventoryDao
import com.mivator.doseleaf.data.local.dao.MedicineDao
import com.mivator.doseleaf.data.local.dao.MedicineScheduleDao
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.InventoryEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity

@Database(
    entities = [FamilyProfileEntity::class, MedicineEntity::class, DoseLogEntity::class, MedicineScheduleEntity::class, InventoryEntity::class],
    version = 5,
    exportSchema = false,
)
abstract class DoseleafDatabase : RoomDatabase() {
    abstract fun familyProfileDao(): FamilyProfileDao
    abstract fun medicineDao(): MedicineDao
    abstract fun doseLogDao(): DoseLogDao
    abstract fun medicineScheduleDao(): MedicineScheduleDao
    abstract fun inventoryDao(): InventoryDao

    companion object {
        @Volatile
        private var instance: DoseleafDatabase? = null

        /**
         * One database per process, opened on the application context.
         */
        fun getInstance(context: Context): DoseleafDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DoseleafDatabase::class.java, "doseleaf.db")
                .build().also { instance = it }
        }
    }
}
