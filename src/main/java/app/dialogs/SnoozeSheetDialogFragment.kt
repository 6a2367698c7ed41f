/*
 * Shows a snooze chooser dialog for a list of reminders that arrives as JSON in the fragment
 * arguments. onCreate decodes that list with Gson before onCreateDialog runs. The dialog then
 * fills each option row from the user's preferences and gives each row a SheetClickListener that
 * carries the row's index, this fragment and the shared dialog view model. The Settings button
 * passes the decoded list to the view model as a one-shot event, and getReminderList returns the
 * same list to other code, so both rely on onCreate having set it first.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.CalendarJsonAdapter
import app.core.ConsumableEvent
import unnamed.SheetClickListener
import app.core.Defaults
import app.core.DateTimeFormats
import app.core.DateTimeFormats.TimeWrapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.renbetec.R
import com.renbetec.room.Reminder
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.roundToInt

class SnoozeSheetDialogFragment : Dialogs.BaseDialogFragment() {
    /**
     * Set only in onCreate, and only when arguments exist. Without arguments it stays
     * uninitialized, and reading it from the Settings button or getReminderList throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reminderList: List<Reminder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // Calendar and GregorianCalendar are registered separately because registerTypeAdapter
            // matches the exact declared type, so reminder fields declared as either type go
            // through CalendarJsonAdapter.
            val gson: Gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setPrettyPrinting()
                .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                .create()
            // The TypeToken subclass keeps the Reminder element type at runtime, so Gson builds
            // Reminder objects rather than untyped maps.
            val reminderListType = SnoozeReminderListType().type
            // A missing key falls back to an empty JSON array, which decodes to an empty list
            // rather than null.
            val json = getString("extra_reminder_list", "[]")
            reminderList = gson.fromJson(json, reminderListType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read once and captured by every row listener and by the Settings button. It may be null,
        // in which case the Settings button posts nothing.
        val viewModel = dialogViewModel

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.snooze)

        // With no attached activity no content view is set, and the dialog shows only its title
        // and buttons.
        activity?.let {
            val contentView = LayoutInflater.from(it)
                .inflate(R.layout.dialog_snooze, null)

            val prefs = Defaults.Preferences(it)

            // In the duration rows the label comes from preferences, not from the view id. Indexes
            // 1 to 4 mark these four rows in order.
            contentView.findViewById<TextView>(R.id.dialog_snooze_15min)
                .run {
                    text = DateTimeFormats.formatDuration(it, prefs.getSnoozeMinMinutes())
                    setOnClickListener(SheetClickListener(1, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_30min)
                .run {
                    text = DateTimeFormats.formatDuration(it, prefs.getSnooze30Minutes())
                    setOnClickListener(SheetClickListener(2, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_45min)
                .run {
                    text = DateTimeFormats.formatDuration(it, prefs.getSnooze45Minutes())
                    setOnClickListener(SheetClickListener(3, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_60min)
                .run {
                    text = DateTimeFormats.formatDuration(it, prefs.getSnooze60Minutes())
                    setOnClickListener(SheetClickListener(4, this@SnoozeSheetDialogFragment, viewModel))
                }

            // Times are stored as fractional hours; the fraction becomes minutes
            val morningTime = prefs.getMorningTimeHours()
            // For example, 7.5 gives hour 7 and minute 30. The minute is rounded, so 7:10 stored
            // as 7.1666665 gives 10, not 9.
            val morningHours = morningTime.toInt()
            val morningMins = ((morningTime - morningHours) * 60f).roundToInt()
            val eveningTime = prefs.getEveningTimeHours()
            val eveningHours = eveningTime.toInt()
            val eveningMins = ((eveningTime - eveningHours) * 60f).roundToInt()
            val lunchTime = prefs.getLunchTimeHours()
            val lunchHours = lunchTime.toInt()
            val lunchMins = ((lunchTime - lunchHours) * 60f).roundToInt()
            // One Calendar serves all three anchors and only hour and minute change, so the date,
            // seconds and milliseconds stay those of the current moment. Each TimeWrapper is
            // created directly after its own hour and minute are set.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, morningHours)
            calendar.set(Calendar.MINUTE, morningMins)
            val morning = TimeWrapper(calendar, true)
            calendar.set(Calendar.HOUR_OF_DAY, eveningHours)
            calendar.set(Calendar.MINUTE, eveningMins)
            val evening = TimeWrapper(calendar, true)
            calendar.set(Calendar.HOUR_OF_DAY, lunchHours)
            calendar.set(Calendar.MINUTE, lunchMins)
            val lunch = TimeWrapper(calendar, true)

            contentView.findViewById<TextView>(R.id.dialog_snooze_morning)
                .run {
                    val now = TimeWrapper()
                    // Compares minutes since midnight. At 8:00 (480) with a morning time of 7:30
                    // (450), the test 480 < 450 fails, so the row reads tomorrow in bold. An exact
                    // match also counts as tomorrow.
                    val morningLabel = if (now.hour * 60 + now.minute < morningHours * 60 + morningMins) {
                        getString(R.string.today)
                    } else {
                        "<b>${getString(R.string.tomorrow)}</b>"
                    }
                    // Html.fromHtml renders the b tag in the tomorrow label; x_at_x receives the
                    // label and then the short time.
                    text = Html.fromHtml(getString(R.string.x_at_x, morningLabel, morning.getShortTime(it, true)))
                    setOnClickListener(SheetClickListener(5, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_lunch)
                .run {
                    val now = TimeWrapper()
                    // Same today/tomorrow rule as the morning row, checked against the lunch time.
                    val lunchLabel = if (now.hour * 60 + now.minute < lunchHours * 60 + lunchMins) {
                        getString(R.string.today)
                    } else {
                        "<b>${getString(R.string.tomorrow)}</b>"
                    }
                    text = Html.fromHtml(getString(R.string.x_at_x, lunchLabel, lunch.getShortTime(it, true)))
                    setOnClickListener(SheetClickListener(6, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_evening)
                .run {
                    val now = TimeWrapper()
                    // Same rule again, checked against the evening time, so near midnight all
                    // three rows can read tomorrow.
                    val eveningLabel = if (now.hour * 60 + now.minute < eveningHours * 60 + eveningMins) {
                        getString(R.string.today)
                    } else {
                        "<b>${getString(R.string.tomorrow)}</b>"
                    }
                    text = Html.fromHtml(getString(R.string.x_at_x, eveningLabel, evening.getShortTime(it, true)))
                    setOnClickListener(SheetClickListener(7, this@SnoozeSheetDialogFragment, viewModel))
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_last)
                .run {
                    setOnClickListener(SheetClickListener(8, this@SnoozeSheetDialogFragment, viewModel))
                    // The row is hidden when no last snooze date is stored. The empty-string
                    // fallback below only applies to that hidden case.
                    visibility = if (prefs.getLastSnoozeDate() != null) View.VISIBLE else View.GONE
                    val last = prefs.getLastSnoozeDate()
                    text = last?.getRelativeDayLabel(it, true, false, false) ?: ""
                }

            contentView.findViewById<TextView>(R.id.dialog_snooze_other)
                .run {
                    // Index 0 marks this remaining option, apart from indexes 1 to 8 used above.
                    setOnClickListener(SheetClickListener(0, this@SnoozeSheetDialogFragment, viewModel))
                }

            builder.setView(contentView)
        }

        // Dismisses first, then posts the decoded reminder list as a one-shot event on
        // snoozeSettings for an observer to consume.
        builder.setNeutralButton(R.string.settings, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.dismiss()
                viewModel?.snoozeSettings?.value = ConsumableEvent(reminderList)
            }
        })
        // The positive slot carries the cancel label and only dismisses. SnoozeDismissListener
        // holds no state, so one object serves every dialog.
        builder.setPositiveButton(R.string.cancel, SnoozeDismissListener)

        val dialog = builder.create()

        // Runs after create() so the window exists; the dialog sits at the bottom, centered
        // horizontally. If the window or its attributes are null, the default position stays.
        dialog.window?.attributes?.run {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }

        return dialog
    }

    companion object {
        /**
         * JvmStatic gives Java callers a static method. It returns the list decoded in onCreate.
         */
        @JvmStatic
        fun getReminderList(dialog: SnoozeSheetDialogFragment): List<Reminder> = dialog.reminderList
    }

    /**
     * Subclassing TypeToken captures ArrayList<Reminder> with its element type for Gson.
     */
    class SnoozeReminderListType : TypeToken<ArrayList<Reminder>>()

    private object SnoozeDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }
}
