/*
 * Groups reminders by whole days since the epoch, and within a group orders them by minute of day,
 * ignoring seconds.
 */
package app.core

import android.text.format.DateUtils
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import java.util.Comparator

object ReminderDayTimeComparator : Comparator<Reminder> {
    override fun compare(o1: Reminder, o2: Reminder): Int {
        val time1 = TimeWrapper(o1.dateFire)
        val time2 = TimeWrapper(o2.dateFire)
        // Dividing epoch milliseconds by DAY_IN_MILLIS counts UTC days, so the group boundary
        // falls at UTC midnight, not local midnight.
        val day1 = time1.calendar.timeInMillis / DateUtils.DAY_IN_MILLIS
        val day2 = time2.calendar.timeInMillis / DateUtils.DAY_IN_MILLIS
        // Minutes since midnight, for example hour 9 and minute 30 give 570.
        val time1Min = (time1.hour * 60) + time1.minute
        val time2Min = (time2.hour * 60) + time2.minute
        // Later days come first; within the same day, earlier times come first.
        return if (day1 > day2) -1
        else if (day1 < day2) 1
        else if (time1Min > time2Min) 1
        else if (time1Min < time2Min) -1
        else 0
    }
}
