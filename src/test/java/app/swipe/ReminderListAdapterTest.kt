/*
 * Checks how ReminderListAdapter turns a flat list of reminders into display rows under
 * SortOrder.DATE. The rows are sorted by fire time, with a SECTION row before each new day and a
 * LAST row closing the list. The helper builds REMINDER rows a given number of days ahead at a
 * given hour.
 */
package app.swipe

import android.content.Context
import app.swipe.ReminderListAdapter.SortOrder
import app.swipe.ReminderListAdapter.ViewType
import com.renbetec.R
import com.renbetec.room.Reminder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderListAdapterTest {

    private val context: Context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.Theme_R1_Light) }

    private fun at(day: Int, hour: Int, text: String) = Reminder(Calendar.getInstance(), Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, day); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
    }, "NEW", text).apply { r1ViewHolderType = ViewType.REMINDER }

    @Test
    fun remindersAreSortedAndGroupedUnderOneHeaderPerDayAtTheMorningHour() {
        val adapter = ReminderListAdapter(context)
        adapter.submitReminders(arrayListOf(at(3, 8, "d"), at(0, 18, "b"), at(1, 10, "c"), at(0, 9, "a")), SortOrder.DATE)

        val items = adapter.reminders
        // Traced for this input: day 0 (a at 9, b at 18), day 1 (c) and day 3 (d) give header, a,
        // b, header, c, header, d, LAST. That is eight rows, with headers at indexes 0, 3 and 5.
        assertEquals(listOf(ViewType.SECTION, ViewType.REMINDER, ViewType.REMINDER, ViewType.SECTION, ViewType.REMINDER,
                ViewType.SECTION, ViewType.REMINDER, ViewType.LAST), items.map { it.r1ViewHolderType })
        assertEquals(listOf("a", "b", "c", "d"), items.filter { it.r1ViewHolderType == ViewType.REMINDER }.map { it.description })
        for (i in listOf(0, 3, 5)) {
            // Each header carries the day of the first reminder below it, but at the morning hour
            // rather than that reminder's hour.
            val header = items[i].dateFire
            val next = items[i + 1].dateFire
            assertEquals(next.get(Calendar.DAY_OF_YEAR), header.get(Calendar.DAY_OF_YEAR))
            assertEquals(10, header.get(Calendar.HOUR_OF_DAY)) // morning_time_hours, default 10
        }
        // An empty list gives no rows at all, not even the LAST row.
        assertEquals(0, ReminderListAdapter(context).apply { submitReminders(ArrayList(), SortOrder.DATE) }.itemCount)
    }
}
