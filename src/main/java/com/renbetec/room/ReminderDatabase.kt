/*
 * A Room database of Reminder rows, plus helpers that write reminders through the DAO and then
 * optionally ask AlarmService to reschedule. Every write path picks insert or update by whether
 * the reminder has an id. Completing a reminder that carries extra alarm data also stores a fresh
 * copy for its next fire time. Snoozing moves each reminder's fire time forward from whichever is
 * later, its stored fire time or now. Two lazily built instances share one database file, one of
 * them allowing queries on the main thread.
 */
package com.renbetec.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.service.AlarmService

@Database(entities = [Reminder::class], version = 2, exportSchema = false)
abstract class ReminderDatabase : RoomDatabase() {
    abstract fun reminderDao(): ReminderDao

    /**
     * A null id marks a reminder not yet stored, so it is inserted; any other id updates the
     * existing row.
     */
    private fun insertOrUpdate(reminder: Reminder) {
        if (reminder.id == null) {
            reminderDao().insert(reminder)
        } else {
            reminderDao().update(reminder)
        }
    }

    fun setReminder(context: Context, reminder: Reminder, refreshAlarm: Boolean = true) {
        insertOrUpdate(reminder)
        if (reminder.status == Reminder.STATUS_COMPLETED) {
            // A completed reminder with extra alarm data is stored again as a new one for its next fire time.
            if (reminder.extraAlarmData?.isNotEmpty() == true) {
                // The copy's id is cleared so insertOrUpdate inserts a new row instead of
                // overwriting the completed one, and its status is reset so it can fire again.
                val nextReminder = Reminder(reminder)
                nextReminder.id = null
                nextReminder.status = Reminder.STATUS_NEW
                nextReminder.dateFire = Reminder.getNextRemindTimeWrapper(reminder).calendar
                insertOrUpdate(nextReminder)
            }
        }
        if (refreshAlarm) {
            // The alarm refresh runs after all writes, so the scheduler sees the stored state.
            AlarmService.sendAlarm(context, false, true)
        }
    }

    fun setReminderList(context: Context, list: List<Reminder>, refreshAlarm: Boolean = true, removeExtraReminders: Boolean = false) {
        for (r in list) {
            insertOrUpdate(r)
            // With removeExtraReminders true, completed reminders are saved without spawning a
            // follow-up.
            if (removeExtraReminders.not() && r.status == Reminder.STATUS_COMPLETED) {
                if (r.extraAlarmData?.isNotEmpty() == true) {
                    val nextReminder = Reminder(r)
                    nextReminder.id = null
                    nextReminder.status = Reminder.STATUS_NEW
                    nextReminder.dateFire = Reminder.getNextRemindTimeWrapper(r).calendar
                    insertOrUpdate(nextReminder)
                }
            }
        }
        // One refresh covers the whole list, not one per reminder.
        if (refreshAlarm) {
            AlarmService.sendAlarm(context, false, true)
        }
    }

    fun snoozeForInterval(context: Context, reminderList: List<Reminder>, interval: Long, refreshAlarm: Boolean) {
        // Captured once, so every reminder in the list is compared and shifted against the same
        // moment.
        val currentTime = TimeWrapper()

        reminderList.forEach {
            // A fresh copy per reminder, because shiftMillis changes the wrapper; reusing one
            // would add the interval again for each item.
            val nowTime = TimeWrapper(currentTime)
            val fireTime = TimeWrapper(it.dateFire, isCopy = true)
            // For example, with a five-minute interval, a reminder due ten minutes from now moves
            // to fifteen minutes from now, while an overdue one moves to five minutes from now;
            // both are then passed through roundToMinutes(1).
            if (fireTime.isAfter(currentTime)) {
                fireTime.shiftMillis(interval)
                fireTime.roundToMinutes(1)
                it.dateFire = fireTime.calendar
            } else {
                nowTime.shiftMillis(interval)
                nowTime.roundToMinutes(1)
                it.dateFire = nowTime.calendar
            }
            it.status = Reminder.STATUS_NEW
            // Uses update rather than insertOrUpdate, so every listed reminder must already be a
            // stored row.
            reminderDao().update(it)
        }

        if (refreshAlarm) {
            AlarmService.sendAlarm(context, false, true)
        }
    }

    fun snoozeForInterval(context: Context, reminderList: List<Reminder>, timeCalculator: ReminderTimeCalculator, refreshAlarm: Boolean) {
        val currentTime = TimeWrapper()

        reminderList.forEach {
            val nowTime = TimeWrapper(currentTime)
            val fireTime = TimeWrapper(it.dateFire, isCopy = true)
            if (fireTime.isAfter(currentTime)) {
                // The shift is calculated per reminder from that reminder and the shared current
                // time.
                fireTime.shiftMillis(timeCalculator.calculate(it, currentTime))
                fireTime.roundToMinutes(1)
                it.dateFire = fireTime.calendar
            } else {
                nowTime.shiftMillis(timeCalculator.calculate(it, currentTime))
                nowTime.roundToMinutes(1)
                it.dateFire = nowTime.calendar
            }
            it.status = Reminder.STATUS_NEW
            reminderDao().update(it)
        }

        if (refreshAlarm) {
            AlarmService.sendAlarm(context, false, true)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: ReminderDatabase? = null
        @Volatile
        private var INSTANCE_FOR_MAIN_THREAD: ReminderDatabase? = null

        @JvmStatic
        fun instance(context: Context): ReminderDatabase {
            // The volatile field gives a lock-free fast path; it is checked again inside the lock
            // so two threads cannot both build an instance.
            return INSTANCE ?: synchronized(this) {
                val db = INSTANCE
                        ?: buildDatabase(context)
                INSTANCE = db
                db
            }
        }

        @JvmStatic
        fun instanceForMainThread(context: Context): ReminderDatabase {
            // Built separately because this instance permits main-thread queries, while the other
            // does not.
            return INSTANCE_FOR_MAIN_THREAD ?: synchronized(this) {
                val db = INSTANCE_FOR_MAIN_THREAD
                        ?: buildDatabase(context, allowMainThreadQueries = true)
                INSTANCE_FOR_MAIN_THREAD = db
                db
            }
        }

        private fun buildDatabase(context: Context, allowMainThreadQueries: Boolean = false): ReminderDatabase {
            // The application context is used so the singleton does not hold on to a shorter-lived
            // context.
            val builder = Room.databaseBuilder(context.applicationContext, ReminderDatabase::class.java, "com.renbetec.db")
                    .addMigrations(MIGRATION_1_2)
            if (allowMainThreadQueries) {
                builder.allowMainThreadQueries()
            }
            return builder.build()
        }

        /**
         * Registered with the builder so a version 1 file is upgraded in place when opened at
         * version 2.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes between versions 1 and 2.
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE INDEX reminder_status ON reminder (status)")
                database.execSQL("CREATE INDEX reminder_date_fire ON reminder (date_fire)")
            }
        }
    }
}
