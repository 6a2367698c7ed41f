/*
 * Defines the Room-stored reminder record. Its Calendar fields are persisted as ISO strings
 * through the nested converter, and its content-URI contract puts the row id in the second path
 * segment. A calculator finds the next repeat time. It reads extraAlarmData as "type;origin",
 * takes the later of dateFire and a reference time, and steps the origin forward by whole days,
 * weeks, months or years until it lies strictly after that reference.
 */
package com.renbetec.room

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import androidx.annotation.StringDef
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import app.core.DateTimeFormats
import app.core.DateTimeFormats.TimeWrapper
import app.swipe.ReminderListAdapter
import com.renbetec.R
import java.util.Calendar

@Entity(tableName = Reminder.Contract.PATH_REMINDER)
@TypeConverters(Reminder.CalendarConverter::class)
data class Reminder(
        var dateCreate: Calendar,
        var dateFire: Calendar,
        var status: String,
        var description: String? = null) {
    // Repeat data: alarm type and origin time separated by ';'
    var extraAlarmData: String? = null

    /**
     * The source-only R1Status StringDef sits on the getter, so lint checks statusData against the
     * three status constants. Nothing is enforced at runtime or by Room.
     */
    @get:R1Status
    var statusData: String? = null

    var sound: String? = null
    var soundData: String? = null

    var extraUri: String? = null
    var extraAction: String? = null
    var extraData1: String? = null
    var extraData2: String? = null
    var extraData3: String? = null

    /**
     * Both dates come from fresh TimeWrapper calendars, the status is NEW and the description is
     * empty.
     */
    constructor() : this(TimeWrapper().calendar, TimeWrapper().calendar, STATUS_NEW, "")

    /**
     * Copies id and every extra column, but not reminderId or r1ViewHolderType. The Calendar
     * references are shared, not cloned, so mutating one reminder's dates also changes the copy's.
     */
    constructor(reminder: Reminder) : this(reminder.dateCreate, reminder.dateFire, reminder.status, reminder.description) {
        id = reminder.id
        extraAlarmData = reminder.extraAlarmData
        statusData = reminder.statusData
        sound = reminder.sound
        soundData = reminder.soundData
        extraUri = reminder.extraUri
        extraAction = reminder.extraAction
        extraData1 = reminder.extraData1
        extraData2 = reminder.extraData2
        extraData3 = reminder.extraData3
    }

    /**
     * Equality looks only at the two dates, status and description, and hashCode below hashes the
     * same four. Rows with different ids but equal values in these four fields therefore compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reminder) return false

        if (dateCreate != other.dateCreate) return false
        if (dateFire != other.dateFire) return false
        if (status != other.status) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateCreate.hashCode()
        result = 31 * result + dateFire.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    /**
     * This value is held only in memory for the list adapter; Room neither stores nor restores it.
     */
    @Ignore
    var r1ViewHolderType: ReminderListAdapter.ViewType? = null
    var reminderId: Long? = null
    /**
     * The id is null until Room inserts the row and generates a key. NotificationCompleteReceiver
     * builds a data URI only when the id is set.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    override fun toString(): String {
        return "Reminder(dateCreate=$dateCreate, dateFire=$dateFire, status=$status, description=$description)"
    }

    object Contract {
        const val CONTENT_AUTHORITY = "com.renbetec"
        const val PATH_REMINDER = "reminder"

        val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")
        val URI_CONTENT: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REMINDER).build()

        fun id(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun uri(id: String): Uri {
            return URI_CONTENT.buildUpon().appendPath(id).build()
        }
    }

    class CalendarConverter {
        /**
         * Formats with the same DateTimeFormats helper that toCalendar parses with, so stored
         * strings round-trip; null stays null.
         */
        @TypeConverter
        fun fromCalendar(calendar: Calendar?): String? {
            if (calendar != null) {
                val isoDateFormat = DateTimeFormats.createIsoDateFormat()
                return isoDateFormat.format(calendar.time)
            }
            return null
        }

        @TypeConverter
        fun toCalendar(dateString: String?): Calendar? {
            if (dateString != null) {
                val calendar = Calendar.getInstance()
                val isoDateFormat = DateTimeFormats.createIsoDateFormat()
                val date = isoDateFormat.parse(dateString)
                if (date != null) {
                    calendar.time = date
                    return calendar
                }
            }
            return null
        }
    }

    companion object {
        // This could be STATUS_NEW, STATUS_ACTIVATED or STATUS_COMPLETED

        const val STATUS_NEW = "NEW"
        /**
         * ReminderDao's status filters repeat these values as literal strings, so changing one
         * here requires changing those queries too.
         */
        const val STATUS_ACTIVATED = "ACTIVATED"
        const val STATUS_COMPLETED = "COMPLETED" // inactive; This reminder confirmed by a notification action


        /**
         * @param reminder  - the reminder object shall contain date and description of the alarm
         * @param nowTime    - the callerTime from where the next remind will be calculated
         * @return next remind time to create next reminder
         */
        @JvmOverloads
        fun getNextRemindTimeWrapper(
            reminder: Reminder,
            nowTime: TimeWrapper = TimeWrapper()
        ): TimeWrapper {
            // Without repeat data the reminder fires once, so the next time is simply dateFire.
            return if (reminder.extraAlarmData == null || reminder.extraAlarmData!!.isEmpty()) {
                TimeWrapper(reminder.dateFire)
            } else {
                // Trailing empty parts are dropped; fewer than two parts falls back to dateFire. A
                // non-numeric type makes toInt throw NumberFormatException.
                val splitAlarmData = reminder.extraAlarmData!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (splitAlarmData.size < 2) return TimeWrapper(reminder.dateFire)
                val alarmType = splitAlarmData[0].toInt()
                val originTime = TimeWrapper(splitAlarmData[1])
                val fireTime = TimeWrapper(reminder.dateFire)
                // The reference is the later of dateFire and nowTime, so an overdue reminder
                // repeats relative to now.
                val reminderTime = if (fireTime.isAfter(nowTime)) TimeWrapper(fireTime) else TimeWrapper(nowTime)
                when (alarmType) {
                    // Example: origin day 1 09:00, reference day 3 15:00. The gap is 54 h, and
                    // integer division gives 2 days; adding 1 gives 3 days, so the result is day 4
                    // 09:00. A reference exactly on an occurrence also moves to the next one.
                    1 // Day
                    -> {
                        // To achieve construction: if original time IS BEFORE finding time
                        if (originTime.isBefore(reminderTime)) {
                            // add whole days from original time up to just past the find time
                            originTime.shiftMillis(((reminderTime.calendar.time.time - originTime.calendar.time.time) / DateUtils.DAY_IN_MILLIS + 1L) * DateUtils.DAY_IN_MILLIS)
                        } else originTime.shiftMillis(DateUtils.DAY_IN_MILLIS)
                        originTime
                    }
                    7 // Week
                    -> {
                        // This uses the day formula with weeks. For a reference 10 days after the
                        // origin, 10/7 = 1, plus 1 makes 2 weeks, so 14 days are added.
                        if (originTime.isBefore(reminderTime)) {
                            // add whole weeks from original time up to just past the find time
                            originTime.shiftMillis(((reminderTime.calendar.time.time - originTime.calendar.time.time) / DateUtils.WEEK_IN_MILLIS + 1L) * DateUtils.WEEK_IN_MILLIS)
                        } else originTime.shiftMillis(DateUtils.WEEK_IN_MILLIS)
                        originTime
                    }
                    30 // Month
                    -> {
                        // Month lengths vary, so the code searches for the smallest i whose
                        // boundary lies strictly after the reference. Example: origin the 10th,
                        // reference the 15th two months later. i = 0, 1 and 2 fall short, i = 3
                        // passes, and the function returns directly.
                        if (originTime.isBefore(reminderTime)) {
                            val beforeCalendar = originTime.calendar
                            val afterCalendar = reminderTime.calendar
                            var i = 0
                            while (i < Int.MAX_VALUE) {
                                val boundary =
                                        TimeWrapper(beforeCalendar, true)
                                boundary.addMonths(i)
                                // i is a minimal months we should add
                                if (boundary.calendar.time.after(afterCalendar.time)) {
                                    originTime.addMonths(i)
                                    return originTime
                                }
                                i++
                            }
                            throw UnsupportedOperationException("something wrong with timestamps")
                        } else originTime.addMonths(1)
                        // This line is reached only from the else branch, because the search above
                        // either returns or throws.
                        originTime
                    }
                    365 // Year
                    -> {
                        // This uses the month search with years. With the origin two years and a
                        // day before the reference, i = 3.
                        if (originTime.isBefore(reminderTime)) {
                            val beforeCalendar = originTime.calendar
                            val afterCalendar = reminderTime.calendar
                            var i = 0
                            while (i < Int.MAX_VALUE) {
                                val boundary =
                                        TimeWrapper(beforeCalendar, true)
                                boundary.addYears(i)
                                // i is a minimal years we should add
                                if (boundary.calendar.time.after(afterCalendar.time)) {
                                    originTime.addYears(i)
                                    return originTime
                                }
                                i++
                            }
                            throw UnsupportedOperationException("something wrong with timestamps")
                        } else originTime.addYears(1)
                        originTime
                    }
                    else -> throw UnsupportedOperationException("no such alarm type $alarmType")
                }
            }
        }

        /**
         * A null or empty description, including the no-arg constructor's default, falls back to
         * the reminder_text string.
         */
        fun getReminderTitle(context: Context, reminder: Reminder): String? {
            return when {
                reminder.description != null && reminder.description!!.isNotEmpty() -> reminder.description
                else -> context.getString(R.string.reminder_text)
            }
        }

    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            STATUS_NEW,
            STATUS_ACTIVATED,
            STATUS_COMPLETED
    )
    annotation class R1Status
}
