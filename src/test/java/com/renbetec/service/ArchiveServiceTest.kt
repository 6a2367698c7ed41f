/*
 * Checks that ArchiveService removes completed reminders older than the auto-delete setting.
 * archive sends the archive action to ArchiveReceiver by class name and takes the service start it
 * caused. It then runs onHandleIntent by reflection on a separate thread, joining before the
 * database is read. The seed data is one old and one recent completed reminder, plus an old open
 * one.
 */
package com.renbetec.service

import android.content.Intent
import android.os.Looper
import app.core.Defaults
import com.renbetec.room.Reminder
import com.renbetec.ux.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ArchiveServiceTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()

    /** The archive broadcast that each alarm pass sends, through ArchiveReceiver to ArchiveService's pass. */
    private fun archive() {
        shadowOf(app).clearStartedServices()
        // setClassName makes the broadcast explicit, so only that receiver gets it.
        app.sendBroadcast(Intent("com.renbetec.action_archive").setClassName(app, "com.renbetec.receiver.ArchiveReceiver"))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        assertEquals(ArchiveService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(ArchiveService::class.java, intent).create().get()
        val handle = ArchiveService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        handle.isAccessible = true
        thread { handle.invoke(service, intent) }.join()
    }

    @Test
    fun completedRemindersOlderThanTheAutoDeleteDaysAreRemoved_zeroKeepsThemAll() {
        // Day offsets count from today: ten and three days back.
        ScreenTestSupport.save("Done 10 days ago", -10, status = Reminder.STATUS_COMPLETED)
        ScreenTestSupport.save("Done 3 days ago", -3, status = Reminder.STATUS_COMPLETED)
        ScreenTestSupport.save("Still open, old", -10)

        Defaults.Preferences(app).setAutoDeleteDays(0)
        archive()
        // Zero turns deletion off, so all three rows remain.
        assertEquals(3, ScreenTestSupport.all().size)

        Defaults.Preferences(app).setAutoDeleteDays(7)
        archive()
        // At seven days, only the completed reminder from ten days ago goes; the three-day one is
        // inside the window, and the open one stays. Sorting removes any dependence on query
        // order.
        assertEquals(listOf("Done 3 days ago", "Still open, old"), ScreenTestSupport.all().map { it.description!! }.sorted())
    }
}
