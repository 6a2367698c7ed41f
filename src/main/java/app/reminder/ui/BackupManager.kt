/*
 * Drives export and restore of reminders through one fixed JSON file in the public Downloads
 * folder. startExport and startImport check storage and preconditions on the caller's thread, then
 * either report a refusal as a status code or set a busy flag and queue a task on the single
 * worker thread. That task calls exportBackup or importBackup, resets the flag and posts the
 * outcome. Export serialises the reminders from allReminders with ids cleared, the auto-delete
 * setting, a timestamp and an MD5 hash; restore accepts the file only when that hash recomputes
 * equal, then stores the reminders and pulls the saved install date back.
 */
package app.reminder.ui

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.CalendarJsonAdapter
import app.core.ConsumableEvent
import app.core.DateTimeFormats.TimeWrapper
import com.google.gson.GsonBuilder
import com.renbetec.R1Application
import com.renbetec.io.model.ReminderResponse
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.Executors

class BackupManager(application: Application) : AndroidViewModel(application) {
    internal class BackupHeader
    /**
     * With one worker thread, the count, export and restore tasks run one at a time in submission
     * order and never overlap.
     */
    val executor = Executors.newSingleThreadExecutor()
    val hasReminders: MutableLiveData<Boolean> = MutableLiveData()
    val exporting: MutableLiveData<Boolean> = MutableLiveData()
    val restoring: MutableLiveData<Boolean> = MutableLiveData()
    val exportRequest: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val importRequest: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val exportResult: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val restoreResult: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val exportStatus: MutableLiveData<ConsumableEvent<Int>> = MutableLiveData()
    val restoreStatus: MutableLiveData<ConsumableEvent<Int>> = MutableLiveData()
    /**
     * Read-only views of the same status objects, so values posted to exportStatus or
     * restoreStatus reach observers through these.
     */
    val exportStatusData: LiveData<ConsumableEvent<Int>> = exportStatus
    val restoreStatusData: LiveData<ConsumableEvent<Int>> = restoreStatus

    override fun onCleared() {
        executor.shutdown()
        // shutdownNow also discards tasks still queued and interrupts one that is running, so a
        // pending export or restore may never post its result.
        executor.shutdownNow()
    }

    // Status codes: 1 = storage not ready, 2 = backup file already exists
    fun startExport() {
        if (isStorageReady()) {
            val backupFile = this.backupFile
            // An existing file blocks export rather than being overwritten, so the old file must
            // be removed before a new backup can be written.
            if (backupFile.exists())
                exportStatus.postValue(ConsumableEvent(2))
            else {
                // Set synchronously through value, so startExport must be called on the main
                // thread; the task later resets the flag with postValue from the worker.
                exporting.value = true
                executor.execute(BackupExportTask(this))
            }
        }
        else
            exportStatus.postValue(ConsumableEvent(1))
    }

    // Status codes: 1 = storage not ready, 3 = no backup file, 4 = reminders already present
    fun startImport() {
        if (isStorageReady()) {
            val backupFile = this.backupFile
            if (!backupFile.exists())
                restoreStatus.postValue(ConsumableEvent(3))
            else if (hasReminders.value == true)
                    restoreStatus.postValue(ConsumableEvent(4))
                else {
                    restoring.value = true
                    executor.execute(RestoreTask(this))
                }
        }
        else
            restoreStatus.postValue(ConsumableEvent(1))
    }

    /**
     * Recomputed on each read; export, import and both existence checks all use the same file
     * named backup.r1 directly in the public Downloads directory.
     */
    val backupFile: File
        get() {
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            return File(downloads, "backup.r1")
        }

