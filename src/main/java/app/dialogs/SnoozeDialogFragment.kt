/*
 * Shows a dialog with day, hour, minute and, in 12-hour mode, AM/PM pickers for choosing a snooze
 * time. It starts from a time and a JSON reminder list passed as fragment arguments. The picker
 * listeners share one TimeWrapper and shift it as the user scrolls. updatePickers reads it back
 * into every picker, keeping the day label, hour and AM/PM state consistent. OK posts that time
 * together with the reminders to the dialog view model.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.core.CalendarJsonAdapter
import app.core.ConsumableEvent
import app.core.DateTimeFormats.TimeWrapper
import app.dialogs.Dialogs.BaseDialogFragment
import com.google.gson.GsonBuilder
import com.renbetec.R
import com.renbetec.room.Reminder
import net.simonvt.numberpicker.NumberPicker
import unnamed.PickerValueListener
import java.util.Calendar
import java.util.GregorianCalendar

class SnoozeDialogFragment : BaseDialogFragment() {
    /**
     * Set only in onCreate from the arguments, so arguments must be present before OK builds
     * SnoozeData.
     */
    lateinit var reminderList: List<Reminder>
    /**
     * The listeners shift this object in place; onCreate replaces it with the time parsed from
     * extra_time.
     */
    var time = TimeWrapper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, extra_time is required: the !! throws if it is absent.
        arguments?.let { args ->
            time = TimeWrapper(args.getString("extra_time")!!)

            val token = ReminderListType()
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setPrettyPrinting()
                .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                .create()

            // A missing list parses "[]" into an empty list. Calendar and GregorianCalendar fields
            // are read through CalendarJsonAdapter.
            reminderList = gson.fromJson(args.getString("extra_reminder_list", "[]"), token.type)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogViewModel = dialogViewModel

        val builder = AlertDialog.Builder(activity)

        builder.setTitle(R.string.choose_time)

        // setup view
        // inflate chooser view
        activity?.let { activity ->
            val time = this.time

            val inflater = LayoutInflater.from(activity)
            @SuppressLint("InflateParams") val layout = inflater.inflate(R.layout.dialog_date, null)

            val dayPicker = layout.findViewById<View>(R.id.numberPicker1) as NumberPicker
            val hourPicker = layout.findViewById<View>(R.id.numberPicker2) as NumberPicker
            val minutePicker = layout.findViewById<View>(R.id.numberPicker3) as NumberPicker
            val amPmPicker = layout.findViewById<View>(R.id.numberPicker4) as NumberPicker

            val is24Hour = DateFormat.is24HourFormat(activity)
            val ampmPickerVisibility = if (is24Hour) View.GONE else View.VISIBLE
            amPmPicker.visibility = ampmPickerVisibility

            // Labels start from the snooze time if it is past, otherwise from now, so index 0 is
            // the earlier of the two.
            val cur = if (time.isPast()) TimeWrapper(time) else TimeWrapper()
            val days = mutableListOf<String>()
            // Builds 1001 labels, one per day, while the picker spans indices 0–999. updatePickers
            // finds a day's index by matching label text.
            for (i in 0..1000) {
                days.add(cur.getRelativeDayLabel(activity))
                cur.shiftMillis(DateUtils.DAY_IN_MILLIS)
            }

            Dialogs.setupNumberPicker(dayPicker, 0, 999, days.toTypedArray(), false, true)
            dayPicker.setOnValueChangedListener(PickerValueListener(0, time))

            // 12-hour mode shows hours 1–12 next to the AM/PM picker; 24-hour mode shows 0–23.
            val start = if (is24Hour) 0 else 1
            val end = if (is24Hour) 23 else 12
            Dialogs.setupNumberPicker(hourPicker, start, end, null, true, false)
            val hlistener =
                HourPickerListener(this, time, is24Hour, activity, days.toTypedArray(), dayPicker, hourPicker, minutePicker, amPmPicker)
            hourPicker.setOnValueChangedListener(hlistener)

            val startMinute = 0
            val endMinute = Dialogs.durationToIndex(1)
            Dialogs.setupNumberPicker(minutePicker, startMinute, endMinute, null, true, false)
            minutePicker.setOnValueChangedListener(PickerValueListener(1, this))

            val ampmValues = arrayOf(
                activity.getString(R.string.am),
                activity.getString(R.string.pm)
            )
            val startAmpm = 0
            val endAmpm = 1
            Dialogs.setupNumberPicker(amPmPicker, startAmpm, endAmpm, ampmValues, false, true)
            val ampmPickerListener =
                AmPmPickerListener(this, time, hourPicker, activity, days.toTypedArray(), dayPicker, minutePicker, amPmPicker)
            amPmPicker.setOnValueChangedListener(ampmPickerListener)

            // important: setup auto advance between hour and minute inputs
            val hourInput = hourPicker.findViewById<View>(R.id.np__numberpicker_input) as EditText
            val minuteInput = minutePicker.findViewById<View>(R.id.np__numberpicker_input) as EditText
            hourInput.setOnEditorActionListener(FocusOnDoneListener(minuteInput))
            hourInput.addTextChangedListener(AutoAdvanceWatcher(minuteInput))

            // Initial sync from the time. A minutesAlignment of 1 makes the minute picker show the
            // raw minute.
            updatePickers(activity, time, days.toTypedArray(), 1, dayPicker, hourPicker, minutePicker, amPmPicker)

            builder.setView(layout)
        }

        // ok
        builder.setPositiveButton(R.string.ok) { di, _ ->
            di.dismiss()

            // Posts only if the view model and snoozeOtherTime exist. this.time is the same object the
            // picker listeners shifted, so the user's edits are included.
            dialogViewModel?.snoozeOtherTime?.let {
                val res = SnoozeData(time, reminderList)
                it.postValue(ConsumableEvent(res))
            }
        }

        // cancel
        builder.setNegativeButton(R.string.cancel, DismissClickListener)

        return builder.create()
    }

    /**
     * Pushes the current time into all four pickers. It is called once at setup and again by the
     * hour and AM/PM listeners when a change crosses 12.
     */
    fun updatePickers(
        c: Context,
        time: TimeWrapper,
        dayValues: Array<String>,
        minutesAlignment: Int,
        dayPicker: NumberPicker,
        hourPicker: NumberPicker,
        minutePicker: NumberPicker,
        amPmPicker: NumberPicker,
    ) {
        val day = time.getRelativeDayLabel(c)
        // Labels are compared ignoring case, and the first match wins.
        dayPicker.value = dayValues.indexOfFirst { it.equals(day, true) }

        val hour = time.hour
        val cal = time.calendar
        // Uses HOUR_OF_DAY in 24-hour mode and HOUR, the hour within the half-day, otherwise,
        // matching the picker range chosen in onCreateDialog.
        val field = if (DateFormat.is24HourFormat(c)) Calendar.HOUR_OF_DAY else Calendar.HOUR
        hourPicker.value = cal[field]

        // Example: minute 45 with alignment 1 gives index 45; with alignment 15 it would give 45 /
        // 15 = 3.
        minutePicker.value = time.minute / minutesAlignment
        // Hours 12–23 select PM (index 1) and 0–11 select AM (index 0), independent of the hour
        // picker's display mode.
        amPmPicker.value = if (hour >= 12) 1 else 0
    }

    /**
     * Payload posted on OK; it holds the shared TimeWrapper itself, so it carries the user's
     * edits.
     */
    data class SnoozeData(val time: TimeWrapper, val reminders: List<Reminder>)
}
