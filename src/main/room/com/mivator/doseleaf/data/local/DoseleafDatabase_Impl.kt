package com.mivator.doseleaf.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.mivator.doseleaf.data.local.dao.DoseLogDao
import com.mivator.doseleaf.data.local.dao.DoseLogDao_Impl
import com.mivator.doseleaf.data.local.dao.FamilyProfileDao
import com.mivator.doseleaf.data.local.dao.FamilyProfileDao_Impl
import com.mivator.doseleaf.data.local.dao.InventoryDao
import com.mivator.doseleaf.data.local.dao.InventoryDao_Impl
import com.mivator.doseleaf.data.local.dao.MedicineDao
import com.mivator.doseleaf.data.local.dao.MedicineDao_Impl
import com.mivator.doseleaf.data.local.dao.MedicineScheduleDao
import com.mivator.doseleaf.data.local.dao.MedicineScheduleDao_Impl

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DoseleafDatabase_Impl : DoseleafDatabase() {
  private val _familyProfileDao: Lazy<FamilyProfileDao> = lazy {
    FamilyProfileDao_Impl(this)
  }

  private val _medicineDao: Lazy<MedicineDao> = lazy {
    MedicineDao_Impl(this)
  }

  private val _doseLogDao: Lazy<DoseLogDao> = lazy {
    DoseLogDao_Impl(this)
  }

  private val _medicineScheduleDao: Lazy<MedicineScheduleDao> = lazy {
    MedicineScheduleDao_Impl(this)
  }

  private val _inventoryDao: Lazy<InventoryDao> = lazy {
    InventoryDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "5966339ca0e312c84366dbf7c937cef5", "ef9ea56339936c79cd339377a6d63e62") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `family_profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `relationship` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `medicines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `name` TEXT NOT NULL, `dosage` TEXT NOT NULL, `instructions` TEXT NOT NULL, `reminderHour` INTEGER NOT NULL, `reminderMinute` INTEGER NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER, `expiryDate` INTEGER, `lowStockThreshold` INTEGER NOT NULL, `foodTiming` TEXT NOT NULL, `foodOffsetMinutes` INTEGER NOT NULL, `prescriptionPhotoUri` TEXT, `isActive` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `deletedAt` INTEGER, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_medicines_profileId` ON `medicines` (`profileId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_medicines_isDeleted` ON `medicines` (`isDeleted`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dose_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `medicineNameSnapshot` TEXT NOT NULL, `scheduledAt` INTEGER NOT NULL, `action` TEXT NOT NULL, `recordedAt` INTEGER NOT NULL, `note` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_dose_logs_medicineId` ON `dose_logs` (`medicineId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_dose_logs_scheduledAt` ON `dose_logs` (`scheduledAt`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `medicine_schedules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `enabled` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_medicine_schedules_medicineId` ON `medicine_schedules` (`medicineId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inventory_transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `changeAmount` INTEGER NOT NULL, `reason` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `note` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_inventory_transactions_medicineId` ON `inventory_transactions` (`medicineId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_inventory_transactions_createdAt` ON `inventory_transactions` (`createdAt`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5966339ca0e312c84366dbf7c937cef5')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `family_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `medicines`")
        connection.execSQL("DROP TABLE IF EXISTS `dose_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `medicine_schedules`")
        connection.execSQL("DROP TABLE IF EXISTS `inventory_transactions`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsFamilyProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFamilyProfiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFamilyProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFamilyProfiles.put("relationship", TableInfo.Column("relationship", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFamilyProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFamilyProfiles.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFamilyProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFamilyProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFamilyProfiles: TableInfo = TableInfo("family_profiles", _columnsFamilyProfiles,
            _foreignKeysFamilyProfiles, _indicesFamilyProfiles)
        val _existingFamilyProfiles: TableInfo = TableInfo.read(connection, "family_profiles")
        if (!_infoFamilyProfiles.equals(_existingFamilyProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |family_profiles(com.mivator.doseleaf.data.local.entity.FamilyProfileEntity).
              | Expected:
              |""".trimMargin() + _infoFamilyProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingFamilyProfiles)
        }
        val _columnsMedicines: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMedicines.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("dosage", TableInfo.Column("dosage", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("instructions", TableInfo.Column("instructions", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("reminderHour", TableInfo.Column("reminderHour", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("reminderMinute", TableInfo.Column("reminderMinute", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("startDate", TableInfo.Column("startDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("endDate", TableInfo.Column("endDate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("expiryDate", TableInfo.Column("expiryDate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("lowStockThreshold", TableInfo.Column("lowStockThreshold", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("foodTiming", TableInfo.Column("foodTiming", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("foodOffsetMinutes", TableInfo.Column("foodOffsetMinutes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("prescriptionPhotoUri", TableInfo.Column("prescriptionPhotoUri",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMedicines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMedicines: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMedicines.add(TableInfo.Index("index_medicines_profileId", false,
            listOf("profileId"), listOf("ASC")))
        _indicesMedicines.add(TableInfo.Index("index_medicines_isDeleted", false, listOf("isDeleted"),
            listOf("ASC")))
        val _infoMedicines: TableInfo = TableInfo("medicines", _columnsMedicines, _foreignKeysMedicines,
            _indicesMedicines)
        val _existingMedicines: TableInfo = TableInfo.read(connection, "medicines")
        if (!_infoMedicines.equals(_existingMedicines)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |medicines(com.mivator.doseleaf.data.local.entity.MedicineEntity).
              | Expected:
              |""".trimMargin() + _infoMedicines + """
              |
              | Found:
              |""".trimMargin() + _existingMedicines)
        }
        val _columnsDoseLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDoseLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("medicineId", TableInfo.Column("medicineId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("medicineNameSnapshot", TableInfo.Column("medicineNameSnapshot", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("scheduledAt", TableInfo.Column("scheduledAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("action", TableInfo.Column("action", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("recordedAt", TableInfo.Column("recordedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDoseLogs.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDoseLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDoseLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDoseLogs.add(TableInfo.Index("index_dose_logs_medicineId", false, listOf("medicineId"),
            listOf("ASC")))
        _indicesDoseLogs.add(TableInfo.Index("index_dose_logs_scheduledAt", false,
            listOf("scheduledAt"), listOf("ASC")))
        val _infoDoseLogs: TableInfo = TableInfo("dose_logs", _columnsDoseLogs, _foreignKeysDoseLogs,
            _indicesDoseLogs)
        val _existingDoseLogs: TableInfo = TableInfo.read(connection, "dose_logs")
        if (!_infoDoseLogs.equals(_existingDoseLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |dose_logs(com.mivator.doseleaf.data.local.entity.DoseLogEntity).
              | Expected:
              |""".trimMargin() + _infoDoseLogs + """
              |
              | Found:
              |""".trimMargin() + _existingDoseLogs)
        }
        val _columnsMedicineSchedules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMedicineSchedules.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicineSchedules.put("medicineId", TableInfo.Column("medicineId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicineSchedules.put("hour", TableInfo.Column("hour", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicineSchedules.put("minute", TableInfo.Column("minute", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicineSchedules.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMedicineSchedules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMedicineSchedules: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMedicineSchedules.add(TableInfo.Index("index_medicine_schedules_medicineId", false,
            listOf("medicineId"), listOf("ASC")))
        val _infoMedicineSchedules: TableInfo = TableInfo("medicine_schedules",
            _columnsMedicineSchedules, _foreignKeysMedicineSchedules, _indicesMedicineSchedules)
        val _existingMedicineSchedules: TableInfo = TableInfo.read(connection,
            "medicine_schedules")
        if (!_infoMedicineSchedules.equals(_existingMedicineSchedules)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |medicine_schedules(com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity).
              | Expected:
              |""".trimMargin() + _infoMedicineSchedules + """
              |
              | Found:
              |""".trimMargin() + _existingMedicineSchedules)
        }
        val _columnsInventoryTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInventoryTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryTransactions.put("medicineId", TableInfo.Column("medicineId", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryTransactions.put("changeAmount", TableInfo.Column("changeAmount", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryTransactions.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryTransactions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInventoryTransactions.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInventoryTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInventoryTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesInventoryTransactions.add(TableInfo.Index("index_inventory_transactions_medicineId",
            false, listOf("medicineId"), listOf("ASC")))
        _indicesInventoryTransactions.add(TableInfo.Index("index_inventory_transactions_createdAt",
            false, listOf("createdAt"), listOf("ASC")))
        val _infoInventoryTransactions: TableInfo = TableInfo("inventory_transactions",
            _columnsInventoryTransactions, _foreignKeysInventoryTransactions,
            _indicesInventoryTransactions)
        val _existingInventoryTransactions: TableInfo = TableInfo.read(connection,
            "inventory_transactions")
        if (!_infoInventoryTransactions.equals(_existingInventoryTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |inventory_transactions(com.mivator.doseleaf.data.local.entity.InventoryEntity).
              | Expected:
              |""".trimMargin() + _infoInventoryTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingInventoryTransactions)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "family_profiles", "medicines",
        "dose_logs", "medicine_schedules", "inventory_transactions")
  }

  public override fun clearAllTables() {
    super.performClear(false, "family_profiles", "medicines", "dose_logs", "medicine_schedules",
        "inventory_transactions")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FamilyProfileDao::class, FamilyProfileDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(MedicineDao::class, MedicineDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(DoseLogDao::class, DoseLogDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(MedicineScheduleDao::class,
        MedicineScheduleDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(InventoryDao::class, InventoryDao_Impl.getRequiredConverters().map { it.kotlin })
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun familyProfileDao(): FamilyProfileDao = _familyProfileDao.value

  public override fun medicineDao(): MedicineDao = _medicineDao.value

  public override fun doseLogDao(): DoseLogDao = _doseLogDao.value

  public override fun medicineScheduleDao(): MedicineScheduleDao = _medicineScheduleDao.value

  public override fun inventoryDao(): InventoryDao = _inventoryDao.value
}