    private fun isStorageReady(): Boolean {
        var result = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!downloads.exists())
            // mkdirs is evaluated first in the && so the directory is created even when storage is
            // not mounted; readiness needs both a mounted state and an existing or newly made
            // folder.
            result = downloads.mkdirs() && result
        return result
    }

    private fun buildBackupJson(): String {
        val context = getApplication<Application>()
        val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        context.applicationContext
        // Records the current time as install date the first time one of these paths runs without
        // one; apply writes it asynchronously.
        if (!sharedPreferences.contains("install_date"))
            sharedPreferences.edit()
                .putString("install_date", TimeWrapper().formatIso())
                .apply()

        val list = ReminderDatabase.instance(getApplication<Application>()).reminderDao().allReminders()
        val copy = ArrayList<Reminder>()
        var oldest: TimeWrapper? = null
        // Tracks the earliest creation time, which feeds the checksum, and nulls each id so the
        // serialised reminders hold no database key value.
        for (reminder in list) {
            val time = TimeWrapper(reminder.dateCreate)
            if (null == oldest || time.isBefore(oldest))
                oldest = time
            reminder.id = null

            copy.add(reminder)
        }

        val gson = R1Application.createGson()
        
        val response = ReminderResponse()
        response.reminders = copy.toTypedArray()
        // Falls back to 7 when no auto-delete setting was saved.
        response.autoDeleteDays = sharedPreferences.getInt("auto_delete_days", 7)
        response.timestamp = System.currentTimeMillis()

        // Checksum: MD5 of (timestamp % 1000) + oldest creation date + timestamp
        val string = (response.timestamp!! % 1000).toString() + ""
        val text = string + (oldest?.formatIso() ?: "") + response.timestamp

        // If MD5 is unavailable the digest stays null and the hash is written as null, which
        // isBackupValid later rejects.
        var digest: ByteArray? = null
        val digester: MessageDigest? = try {
            MessageDigest.getInstance("MD5")
        } catch (_: NoSuchAlgorithmException) {
            null
        }
        if (null != digester)
            try {
                digest = digester.digest(text.toByteArray(Charset.forName("UTF-8")))
            } catch (_: UnsupportedEncodingException) {}
        var hash: String? = null
        if (null != digest) {
            val buffer = StringBuffer()
            for (i in digest.indices)
                // Adding 0x0100 before the hex conversion and dropping the first character pads
                // each byte to two lowercase digits: byte 0x0A becomes "10a", then "0a".
                buffer.append(Integer.toHexString(0x0100 + (digest[i].toInt() and 0x00FF)).substring(1))
            hash = buffer.toString()
        }
        response.hash = hash
        return gson.toJson(response)
    }

    // Parses the backup with the dated Gson setup; the result is not used
    private fun parseBackupHeader(context: Context, json: String) {
        val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        context.applicationContext
        if (!sharedPreferences.contains("install_date"))
            sharedPreferences.edit()
                .putString("install_date", TimeWrapper().formatIso())
                .apply()

        val formatter = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setPrettyPrinting()
            .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
            .create()
        formatter.fromJson(json, BackupHeader::class.java)
    }

    /**
     * Returns true only when the parsed file has a reminders array, a timestamp and a hash, and
     * the rebuilt MD5 equals the stored hash; any missing piece or an unavailable digest yields
     * false.
     */
    private fun isBackupValid(json: String): Boolean {
        val gson = R1Application.createGson()
        val response = gson.fromJson(json, ReminderResponse::class.java)
        if (null == response)
            return false
        val reminders = response.reminders
        if (null == reminders)
            return false

        var oldest: TimeWrapper? = null
        for (reminder in reminders) {
            // The oldest value must produce the same ISO text that dateCreate gave at export, or
            // the hash differs; an empty array gives an empty string, matching an export with no
            // reminders.
            val time = TimeWrapper(reminder.component1())
            if (null == oldest || time.isBefore(oldest))
                oldest = time
        }
        val oldestString = oldest?.formatIso() ?: ""
        val timestamp = response.timestamp ?: return false
        val previousHash = response.hash ?: return false

        // Same checksum as written by buildBackupJson
        val string = (timestamp % 1000).toString() + ""
        val text = string + oldestString + timestamp

        var digest: ByteArray? = null
        val digester: MessageDigest? = try {
            MessageDigest.getInstance("MD5")
        } catch (_: NoSuchAlgorithmException) {
            null
        }
        if (null != digester) {
            try {
                digest = digester.digest(text.toByteArray(Charset.forName("UTF-8")))
            } catch (_: UnsupportedEncodingException) {}
        }
        if (null != digest) {
            val buffer = StringBuffer()
            for (i in digest.indices)
                buffer.append(Integer.toHexString(0x0100 + (digest[i].toInt() and 0x00FF)).substring(1))
            val currentHash = buffer.toString()
            // A plain string comparison, so the stored hash must be in the same lowercase
            // two-digit form produced at export.
            return previousHash == currentHash
        }
        return false
    }

    // Moves the stored install date back to the oldest reminder creation date
    private fun updateInstallDate(context: Context) {
        val list = ReminderDatabase.instance(getApplication<Application>()).reminderDao().allReminders()

        val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        context.applicationContext
        if (!sharedPreferences.contains("install_date"))
            sharedPreferences.edit()
                .putString("install_date", TimeWrapper().formatIso())
                .apply()

        val string = sharedPreferences.getString("install_date", null)
        var oldest = if (null != string)
            TimeWrapper(string)
        else
            TimeWrapper()
        // The date only moves earlier: a reminder created before the stored date replaces it,
        // later ones are ignored, and with no reminders the stored value is written back
        // unchanged.
        for (reminder in list) {
            val current = TimeWrapper(reminder.dateCreate)
            if (current.isBefore(oldest))
                oldest = current
        }
        sharedPreferences
            .edit()
            .putString("install_date", oldest.formatIso())
            .apply()
    }

    private fun writeBackup(): Boolean {
        val file = backupFile
        var stream: FileOutputStream? = null
        var writer: BufferedWriter? = null
        try {
            file.createNewFile()
            // FileOutputStream creates or truncates the file whether or not createNewFile made it.
            stream = FileOutputStream(file)
            val buffer = buildBackupJson()
            writer = BufferedWriter(OutputStreamWriter(stream, "UTF-8"))
            writer.write(buffer)
            // The flush pushes buffered text into the stream before finally closes that stream
            // ahead of the writer; true means the write and flush did not throw.
            writer.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            if (null != stream) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (null != writer) {
                try {
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns false when the file is absent, unreadable, fails the hash check or lacks reminders;
     * it returns true only after the reminders are stored.
     */
    private fun restoreBackup(): Boolean {
        val file = backupFile
        if (file.exists()) {
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                val reader = BufferedReader(InputStreamReader(stream, Charset.forName("UTF-8")))
                val builder = StringBuilder()
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks are only whitespace between tokens.
                var line: String? = reader.readLine()
                while (null != line) {
                    builder.append(line)
                    line = reader.readLine()
                }
                val buffer = builder.toString()
                if (isBackupValid(buffer)) {
                    // Validation parses the text on its own, so the text is parsed again here to
                    // get the reminders.
                    val gson = R1Application.createGson()
                    val response = gson.fromJson(buffer, ReminderResponse::class.java) ?: return false
                    val reminders = response.reminders
                    if (null == reminders)
                        return false
                    else {
                        val context = getApplication<Application>()
                        val database = ReminderDatabase.instance(context)
                        database.setReminderList(context, reminders.toList(), true, true)

                        // Runs after the reminders are stored so that their creation dates are
                        // seen when the install date is pulled back.
                        updateInstallDate(context)
                        parseBackupHeader(context, buffer)
                        return true
                    }
                }
                return false
            } catch (_: IOException) {
                return false
            } finally {
                if (null != stream) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Called from the worker tasks, so file and database access run off the main thread.
         */
        fun exportBackup(manager: BackupManager): Boolean =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                manager.writeBackup()
            else
                manager.writeBackup()

        fun importBackup(manager: BackupManager): Boolean =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                manager.restoreBackup()
            else
                manager.restoreBackup()
    }

    /**
     * Runs after all property initializers; as the first task on the single worker, the count
     * finishes before any later export or restore starts.
     */
    init {
        hasReminders.value = false
        executor.execute(ReminderCountTask(hasReminders, this, application))

        exporting.value = false
        restoring.value = false
    }
}
