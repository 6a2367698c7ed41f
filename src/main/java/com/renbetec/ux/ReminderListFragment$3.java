/*
 * Returns DateHelper.computeRepeatTime for a reminder, based on the later of its fire time and the
 * given alarm time; the fragment is held only to pass its i() result.
 */
package com.renbetec.ux;

import com.renbetec.util.DateHelper;
import com.renbetec.io.model.Reminder;

public final class ReminderListFragment$3 implements DateHelper.SnoozeTimeComparator {

    final ReminderListFragment fragment;

    public ReminderListFragment$3(ReminderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long getSnoozeTime(Reminder reminder, DateHelper.DateTimeValue alarmInSnoozeTime) {
        long time;
        // Equal times fall to the else branch and wrap dateFire.
        if (reminder.dateFire.before(alarmInSnoozeTime.calendar)) {
            time = DateHelper.computeRepeatTime(fragment.i(), alarmInSnoozeTime);
        } else {
            time = DateHelper.computeRepeatTime(fragment.i(), new DateHelper.DateTimeValue(reminder.dateFire));
        }
        return time;
    }
}
