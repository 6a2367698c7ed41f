/*
 * Date and time helpers for reminders. TimeWrapper wraps a mutable Calendar: it parses and prints
 * ISO timestamps, moves the time by amounts that keep the wall clock steady across daylight-saving
 * changes, rounds to minute steps and builds Today, Tomorrow and Yesterday labels. The object
 * functions cache two locale-based day formats, render minute counts as plural strings and compute
 * delays until the configured morning, lunch and evening times from preferences. Shift methods
 * change the wrapper in place and return it for chaining, so code that must keep the original
 * copies it first, as getRelativeDayLabel does.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import com.renbetec.R
import com.renbetec.room.Reminder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.roundToInt

object DateTimeFormats {

    @Volatile
    private var shortDateFormat: SimpleDateFormat? = null

    @Volatile
    private var longDateFormat: SimpleDateFormat? = null

    private val isoFormatLock = Any()

    private val shortFormatLock = Any()
    private val longFormatLock = Any()

    /**
     * Follows the device's 12- or 24-hour setting.
     */
    private fun getSystemTimeFormat(context: Context): DateFormat = android.text.format.DateFormat.getTimeFormat(context)

    /**
     * The first call builds both cached formats from that context's locale, whichever one was
     * asked for, and later calls reuse them even if the locale changes. The short pattern is the
     * locale's best fit for "EE d MMM" and the long one for "EEEE d MMM".
     */
    fun getDateFormat(context: Context, isLongFormat: Boolean): SimpleDateFormat {
        if (shortDateFormat == null) {
            synchronized(shortFormatLock) {
                if (shortDateFormat == null) {
                    shortDateFormat = SimpleDateFormat(android.text.format.DateFormat
                            .getBestDateTimePattern(context.resources.configuration.locale, "EE d MMM"),
                            context.resources.configuration.locale)
                }
            }
        }
        if (longDateFormat == null) {
            synchronized(longFormatLock) {
                if (longDateFormat == null) {
                    longDateFormat = SimpleDateFormat(android.text.format.DateFormat
                            .getBestDateTimePattern(context.resources.configuration.locale, "EEEE d MMM"),
                            context.resources.configuration.locale)
                }
            }
        }
        return (if (isLongFormat) longDateFormat else shortDateFormat)
                ?: SimpleDateFormat("EE d MMM", context.resources.configuration.locale)
    }

    /**
     * duration is in minutes. 45 gives the x_minutes plural for 45. 90 gives x_hours for 1, a
     * space, then x_minutes for 30. 120 drops the minutes part. 1500 gives x_days for 1 with the
     * argument "1+". Negative values take the first branch.
     */
    fun formatDuration(context: Context, duration: Int): String {
        return when {
            duration < 60 -> context.resources.getQuantityString(R.plurals.x_minutes, (duration % 60),
                    "%d".format(duration % 60))
            duration < 24 * 60 -> {        // Less than one day
                val min = duration % 60
                val isMin = (min != 0)
                context.resources.getQuantityString(R.plurals.x_hours, (duration / 60),
                        "%d".format(duration / 60)) + " " +
                        if (isMin) context.resources.getQuantityString(R.plurals.x_minutes, (duration % 60),
                                "%d".format(duration % 60)) else ""
            } else -> {     // One day or more
                // This holds the minutes left over past whole days, not hours, and any leftover
                // only adds "+" to the day count.
                val hours = duration % (24 * 60)
                val isHours = (hours != 0)
                context.resources.getQuantityString(R.plurals.x_days, (duration / (24 * 60)),
                        "%d".format(duration / (24 * 60))
                                + if (isHours) "+" else "")
            }
        }
    }

    /**
     * Returns a new formatter on every call, because SimpleDateFormat is not thread-safe and
     * callers may keep the instance.
     */
    fun createIsoDateFormat(): SimpleDateFormat {
        val res: SimpleDateFormat
        synchronized(isoFormatLock) {
            res = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        }
        return res
    }

    /**
     * Mutable wrapper around a Calendar; the shift, add and rounding methods change it and return
     * this.
     */
    class TimeWrapper {
        companion object

        var calendar: Calendar = Calendar.getInstance()
        /**
         * Captured once at construction, so shiftMillis checks daylight saving in this zone and
         * does not see later changes to the default zone.
         */
        private val timeZone: TimeZone = TimeZone.getDefault()

        /**
         * With isCopy false the wrapper shares the caller's Calendar, and every shift also moves
         * the caller's time.
         */
        constructor(calendar: Calendar, isCopy: Boolean) {
            if (isCopy)
                this.calendar = calendar.clone() as Calendar
            else
                this.calendar = calendar
        }

        constructor(t: Calendar) {
            this.calendar = t
        }

        /**
         * On a ParseException the calendar keeps the current time set by the field initializer, so
         * bad input yields now instead of an error.
         */
        constructor(defaultFormattedTime: String) {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            try {
                val date = sdf.parse(defaultFormattedTime)
                calendar = Calendar.getInstance()
                calendar.time = date
            } catch (e: ParseException) {
            }

        }

        constructor() {
            calendar = Calendar.getInstance()
        }

        /**
         * Clones the calendar, so shifting the copy leaves the other wrapper untouched.
         */
        constructor(another: TimeWrapper) {
            calendar = another.calendar.clone() as Calendar
        }

        /**
         * Formats in the default time zone with a new formatter on each call, and the output can
         * be read back by the String constructor.
         */
        fun formatIso(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(calendar.time)

        fun formatWith(simpleDateFormat: DateFormat): String = simpleDateFormat.format(calendar.time)
        fun formatWithSimple(simpleDateFormat: SimpleDateFormat): String = simpleDateFormat.format(calendar.time)

        /**
         * Hours 12 to 23 give the pm string, and hours 0 to 11 give the am string.
         */
        fun getAmPm(context: Context): String = context.getString(if (getHour() >= 12) R.string.pm else R.string.am)

        @Suppress("MemberVisibilityCanPrivate")
        fun getYear(): Int = calendar.get(Calendar.YEAR)

        @Suppress("MemberVisibilityCanPrivate")
        fun getHour(): Int = calendar.get(Calendar.HOUR_OF_DAY)

        @Suppress("MemberVisibilityCanPrivate")
        fun getMinute(): Int = calendar.get(Calendar.MINUTE)

        // Property forms of the getters above, as Kotlin callers read them.
        val year: Int @JvmName("year") get() = getYear()
        val hour: Int @JvmName("hour") get() = getHour()
        val minute: Int @JvmName("minute") get() = getMinute()
        /**
         * isAfter compares Calendar objects and isBefore compares their Date instants; both order
         * by point in time.
         */
        fun isAfter(another: TimeWrapper): Boolean = calendar.after(another.calendar)
        @Suppress("MemberVisibilityCanPrivate")
        fun isBefore(another: TimeWrapper): Boolean = calendar.time.before(another.calendar.time)

        fun isPast(): Boolean = calendar.time.before(Date())

        /**
         * Adds millis to the absolute time, then offsets by the zone's DST savings when the shift
         * crosses a daylight-saving boundary, so the local clock moves by the nominal amount. For
         * example, adding DAY_IN_MILLIS from 09:00 on the day before DST starts, with one hour of
         * savings, adds 86400000 - 3600000 ms and lands on 09:00 the next day.
         */
        fun shiftMillis(millis: Long): TimeWrapper {
            val dateBegin = calendar.time
            val dateEndMillis = calendar.time.time + millis
            val dateEnd = Date(dateEndMillis)
            var transition = 0
            val tz = timeZone
            if (tz != null) {
                val beginInDst = tz.inDaylightTime(dateBegin)
                val endInDst = tz.inDaylightTime(dateEnd)
                // Entering DST subtracts dstSavings, leaving DST adds it, and staying on one side
                // adds nothing.
                if (!beginInDst || endInDst) {
                    if (!beginInDst && endInDst) {
                        transition = -tz.dstSavings
                    }
                } else {
                    transition = tz.dstSavings
                }
            }
            calendar.timeInMillis = dateEndMillis + transition
            return this
        }

        /**
         * Calendar.add clamps the day to the length of the target month, so January 31 plus one
         * month gives the last day of February.
         */
        fun addMonths(i: Int): TimeWrapper {
            calendar.add(Calendar.MONTH, i)
            return this
        }

        fun addYears(i: Int): TimeWrapper {
            calendar.add(Calendar.YEAR, i)
            return this
        }

        fun toNextHour(): TimeWrapper {
            // This is the number of seconds to the next full hour. At 10:20:15 it is 3600 - 1200 -
            // 15 = 2385 s, giving 11:00:00. At exactly 10:00:00 the time moves a full hour.
            // Milliseconds are left unchanged.
            shiftMillis(((3600 - getMinute() * 60 - calendar.get(Calendar.SECOND)).toLong()) * 1000)
            return this
        }

        /**
         * Rounds to the nearest multiple of minutes and clears the seconds; minutes must be
         * positive or the division throws ArithmeticException. With 15 at 10:08:20, 16/15 = 1
         * exceeds 0, so the time moves forward 7 min less 20 s to 10:15:00. At 10:07:20, 14/15 = 0
         * is not greater, so it moves back 7 min 20 s to 10:00:00.
         */
        fun roundToMinutes(minutes: Int): TimeWrapper {
            val minutesNow: Int = getMinute()
            val secondsNow: Int = calendar.get(Calendar.SECOND)
            var minutesShift: Int
            if (minutesNow * 2 / minutes > (minutesNow / minutes) * 2) {
                // forward
                minutesShift = minutes * (minutesNow / minutes + 1) - minutesNow
                minutesShift *= 60
                minutesShift -= secondsNow
            } else {
                // backward
                minutesShift = minutesNow - (minutesNow / minutes) * minutes
                minutesShift = -minutesShift
                minutesShift *= 60
                minutesShift -= secondsNow
            }
            shiftMillis(minutesShift.toLong() * 1000)
            return this
        }

        /**
         * With isStrict the whole system-format time is returned in upper case. Otherwise
         * everything except digits and colons is removed and the result is cut to five characters.
         */
        fun getShortTime(context: Context, isStrict: Boolean): String {
            var time = getSystemTimeFormat(context).format(calendar.time).uppercase(Locale.getDefault())
            if (!isStrict) {
                // Keep only digits and colons, e.g. "10:30 PM" -> "10:30"
                time = Pattern.compile("[^:\\d]").matcher(time).replaceAll("")
                if (time.length > 5) {
                    time = time.substring(0, 5)
                }
            }
            return time
        }


        /**
         * Labels this time's calendar day relative to now: Today, Tomorrow or Yesterday when one
         * matches, and otherwise the cached date format with optional time and year. Each check
         * moves a copy to the start of the day, with seconds kept, and tests whether now falls in
         * the matching 24-hour window. upperCase applies to every branch. isFirstCharUp applies
         * only to the date fallback and only when upperCase is false. todayAddTime and
         * isTomorrowAddTime append the short date, not a time.
         */
        fun getRelativeDayLabel(context: Context, withTime: Boolean = false,
                                withYear: Boolean = false, upperCase: Boolean = true,
                                longFormat: Boolean = false, isFirstCharUp: Boolean = true,
                                todayAddTime: Boolean = false,
                                isTomorrowAddTime: Boolean = false): String {
            // This negative offset reaches hour 0 of the same day; at 14:35 it is -(14 h + 35
            // min).
            val dayMillisGap = getHour() * -DateUtils.HOUR_IN_MILLIS - getMinute() * DateUtils.MINUTE_IN_MILLIS

            // Works on a copy, so the shifts below never move this wrapper.
            var date = TimeWrapper(this)
            date.shiftMillis(dayMillisGap)
            val now = TimeWrapper()
            if (date.isBefore(now)) {
                date.shiftMillis(DateUtils.DAY_IN_MILLIS)
                if (date.isAfter(now)) {
                    var str: String
                    str = if (withTime) {
                        context.getString(R.string.x_at_x,
                                context.getString(R.string.today),
                                formatWith(getSystemTimeFormat(context)))
                    } else {
                        val builder = StringBuilder(context.getString(R.string.today))
                        if (todayAddTime) {
                            builder.append(" ")
                                    .append(formatWithSimple(getDateFormat(context, false)))
                        }
                        builder.toString()
                    }

                    if (upperCase) {
                        str = str.uppercase(Locale.getDefault())
                    }
                    return str
                }
            }

            // The day is Tomorrow when its start is after now but the start minus one day is
            // before now, so it begins within the next 24 hours.
            date = TimeWrapper(this)
            date.shiftMillis(dayMillisGap)
            date.shiftMillis(-DateUtils.DAY_IN_MILLIS)
            if (date.isBefore(now)) {
                date.shiftMillis(DateUtils.DAY_IN_MILLIS)
                if (date.isAfter(now)) {
                    var str: String
                    str = if (withTime) {
                        context.getString(R.string.x_at_x,
                                context.getString(R.string.tomorrow),
                                formatWith(getSystemTimeFormat(context)))
                    } else {
                        val builder = StringBuilder(context.getString(R.string.tomorrow))
                        if (isTomorrowAddTime) {
                            builder.append(" ")
                                    .append(formatWithSimple(getDateFormat(context, false)))
                        }
                        builder.toString()
                    }

                    if (upperCase) {
                        str = str.uppercase(Locale.getDefault())
                    }
                    return str
                }
            }

            date = TimeWrapper(this)
            date.shiftMillis(dayMillisGap)
            date.shiftMillis(DateUtils.DAY_IN_MILLIS)
            // Yesterday when the next midnight is before now and the one after it is after now.
            if (date.isBefore(now)) {
                date.shiftMillis(DateUtils.DAY_IN_MILLIS)
                if (date.isAfter(now)) {
                    var str: String
                    str = if (withTime) {
                        context.getString(R.string.x_at_x,
                                context.getString(R.string.yesterday),
                                formatWith(getSystemTimeFormat(context)))
                    } else {
                        context.getString(R.string.yesterday).toString()
                    }
                    if (upperCase) {
                        str = str.uppercase(Locale.getDefault())
                    }
                    return str
                }
            }

            // No relative word matched, so the date itself is shown in the long or short cached
            // format.
            val dateFormat: SimpleDateFormat = getDateFormat(context, longFormat)
            var str: String
            str = if (withTime) {
                context.getString(R.string.x_at_x,
                        formatWithSimple(dateFormat),
                        formatWith(getSystemTimeFormat(context)))
            } else {
                formatWithSimple(dateFormat)
            }
            if (withYear)
                str = "$str ${getYear()}"
            if (upperCase)
                str = str.uppercase(Locale.getDefault())
            else if (isFirstCharUp) {
                val ch = str.toCharArray()
                if (ch.isNotEmpty()) {
                    ch[0] = Character.toUpperCase(ch[0])
                    str = String(ch)
                }
            }
            return str
        }
    }

    /**
     * Maps a Reminder and the current TimeWrapper to a Long; nothing in this object implements it
     * or calls it.
     */
    interface ReminderTimeCalculator {
        fun calculate(reminder: Reminder, now: TimeWrapper): Long
    }

    /**
     * Milliseconds from now until the next configured morning time. The preference holds
     * fractional hours, so "8.5" means 08:30. A non-numeric value throws NumberFormatException.
     * When the time difference is zero or negative, a day is added. For example, with the default
     * 10 at 09:50: 1 h + (0 - 50) min = 10 min, and with 8.5 at 08:10: 0 h + (30 - 10) min = 20 min.
     */
    fun getMorningMillis(context: Context, now: TimeWrapper): Long {
        val hoursNow = now.getHour()
        val minutesNow = now.getMinute()

        // Also records the install date when it is missing, using the same key and ISO format as
        // AnalyticsSetup.
        val prefs: SharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val installDateKey = "install_date"
        if (!prefs.contains(installDateKey)) {
            val time = TimeWrapper()
            prefs.edit().putString(installDateKey, time.formatIso()).apply()
        }

        val timeStart = prefs.getString("morning_time_hours", "10")!!.toFloat()
        val hoursDiff = (timeStart.toInt() - hoursNow)
        // The fractional part of the hour becomes minutes with rounding, so 8.25 gives 15 and 8.1
        // gives 6.
        val minutesDiff: Int = ((60 * (timeStart.toFloat() - timeStart.toInt())).roundToInt() - minutesNow)
        return (if (hoursDiff * 60 + minutesDiff > 0) {
            hoursDiff * DateUtils.HOUR_IN_MILLIS
        } else {
            hoursDiff * DateUtils.HOUR_IN_MILLIS + DateUtils.DAY_IN_MILLIS
        }) + minutesDiff * DateUtils.MINUTE_IN_MILLIS
    }

    /**
     * Works the same way as getMorningMillis, with key lunch_time_hours and default 14. At 15:00
     * the difference is -60 min, which is not positive, so a day is added: -1 h + 24 h = 23 h. At
     * exactly 14:00 the result is a full day.
     */
    fun getLunchMillis(context: Context, now: TimeWrapper): Long {
        val hoursNow = now.getHour()
        val minutesNow = now.getMinute()

        val prefs: SharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val installDateKey = "install_date"
        if (!prefs.contains(installDateKey)) {
            val time = TimeWrapper()
            prefs.edit().putString(installDateKey, time.formatIso()).apply()
        }

        val timeStart = prefs.getString("lunch_time_hours", "14")!!.toFloat()
        val hoursDiff = (timeStart.toInt() - hoursNow)
        val minutesDiff: Int = ((60 * (timeStart.toFloat() - timeStart.toInt())).roundToInt() - minutesNow)
        return (if (hoursDiff * 60 + minutesDiff > 0) {
            hoursDiff * DateUtils.HOUR_IN_MILLIS
        } else {
            hoursDiff * DateUtils.HOUR_IN_MILLIS + DateUtils.DAY_IN_MILLIS
        }) + minutesDiff * DateUtils.MINUTE_IN_MILLIS
    }

    /**
     * Works the same way with key evening_time_hours and default 18; at 17:45 it gives 1 h - 45
     * min = 15 min.
     */
    fun getEveningMillis(context: Context, now: TimeWrapper): Long {
        val hoursNow = now.getHour()
        val minutesNow = now.getMinute()

        val prefs: SharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val installDateKey = "install_date"
        if (!prefs.contains(installDateKey)) {
            val time = TimeWrapper()
            prefs.edit().putString(installDateKey, time.formatIso()).apply()
        }

        val timeStart = prefs.getString("evening_time_hours", "18")!!.toFloat()
        val hoursDiff = (timeStart.toInt() - hoursNow)
        val minutesDiff: Int = ((60 * (timeStart.toFloat() - timeStart.toInt())).roundToInt() - minutesNow)
        return (if (hoursDiff * 60 + minutesDiff > 0) {
            hoursDiff * DateUtils.HOUR_IN_MILLIS
        } else {
            hoursDiff * DateUtils.HOUR_IN_MILLIS + DateUtils.DAY_IN_MILLIS
        }) + minutesDiff * DateUtils.MINUTE_IN_MILLIS
    }

}
