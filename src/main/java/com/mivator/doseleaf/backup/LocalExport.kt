/*
 * Exports dose history as a CSV file or a paged PDF report, and writes or restores a JSON backup
 * of the whole Room database through content URIs. Each reader takes the first emission of a DAO
 * flow as a snapshot, then filters and formats it in memory before writing to a stream opened from
 * the URI. Restore parses and checks the whole file before touching the database, then clears and
 * refills all five tables in one transaction. Prescription photos travel inside the backup as
 * Base64 and come back as new files in app storage.
 */
package com.mivator.doseleaf.backup

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.room.withTransaction
import com.mivator.doseleaf.data.local.DoseleafDatabase
import com.mivator.doseleaf.data.local.entity.DoseLogEntity
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.InventoryEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity
import com.mivator.doseleaf.data.local.entity.MedicineScheduleEntity
import java.io.File
import java.io.OutputStreamWriter
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state, so calls need no set order; every public method suspends because it collects
 * flows or runs a transaction.
 */
object LocalExport {
    /**
     * A null profileId or blank medicineQuery turns that filter off. Unlike the PDF, there is no
     * date range and no sorting, so rows keep the DAO's order.
     */
    suspend fun exportDoseHistoryCsv(context: Context, uri: Uri, db: DoseleafDatabase, profileId: Long? = null, medicineQuery: String = "", status: String = "All") {
        // Status "All" in any case, such as "ALL", matches every row; other values and the medicine
        // text are compared case-insensitively.
        val rows = db.doseLogDao().observeAll().first().filter {
            (profileId == null || it.profileId == profileId) &&
                (medicineQuery.isBlank() || it.medicineNameSnapshot.contains(medicineQuery, ignoreCase = true)) &&
                (status.equals("All", true) || it.action.equals(status, true))
        }
        // Fails before anything is written if the resolver cannot open the destination.
        val output = context.contentResolver.openOutputStream(uri)
            ?: throw IllegalStateException("Unable to open selected export destination")
        // Closing the writer flushes its UTF-8 buffer and closes the stream, so all rows reach the
        // file before the outer use closes it again.
        output.use { stream ->
            OutputStreamWriter(stream, Charsets.UTF_8).use { writer ->
            writer.appendLine("medicine,profile_id,scheduled_at,recorded_at,status,note")
            // Text columns are quoted by csv(); ids and times are written raw, so times appear as
            // epoch milliseconds.
            rows.forEach { r ->
                writer.appendLine(listOf(csv(r.medicineNameSnapshot), r.profileId.toString(), r.scheduledAt.toString(), r.recordedAt.toString(), csv(r.action), csv(r.note)).joinToString(","))
            }
            }
        }
    }

