/*
 * Robolectric tests for the backup screen. Each test seeds two reminders, created ten and three
 * days ago, launches BackupActivity and clicks its buttons. It then checks the latest toast, the
 * backup file in the public Downloads folder, the reminder table and the shared preferences.
 * exportThenEmptyTheDatabase writes a backup with btn1 and then deletes every reminder, so the
 * restore tests start from an empty table with a file on disk. Every launch and click is followed
 * by settle, because the screen's work runs on its model's executor and its results reach the
 * views through the main looper.
 */
package com.renbetec.ux

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.DialogFragment
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.R
import com.renbetec.ux.ScreenTestSupport.all
import com.renbetec.ux.ScreenTestSupport.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackupActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    /**
     * The export is expected to write here. The tests read this file, and one of them rewrites it.
     */
    private val backupFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "backup.r1")

    @Before
    fun setUp() {
        ScreenTestSupport.resetDatabase()
        // Reports external storage as mounted so the export goes ahead and writes the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The two creation ages differ so the restore test can tell which reminder is oldest: the
        // ten-day-old one is expected to become the install date.
        save("Ten days old", 1, createdDaysAgo = 10)
        save("Three days old", 2, createdDaysAgo = 3)
    }

    private fun launch(): BackupActivity {
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        settle(activity)
        return activity
    }

    private fun settle(activity: BackupActivity) {
        // The executor is drained before the main looper is idled for 100 ms, so results posted
        // back by background work, including toasts, are delivered before the test asserts on
        // them.
        ScreenTestSupport.settle(activity.model.executor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun click(activity: BackupActivity, button: Int) {
        activity.findViewById<android.view.View>(button).performClick()
        settle(activity)
    }

    private fun exportThenEmptyTheDatabase() {
        // The permission is granted before launch. Without it, btn1 only requests the permission,
        // as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = launch()
        click(activity, R.id.btn1)
        assertEquals(app.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast())
        // The file must contain a "hash" key; the tamper test depends on the checksum being
        // written.
        assertTrue(backupFile.readText().contains("\"hash\""))
        // Spreads every stored row into deleteAll's varargs, leaving the table empty while the
        // backup file stays on disk.
        ScreenTestSupport.db().reminderDao().deleteAll(*all().toTypedArray())
    }

    @Test
    fun exportThenRestoreBringsTheRemindersBackAndMovesTheInstallDate() {
        // Sets the install date to now before exporting. After the restore it is expected to move
        // back to the oldest creation date.
        prefs.edit().putString("install_date", TimeWrapper().formatIso()).commit()
        exportThenEmptyTheDatabase()

        // A fresh launch is used, so the screen sees the empty table and the existing file.
        click(launch(), R.id.btn2)
        assertEquals(app.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ten days old", "Three days old"), all().mapNotNull { it.description }.sorted())
        val oldest = TimeWrapper(all().first { it.description == "Ten days old" }.dateCreate).formatIso()
        assertEquals(oldest, prefs.getString("install_date", null))
    }

    @Test
    fun aChangedBackupFileIsRefused() {
        exportThenEmptyTheDatabase()
        // the checksum covers the timestamp and the oldest creation date
        backupFile.writeText(backupFile.readText()
                .replace(Regex("\"timestamp\":\\s*(\\d+)")) { "\"timestamp\": " + (it.groupValues[1].toLong() + 1) })

        // Raising the timestamp by one, for example from 1000 to 1001, must make the restore
        // refuse the file, show the broken-file toast and restore nothing.
        click(launch(), R.id.btn2)
        assertEquals(app.getString(R.string.error_file_is_broken), ShadowToast.getTextOfLatestToast())
        assertEquals(0, all().size)
    }

    @Test
    fun restoreAsksBeforeReplacingTheRemindersOnTheDevice() {
        exportThenEmptyTheDatabase()
        // A reminder made after the export means the device is not empty, so the restore is
        // expected to ask first in the dialog tagged "4".
        save("Made after the backup", 3)
        val activity = launch()
        click(activity, R.id.btn2)
        val dialog = (activity.supportFragmentManager.findFragmentByTag("4") as DialogFragment).dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(activity)
        // After the positive button, both backed-up reminders are back and the one made after the
        // backup is still present.
        assertEquals(listOf("Made after the backup", "Ten days old", "Three days old"), all().mapNotNull { it.description }.sorted())
    }

    @Test
    fun withoutTheStoragePermissionItIsAskedFirst() {
        // No permission is granted here, so btn1 must request WRITE_EXTERNAL_STORAGE with request
        // code 1 and write no file.
        val activity = launch()
        click(activity, R.id.btn1)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertTrue(!backupFile.exists())
    }
}
