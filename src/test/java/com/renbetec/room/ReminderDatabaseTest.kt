/*
 * Exercises ReminderDatabase.setReminder against its Room DAO on an emptied database. A plain
 * reminder is saved and read back. A repeating reminder is then completed, and the store is
 * checked for the completed original plus a fresh NEW copy at its next occurrence. The at helper
 * fixes the time at 09:30:00.000 on a day relative to today, so saved and expected Calendars
 * compare equal.
 */
package com.renbetec.room

import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.ux.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderDatabaseTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()

    private fun at(daysFromNow: Int): Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, daysFromNow); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    @Test
    fun savedReminderIsReadBack_completedRepeatingOneSpawnsItsNextNewCopy() {
        val db = ReminderDatabase.instanceForMainThread(app)
        db.setReminder(app, Reminder(at(0), at(1), Reminder.STATUS_NEW, "Water plants"))
        val saved = db.reminderDao().activeReminders().single()
        assertEquals("Water plants", saved.description)
        // Calendar equality compares both the instant and the calendar's settings, which works
        // here because both sides come from the same helper.
        assertEquals(at(1), saved.dateFire)

        // A daily reminder that began two days and an hour ago is completed: the next one is the first day
        // after now at its time of day, an hour short of a day from now.
        val origin = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -49); set(Calendar.MILLISECOND, 0) }
        val daily = Reminder(origin, origin, Reminder.STATUS_NEW, "Take pills")
        // The repeat data joins a leading 1 and the origin's ISO time with a semicolon; the
        // spawned copy must carry it unchanged.
        daily.extraAlarmData = "1;" + TimeWrapper(origin).formatIso()
        db.setReminder(app, daily)
        val stored = db.reminderDao().activeReminders().first { it.description == "Take pills" }
        // The stored row keeps its id, so saving it as COMPLETED updates that row, and this is
        // what spawns the next copy.
        stored.status = Reminder.STATUS_COMPLETED
        db.setReminder(app, stored)

        assertEquals(listOf("Take pills"), db.reminderDao().completedReminders().map { it.description })
        val next = db.reminderDao().activeReminders().filter { it.description == "Take pills" }.single()
        assertEquals(Reminder.STATUS_NEW, next.status)
        // Trace: origin is now minus 49 h; adding whole days gives now minus 25 h, now minus 1 h,
        // then now plus 23 h, the first time after now, so three days on.
        assertEquals((origin.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 3) }.timeInMillis, next.dateFire.timeInMillis)
        assertEquals(daily.extraAlarmData, next.extraAlarmData)
        assertTrue(next.id != stored.id)
        // Three rows: the plant reminder, the completed original and its new copy.
        assertEquals(3L, db.reminderDao().remindersCount())
    }
}