    /**
     * The range covers both ends and tests recordedAt, not scheduledAt. Rows are listed newest
     * first.
     */
    suspend fun exportDoseHistoryPdf(context: Context, uri: Uri, db: DoseleafDatabase, fromMillis: Long, toMillis: Long, profileId: Long? = null, medicineQuery: String = "", status: String = "All") {
        // Equal bounds are allowed and select entries recorded at exactly that millisecond.
        require(fromMillis <= toMillis) { "Start date must be before end date." }
        val rows = db.doseLogDao().observeAll().first()
            .filter { it.recordedAt in fromMillis..toMillis }
            .filter { (profileId == null || it.profileId == profileId) && (medicineQuery.isBlank() || it.medicineNameSnapshot.contains(medicineQuery, ignoreCase = true)) && (status.equals("All", true) || it.action.equals(status, true)) }
            .sortedByDescending { it.recordedAt }
        // Pages are 595 by 842 points, which is A4.
        val pdf = android.graphics.pdf.PdfDocument()
        val paint = android.graphics.Paint().apply { textSize = 18f; isFakeBoldText = true }
        val body = android.graphics.Paint().apply { textSize = 10f }
        val fine = android.graphics.Paint().apply { textSize = 8f }
        // Dates use the device's default locale and time zone.
        val formatter = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT)
        var pageNo = 1
        var page = pdf.startPage(android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, pageNo).create())
        var canvas = page.canvas
        // y is the baseline of the next line; each drawn line moves it down.
        var y = 42f
        canvas.drawText("Doseleaf — Dose History Report", 36f, y, paint); y += 24f
        canvas.drawText("Range: ${formatter.format(java.util.Date(fromMillis))} — ${formatter.format(java.util.Date(toMillis))}", 36f, y, body); y += 18f
        canvas.drawText("This report records app entries; it does not verify that a dose was taken.", 36f, y, fine); y += 22f
        canvas.drawText("Recorded time", 36f, y, body); canvas.drawText("Medicine", 170f, y, body); canvas.drawText("Status", 420f, y, body); y += 14f
        // A new page starts once y passes 800. The first page's headings end at y=120, so rows sit
        // at 120, 135, … 795, which gives 46 rows. Continued pages start rows at 82 and fit 48, up
        // to 787.
        rows.forEach { row ->
            if (y > 800f) { pdf.finishPage(page); pageNo++; page = pdf.startPage(android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, pageNo).create()); canvas = page.canvas; y = 42f; canvas.drawText("Doseleaf — Dose History (continued)", 36f, y, paint); y += 26f; canvas.drawText("Recorded time", 36f, y, body); canvas.drawText("Medicine", 170f, y, body); canvas.drawText("Status", 420f, y, body); y += 14f }
            // take() cuts text so it cannot run into the next column; the date keeps 25
            // characters, the name 36 and the status 20.
            canvas.drawText(formatter.format(java.util.Date(row.recordedAt)).take(25), 36f, y, fine)
            canvas.drawText(row.medicineNameSnapshot.take(36), 170f, y, fine)
            canvas.drawText(row.action.take(20), 420f, y, fine); y += 15f
        }
        // Drawn under the column headings on page 1, since no row has moved y.
        if (rows.isEmpty()) canvas.drawText("No entries in this date range.", 36f, y, body)
        // The last page must be finished before writeTo, or it is left out.
        pdf.finishPage(page)
        // The finally block frees the document even when the destination cannot be opened or
        // writing throws.
        try {
            val out = context.contentResolver.openOutputStream(uri) ?: throw IllegalStateException("Unable to open selected PDF destination")
            out.use { pdf.writeTo(it) }
        } finally { pdf.close() }
    }

    /**
     * Builds the whole backup as one JSONObject in memory and writes it indented by two spaces.
     */
    suspend fun exportBackupJson(context: Context, uri: Uri, db: DoseleafDatabase) {
        val profileRows = db.familyProfileDao().observeAll().first()
        // Current and recycle-bin lists are joined, so soft-deleted medicines are backed up as
        // well.
        val meds = db.medicineDao().observeCurrent().first() + db.medicineDao().observeRecycleBin().first()
        val logRows = db.doseLogDao().observeAll().first()
        val scheduleRows = db.medicineScheduleDao().getAll()
        val inventoryRows = db.inventoryDao().observeAll().first()
        // schemaVersion 6 is the highest version restore accepts.
        val root = JSONObject().put("format", "doseleaf-local-backup").put("schemaVersion", 6).put("createdAt", System.currentTimeMillis())
        val profiles = JSONArray(); profileRows.forEach { profiles.put(JSONObject().put("id", it.id).put("name", it.name).put("relationship", it.relationship).put("createdAt", it.createdAt).put("isDefault", it.isDefault)) }
        root.put("profiles", profiles)
        // Null fields are written as JSONObject.NULL, so the key stays with a null value that
        // nullableLong reads back as null. A null photo payload goes through put() with null,
        // which drops the key; restore then reads "" and keeps the stored URI.
        val medsArray = JSONArray(); meds.forEach { medsArray.put(JSONObject().put("id", it.id).put("profileId", it.profileId).put("name", it.name).put("dosage", it.dosage).put("instructions", it.instructions).put("reminderHour", it.reminderHour).put("reminderMinute", it.reminderMinute).put("startDate", it.startDate).put("endDate", it.endDate ?: JSONObject.NULL).put("expiryDate", it.expiryDate ?: JSONObject.NULL).put("lowStockThreshold", it.lowStockThreshold).put("foodTiming", it.foodTiming).put("foodOffsetMinutes", it.foodOffsetMinutes).put("prescriptionPhotoUri", it.prescriptionPhotoUri ?: JSONObject.NULL).put("prescriptionPhotoBase64", encodePhoto(context, it.prescriptionPhotoUri)).put("isActive", it.isActive).put("isDeleted", it.isDeleted).put("deletedAt", it.deletedAt ?: JSONObject.NULL).put("createdAt", it.createdAt)) }
        root.put("medicines", medsArray)
        val logs = JSONArray(); logRows.forEach { logs.put(JSONObject().put("id", it.id).put("medicineId", it.medicineId).put("profileId", it.profileId).put("medicineNameSnapshot", it.medicineNameSnapshot).put("scheduledAt", it.scheduledAt).put("action", it.action).put("recordedAt", it.recordedAt).put("note", it.note)) }
        root.put("doseLogs", logs)
        val schedules = JSONArray(); scheduleRows.forEach { schedules.put(JSONObject().put("id", it.id).put("medicineId", it.medicineId).put("hour", it.hour).put("minute", it.minute).put("enabled", it.enabled)) }
        root.put("schedules", schedules)
        val inventory = JSONArray(); inventoryRows.forEach { inventory.put(JSONObject().put("id", it.id).put("medicineId", it.medicineId).put("changeAmount", it.changeAmount).put("reason", it.reason).put("createdAt", it.createdAt).put("note", it.note)) }
        root.put("inventory", inventory)
        val output = context.contentResolver.openOutputStream(uri)
            ?: throw IllegalStateException("Unable to open selected backup destination")
        output.bufferedWriter().use { it.write(root.toString(2)) }
    }


    /**
     * Nothing in the database changes until every record has parsed and passed the reference
     * checks.
     */
    suspend fun restoreBackupJson(context: Context, uri: Uri, db: DoseleafDatabase) {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Unable to read selected backup file")
        // The whole file is read into one string.
        val text = input.bufferedReader().use { it.readText() }
        val root = JSONObject(text)
        // optString gives "" for a missing key, so any JSON without this marker is rejected.
        require(root.optString("format") == "doseleaf-local-backup") { "This is not a Doseleaf backup file." }
        // A backup without a version counts as 1; versions outside 1 to 6 are refused.
        val schemaVersion = root.optInt("schemaVersion", 1)
        require(schemaVersion in 1..6) { "This backup version is not supported." }

        // getLong and getString throw JSONException when a required key is missing, which stops
        // the restore. Optional times fall back to the current time.
        val profiles = buildList {
            val a = root.arrayOrEmpty("profiles")
            repeat(a.length()) { i -> val o = a.getJSONObject(i); add(FamilyProfileEntity(o.getLong("id"), o.getString("name"), o.optString("relationship"), o.optLong("createdAt", System.currentTimeMillis()), o.optBoolean("isDefault"))) }
        }
        val medicines = buildList {
            val a = root.arrayOrEmpty("medicines")
            repeat(a.length()) { i ->
                val o = a.getJSONObject(i)
                // Older backups lacking these keys get a 9:00 reminder, a threshold of 5 and
                // foodTiming "None". Photo files are written here, while parsing, before the
                // checks below run.
                add(MedicineEntity(
                    id = o.getLong("id"),
                    profileId = o.getLong("profileId"),
                    name = o.getString("name"),
                    dosage = o.optString("dosage"),
                    instructions = o.optString("instructions"),
                    reminderHour = o.optInt("reminderHour", 9),
                    reminderMinute = o.optInt("reminderMinute", 0),
                    startDate = o.optLong("startDate", System.currentTimeMillis()),
                    endDate = o.nullableLong("endDate"),
                    expiryDate = o.nullableLong("expiryDate"),
                    lowStockThreshold = o.optInt("lowStockThreshold", 5),
                    foodTiming = o.optString("foodTiming", "None"),
                    foodOffsetMinutes = o.optInt("foodOffsetMinutes", 0),
                    prescriptionPhotoUri = restorePhoto(context, o.optString("prescriptionPhotoBase64", ""), o.nullableString("prescriptionPhotoUri"), o.optLong("id")),
                    isActive = o.optBoolean("isActive", true),
                    isDeleted = o.optBoolean("isDeleted"),
                    deletedAt = o.nullableLong("deletedAt"),
                    createdAt = o.optLong("createdAt", System.currentTimeMillis())
                ))
            }
        }
        val logs = buildList {
            val a = root.arrayOrEmpty("doseLogs")
            repeat(a.length()) { i -> val o = a.getJSONObject(i); add(DoseLogEntity(o.getLong("id"), o.getLong("medicineId"), o.getLong("profileId"), o.getString("medicineNameSnapshot"), o.getLong("scheduledAt"), o.getString("action"), o.optLong("recordedAt", System.currentTimeMillis()), o.optString("note"))) }
        }
        val schedules = buildList {
            val a = root.arrayOrEmpty("schedules")
            repeat(a.length()) { i -> val o = a.getJSONObject(i); add(MedicineScheduleEntity(o.getLong("id"), o.getLong("medicineId"), o.getInt("hour"), o.getInt("minute"), o.optBoolean("enabled", true))) }
        }
        val inventory = buildList {
            val a = root.arrayOrEmpty("inventory")
            repeat(a.length()) { i -> val o = a.getJSONObject(i); add(InventoryEntity(o.getLong("id"), o.getLong("medicineId"), o.getInt("changeAmount"), o.optString("reason"), o.optLong("createdAt", System.currentTimeMillis()), o.optString("note"))) }
        }
        // A backup with no profiles is refused, because restoring it would leave no profile at
        // all.
        require(profiles.isNotEmpty()) { "Backup has no profiles; restore cancelled." }
        // Every medicine must point at a profile in this backup, and every log, schedule and
        // inventory row at a medicine in it. Rows already in the database do not count.
        val profileIds = profiles.map { it.id }.toSet(); val medicineIds = medicines.map { it.id }.toSet()
        require(medicines.none { it.profileId !in profileIds }) { "Backup contains medicines with missing profiles." }
        require(logs.none { it.medicineId !in medicineIds } && schedules.none { it.medicineId !in medicineIds } && inventory.none { it.medicineId !in medicineIds }) { "Backup contains records with missing medicines." }

        // If any clear or insert throws, the transaction rolls back and the old data stays.
        db.withTransaction {
            // Child tables are cleared before medicines and profiles, and refilled in the reverse
            // order, so no step leaves a row pointing at an absent medicine or profile.
            db.inventoryDao().clearAll(); db.medicineScheduleDao().clearAll(); db.doseLogDao().clearAll(); db.medicineDao().clearAll(); db.familyProfileDao().clearAll()
            // Rows keep the ids stored in the backup.
            db.familyProfileDao().restoreAll(profiles); db.medicineDao().restoreAll(medicines); db.doseLogDao().restoreAll(logs); db.medicineScheduleDao().restoreAll(schedules); db.inventoryDao().restoreAll(inventory)
        }
    }

    /**
     * A missing or non-array key gives an empty array, so that section restores as an empty table.
     */
    private fun JSONObject.arrayOrEmpty(name: String): JSONArray = optJSONArray(name) ?: JSONArray()
    /**
     * Without the has and isNull guard, optLong would turn a missing or null key into 0 rather
     * than null.
     */
    private fun JSONObject.nullableLong(name: String): Long? = if (has(name) && !isNull(name)) optLong(name) else null
    /**
     * A key that is present with a JSON null value also gives null here.
     */
    private fun JSONObject.nullableString(name: String): String? = if (has(name) && !isNull(name)) optString(name) else null

    /**
     * Returns null for a blank URI, a stream that cannot be opened, any exception while reading,
     * or a photo over the size limit.
     */
    private fun encodePhoto(context: Context, photoUri: String?): String? {
        if (photoUri.isNullOrBlank()) return null
        return runCatching {
            context.contentResolver.openInputStream(Uri.parse(photoUri))?.use { input ->
                // Photos over 12 MiB are left out of the backup
                val bytes = input.readBytes(); if (bytes.size > 12 * 1024 * 1024) null else Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        }.getOrNull()
    }

    /**
     * A blank payload keeps the stored URI. The file is named by medicine id and restore time, so
     * a restore that fails later leaves the current photos as they were. On any failure the stored
     * URI is kept.
     */
    private fun restorePhoto(context: Context, base64: String, oldUri: String?, medicineId: Long): String? {
        if (base64.isBlank()) return oldUri
        return runCatching {
            val dir = File(context.filesDir, "prescriptions").apply { mkdirs() }
            val file = File(dir, "prescription-$medicineId-${System.currentTimeMillis()}.jpg")
            // Base64.DEFAULT also decodes the NO_WRAP output of encodePhoto. A malformed payload
            // throws, and the stored URI is returned.
            file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
            // getUriForFile throws if no FileProvider with this authority covers the prescriptions
            // directory; that case also falls back to the stored URI.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file).toString()
        }.getOrElse { oldUri }
    }

    /**
     * Always quotes the value, doubles inner quotes and turns newlines into spaces. For example,
     * He said "hi" becomes "He said ""hi""".
     */
    private fun csv(value: String) = "\"" + value.replace("\"", "\"\"").replace("\n", " ") + "\""
}
