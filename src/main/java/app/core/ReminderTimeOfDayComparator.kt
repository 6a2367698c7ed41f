/*
 * Orders reminders only by hour and minute of their fire time, ignoring date and seconds, so 08:15
 * on a later day sorts before 09:00 on an earlier one.
 */
package app.core

import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import java.util.Comparator

object ReminderTimeOfDayComparator : Comparator<Reminder> {
    override fun compare(o1: Reminder, o2: Reminder): Int {
        val time1 = TimeWrapper(o1.dateFire)
        val time2 = TimeWrapper(o2.dateFire)
        // For example, 14:05 gives 845 and 09:00 gives 540, so it compares as 1.
        val time1Min = (time1.hour * 60) + time1.minute
        val time2Min = (time2.hour * 60) + time2.minute
        return if (time1Min > time2Min) 1
        else if (time1Min < time2Min) -1
        else 0
    }
}
