package com.renbetec.io.model;

import com.renbetec.util.DateHelper;
import com.renbetec.ux.base.ReminderAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

/**
 * The main entity reminder
 */
public class Reminder {

    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_ACTIVATED = "ACTIVATED";

    /**
     * Source retention only, so this annotation is gone at runtime and cannot be read by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface R1Status {
    }

    @CursorField(fieldName = "reminder_id")
    public Long reminderId;

    @CursorField(fieldName = "date_fire")
    public Calendar dateFire;

    @CursorField(fieldName = "date_create")
    public Calendar dateCreate;

    @CursorField(fieldName = "desc")
    public String description;

    @CursorField(fieldName = "extra_alarm_data")
    public String extraAlarmData;

    @CursorField(fieldName = "_id")
    public Long id;

    // one of the STATUS_ values
    @CursorField(fieldName = "status")
    public String status;

    @CursorField(fieldName = "status_data")
    public String statusData;

    @CursorField(fieldName = "sound")
    public String sound;

    @CursorField(fieldName = "sound_data")
    public String soundData;

    /**
     * Intent uri and action, e.g. a "tel:" uri with a dial action.
     */
    @CursorField(fieldName = "extra_uri")
    public String extraUri;
    @CursorField(fieldName = "extra_action")
    public String extraAction;
    @CursorField(fieldName = "extra_data1")
    public String extraData1;
    @CursorField(fieldName = "extra_data2")
    public String extraData2;
    @CursorField(fieldName = "extra_data3")
    public String extraData3;

    /**
     * UI specific type
     */
    public ReminderAdapter.ViewHolderType r1ViewHolderType;

    public Reminder() {
    }

    /**
     * Shallow copy constructor; the view holder type is not copied.
     *
     * @param original - original instance to be copied
     */
    public Reminder(final Reminder original) {
        // Copies the fifteen cursor-mapped fields; r1ViewHolderType stays null. Calendar
        // references are shared, so changing a date in place on one copy changes it on the other.
        this.reminderId = original.reminderId;
        this.dateFire = original.dateFire;
        this.dateCreate = original.dateCreate;
        this.description = original.description;
        this.extraAlarmData = original.extraAlarmData;
        this.id = original.id;
        this.status = original.status;
        this.statusData = original.statusData;
        this.sound = original.sound;
        this.soundData = original.soundData;
        this.extraUri = original.extraUri;
        this.extraAction = original.extraAction;
        this.extraData1 = original.extraData1;
        this.extraData2 = original.extraData2;
        this.extraData3 = original.extraData3;
    }

    public static DateHelper.DateTimeValue getNextRemindTimeWrapper(final Reminder reminder) {
        return getNextRemindTimeWrapper(reminder, new DateHelper.DateTimeValue());
    }

    /**
     * Determines next remind date time from current reminder state
     *
     * @param reminder     - reminder to be remind again
     * @param limitedValue - lower bound; the later of it and the fire date is used
     * @return - next planned Alarm time
     */
    public static DateHelper.DateTimeValue getNextRemindTimeWrapper(
            final Reminder reminder,
            final DateHelper.DateTimeValue limitedValue) {
        DateHelper.DateTimeValue nextMinValue;
        final String extraAlarmData = reminder.extraAlarmData;
        // Without repeat data the fire date is returned as it is, without any period added.
        if (extraAlarmData == null || extraAlarmData.length() == 0) {
            return new DateHelper.DateTimeValue(reminder.dateFire);
        }

        // Expected form is "<type>;<start>", where type is 1, 7, 30 or 365 and start is parsed by
        // DateTimeValue. A non-numeric type throws NumberFormatException.
        final String[] split = extraAlarmData.split(";");
        if (split.length < 2) {
            return new DateHelper.DateTimeValue(reminder.dateFire);
        }
        int alarmType = Integer.parseInt(split[0]);

        nextMinValue = new DateHelper.DateTimeValue(split[1]);
        DateHelper.DateTimeValue dateRemindValue = new DateHelper.DateTimeValue(reminder.dateFire);
        // Counting starts from the later of the fire date and the lower bound.
        DateHelper.DateTimeValue currentDate = dateRemindValue.isAfter(limitedValue) ? new DateHelper.DateTimeValue(dateRemindValue) : new DateHelper.DateTimeValue(limitedValue);
        switch (alarmType) {
            // every day
            case 1: {
                if (nextMinValue.isBefore(currentDate)) {
                    // Adds whole days until the result lies strictly after currentDate. Example:
                    // currentDate is 3 days 2 hours after start, so 3 + 1 = 4 days are added and
                    // the result is 22 hours after currentDate.
                    nextMinValue.addMillis((((currentDate.calendar.getTime().getTime() - nextMinValue.calendar.getTime().getTime()) / 86400000L) + 1L) * 86400000L);
                } else {
                    // Even when start is equal to or after currentDate, one full period is still
                    // added.
                    nextMinValue.addMillis(86400000L);
                }
                break;
            }
            // every week
            case 7: {
                if (nextMinValue.isBefore(currentDate)) {
                    // Same stepping as the daily case, using 7 days (604800000 ms) as the period.
                    nextMinValue.addMillis((((currentDate.calendar.getTime().getTime() - nextMinValue.calendar.getTime().getTime()) / 604800000L) + 1L) * 604800000L);
                } else {
                    nextMinValue.addMillis(604800000L);
                }
                break;
            }
            // every month
            case 30: {
                if (nextMinValue.isBefore(currentDate)) {
                    // Months differ in length, so months are added through the calendar rather
                    // than as a fixed number of milliseconds. As in the daily case, the result must
                    // lie strictly after currentDate, so one month more is added when the whole
                    // months between do not yet reach past it.
                    final int months = DateHelper.monthsBetween(nextMinValue.calendar, currentDate.calendar);
                    final DateHelper.DateTimeValue afterMonths = new DateHelper.DateTimeValue(nextMinValue);
                    afterMonths.addMonths(months);
                    nextMinValue.addMonths(afterMonths.isAfter(currentDate) ? months : months + 1);
                } else {
                    nextMinValue.addMonths(1);
                }
                break;
            }
            // every year
            case 365: {
                if (nextMinValue.isBefore(currentDate)) {
                    // Years are also added through the calendar so that leap days are handled by
                    // the calendar rather than a fixed millisecond count; one year more is added
                    // when the whole years between do not yet reach past currentDate.
                    final int years = DateHelper.yearsBetween(nextMinValue.calendar, currentDate.calendar);
                    final DateHelper.DateTimeValue afterYears = new DateHelper.DateTimeValue(nextMinValue);
                    afterYears.addYears(years);
                    nextMinValue.addYears(afterYears.isAfter(currentDate) ? years : years + 1);
                } else {
                    nextMinValue.addYears(1);
                }
                break;
            }
            default: {
                // Any other type code fails the whole call, including saves that compute a next
                // repeat.
                throw new UnsupportedOperationException("no such alarm type " + alarmType);
            }
        }

        return nextMinValue;
    }
}
