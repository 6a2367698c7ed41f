/*
 * Orders reminders by fire instant, earliest first; equal instants compare as 0.
 */
package app.core

import com.renbetec.room.Reminder
import java.util.Comparator

object ReminderDateComparator : Comparator<Reminder> {
    override fun compare(o1: Reminder, o2: Reminder): Int = when {
        o1.dateFire.time.after(o2.dateFire.time) -> 1
        o1.dateFire.time.before(o2.dateFire.time) -> -1
        else -> 0
    }
}
