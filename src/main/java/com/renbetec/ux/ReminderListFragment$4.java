/*
 * Returns DateHelper.computeRescheduleTime for a reminder, measured from its fire time or, when
 * that is earlier, from the given alarm time.
 */
package com.renbetec.ux;

import com.renbetec.util.DateHelper;
import com.renbetec.io.model.Reminder;

public final class ReminderListFragment$4 implements DateHelper.SnoozeTimeComparator {
	final ReminderListFragment fragment;

	public ReminderListFragment$4(ReminderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public long getSnoozeTime(Reminder reminder, DateHelper.DateTimeValue alarmInSnoozeTime) {
		long time;
		// The else branch also covers a fire time equal to the alarm time.
		if (reminder.dateFire.before(alarmInSnoozeTime.calendar)) {
			time = DateHelper.computeRescheduleTime(fragment.i(), alarmInSnoozeTime);
		} else {
			time = DateHelper.computeRescheduleTime(fragment.i(), new DateHelper.DateTimeValue(reminder.dateFire));
		}
		return time;
	}
}
