package com.renbetec.ux

import android.os.Looper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.concurrent.ExecutorService

/** Reminders in the app's database, and waiting for the screens' worker threads. */
object ScreenTestSupport {

    /** Each test gets a fresh application and data directory, so the database singletons go too. */
    fun resetDatabase() {
        for (name in listOf("INSTANCE", "INSTANCE_FOR_MAIN_THREAD")) {
            ReminderDatabase::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    fun db(): ReminderDatabase = ReminderDatabase.instanceForMainThread(RuntimeEnvironment.getApplication())

    /** A reminder at hour:00 on the day daysFromToday away. */
    fun save(description: String, daysFromToday: Int, hour: Int = 12, status: String = "NEW", createdDaysAgo: Int = 0): Reminder {
        val fire = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, daysFromToday); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val create = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -createdDaysAgo); set(Calendar.MILLISECOND, 0) }
        val reminder = Reminder(create, fire, status, description)
        db().setReminder(RuntimeEnvironment.getApplication(), reminder, false)
        return reminder
    }

    fun all(): List<Reminder> = db().reminderDao().allReminders()

    fun find(description: String): Reminder = all().first { it.description == description }

    /** Runs what the screen queued on its executor, then what that posted to the main thread. */
    fun settle(executor: ExecutorService) {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            executor.submit {}.get()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
