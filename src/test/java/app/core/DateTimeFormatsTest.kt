/*
 * Checks DateTimeFormats against real string resources and the PREFS shared preferences under
 * Robolectric. One test covers the relative-day label, and the other covers the minutes left until
 * the morning, lunch and evening snooze times.
 */
package app.core

import android.content.Context
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DateTimeFormatsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anInstantOfYesterdayIsLabelledYesterday() {
        // Shifting now by 86,400,000 ms, which is 24 hours, has to give the uppercase "yesterday"
        // string.
        assertEquals(app.getString(R.string.yesterday).uppercase(),
                TimeWrapper().shiftMillis(-86_400_000L).getRelativeDayLabel(app))
    }

    @Test
    fun snoozeTimesWithMinutesAskedWithinTheirHourAreMinutesAway() {
        // 7:10 is stored as the snooze settings screen stores it: 7.1666665
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString("morning_time_hours", (7 + 10 / 60f).toString())
                .putString("lunch_time_hours", "13.5").putString("evening_time_hours", "18.5").commit()
        // Morning 7.1666665 h is 7:10, so asking at 7:00 gives 10 minutes. Lunch 13.5 h is 13:30,
        // so asking at 13:10 gives 20 minutes. Evening 18.5 h is 18:30, so asking at 18:10 also
        // gives 20 minutes.
        assertEquals(listOf(10 * 60_000L, 20 * 60_000L, 20 * 60_000L), listOf(
                DateTimeFormats.getMorningMillis(app, TimeWrapper("2030-01-02T07:00:00")),
                DateTimeFormats.getLunchMillis(app, TimeWrapper("2030-01-02T13:10:00")),
                DateTimeFormats.getEveningMillis(app, TimeWrapper("2030-01-02T18:10:00"))))
    }
}
