/*
 * Shows a settings screen of seven rows: four snooze lengths and morning, lunch and evening times,
 * all read from prefs. A row click writes the row position into model.countSource, and the
 * model.count observer turns a position into a duration or time picker dialog, tagged with a
 * number and preloaded with the stored value. Picker results come back on
 * dialogViewModel.durationPickerArgs or timeArgs as Int arrays headed by that tag. Their observers
 * save the value as a string preference and then rebuild the adapter so the rows show it. Row
 * order in buildOptionsAdapter has to match the OPTION_ constants.
 */
package com.renbetec.ux.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsSetup
import app.core.ConsumableEvent
import app.core.ConsumableEventObserver
import app.core.DateTimeFormats
import app.databinding.layout.RecyclerBaseBinding
import app.reminder.ui.BaseActivity
import app.dialogs.DurationPickerDialogFragment
import app.dialogs.TimePickerDialogFragment
import app.settings.CounterViewModel
import app.ui.widget.DividerItemDecoration
import com.renbetec.R
import java.util.Calendar
import kotlin.math.roundToInt

class SettingsSnoozeActivity : BaseActivity() {
  companion object {
    // Positions of the options in the list
    private const val OPTION_SNOOZE_1 = 0
    private const val OPTION_SNOOZE_2 = 1
    private const val OPTION_SNOOZE_3 = 2
    private const val OPTION_SNOOZE_4 = 3
    /**
     * Positions 4 to 6 are the time rows, which buildOptionsAdapter adds in the order morning,
     * lunch, evening.
     */
    private const val OPTION_TIME_MORNING = 4
    private const val OPTION_TIME_LUNCH = 5
    private const val OPTION_TIME_EVENING = 6

    // Tags of the picker dialogs, matched against the first value of their results
    private const val TAG_SNOOZE_MIN = 15
    /**
     * These numbers are only identifiers for the dialogs. Editing a snooze length leaves its tag
     * unchanged, so TAG_SNOOZE_30 still names the second row whatever duration it stores.
     */
    private const val TAG_SNOOZE_30 = 30
    private const val TAG_SNOOZE_45 = 45
    private const val TAG_SNOOZE_60 = 60
    /**
     * Time tags come back on timeArgs and snooze tags on durationPickerArgs, so a value only has to be
     * unique within its own group. Each one is shown as the dialog's fragment tag and is compared
     * against element 0 of the result.
     */
    private const val TAG_TIME_MORNING = 1
    private const val TAG_TIME_EVENING = 2
    private const val TAG_TIME_LUNCH = 3
  }

  /**
   * Assigned in onCreate. OptionViewHolder reaches it through context.model on every click.
   */
  lateinit var model: CounterViewModel
  /**
   * The result observers use it to swap in a fresh adapter after each save.
   */
  lateinit var binding: RecyclerBaseBinding
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set before setContentView, so the layout is inflated with the chosen theme.
    setTheme(prefs.getAppTheme().noTitleBarTheme)
    val dialogViewModel = dialogViewModel
    model = getViewModel(CounterViewModel::class.java)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_snooze)
    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    binding.recyclerView1.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
    // The second argument is 16 dp converted to pixels. For example, density 2.0 gives 32.
    val dividerDecoration = DividerItemDecoration(
      this, (16 * resources.displayMetrics.density).toInt()
    )
    binding.recyclerView1.addItemDecoration(dividerDecoration)
    binding.recyclerView1.adapter = buildOptionsAdapter()
    // Maps a clicked row position to its picker. A position outside 0 to 6 matches no branch and
    // opens nothing.
    model.count.observe(this, ConsumableEventObserver { option: Int ->
      when (option) {
        OPTION_SNOOZE_1 -> {
          // The stored snooze length is in minutes and is split for the picker. For example, 1570
          // gives 1570 / 1440 = 1 day, a leftover of 130, 130 / 60 = 2 hours, and 130 - 120 = 10
          // minutes.
          val snoozeLength1Minutes = prefs.getSnoozeMinMinutes()
          val snoozeLength1Days = snoozeLength1Minutes.toInt() / 1440
          val leftover1 = snoozeLength1Minutes - snoozeLength1Days * 1440
          val snoozeLength1Hours = leftover1.toInt() / 60
          val snoozeLength1Minutes1 = (leftover1 - snoozeLength1Hours * 60).toInt()

          // The picker reads its title and starting days, hours and minutes from these extra_
          // keys.
          val durationDialog = DurationPickerDialogFragment()
          val args = Bundle()
          args.putString("extra_title", resources.getString(R.string.choose_time))
          args.putInt("extra_default_days", snoozeLength1Days)
          args.putInt("extra_default_hours", snoozeLength1Hours)
          args.putInt("extra_default_minutes", snoozeLength1Minutes1)
          durationDialog.arguments = args
          // The tag string, such as "15", is what the durationPickerArgs observer uses to pick the
          // preference key for the result.
          durationDialog.show(supportFragmentManager, TAG_SNOOZE_MIN.toString())
        }

        OPTION_SNOOZE_2 -> {
          // Same days, hours and minutes split as the first row, applied to the second stored
          // length.
          val snoozeLength2Minutes = prefs.getSnooze30Minutes()
          val snoozeLength2Days = snoozeLength2Minutes.toInt() / 1440
          val leftover2 = snoozeLength2Minutes - snoozeLength2Days * 1440
          val snoozeLength2Hours = leftover2.toInt() / 60
          val snoozeLength2Minutes1 = (leftover2 - snoozeLength2Hours * 60).toInt()

          val durationDialog = DurationPickerDialogFragment()
          val args = Bundle()
          args.putString("extra_title", resources.getString(R.string.choose_time))
          args.putInt("extra_default_days", snoozeLength2Days)
          args.putInt("extra_default_hours", snoozeLength2Hours)
          args.putInt("extra_default_minutes", snoozeLength2Minutes1)
          durationDialog.arguments = args
          durationDialog.show(supportFragmentManager, TAG_SNOOZE_30.toString())
        }

        OPTION_SNOOZE_3 -> {
          // Same split for the third stored length.
          val snoozeLength3Minutes = prefs.getSnooze45Minutes()
          val snoozeLength3Days = snoozeLength3Minutes.toInt() / 1440
          val leftover3 = snoozeLength3Minutes - snoozeLength3Days * 1440
          val snoozeLength3Hours = leftover3.toInt() / 60
          val snoozeLength3Minutes1 = (leftover3 - snoozeLength3Hours * 60).toInt()

          val durationDialog = DurationPickerDialogFragment()
          val args = Bundle()
          args.putString("extra_title", resources.getString(R.string.choose_time))
          args.putInt("extra_default_days", snoozeLength3Days)
          args.putInt("extra_default_hours", snoozeLength3Hours)
          args.putInt("extra_default_minutes", snoozeLength3Minutes1)
          durationDialog.arguments = args
          durationDialog.show(supportFragmentManager, TAG_SNOOZE_45.toString())
        }

        OPTION_SNOOZE_4 -> {
          // Same split for the fourth stored length.
          val snoozeLength4Minutes = prefs.getSnooze60Minutes()
          val snoozeLength4Days = snoozeLength4Minutes.toInt() / 1440
          val leftover4 = snoozeLength4Minutes - snoozeLength4Days * 1440
          val snoozeLength4Hours = leftover4.toInt() / 60
          val snoozeLength4Minutes1 = (leftover4 - snoozeLength4Hours * 60).toInt()

          val durationDialog = DurationPickerDialogFragment()
          val args = Bundle()
          args.putString("extra_title", resources.getString(R.string.choose_time))
          args.putInt("extra_default_days", snoozeLength4Days)
          args.putInt("extra_default_hours", snoozeLength4Hours)
          args.putInt("extra_default_minutes", snoozeLength4Minutes1)
          durationDialog.arguments = args
          durationDialog.show(supportFragmentManager, TAG_SNOOZE_60.toString())
        }

        OPTION_TIME_MORNING -> {
          val morningTimePickerDialogFragment = TimePickerDialogFragment()
          val args1 = Bundle()
          // The integer part of the fractional hours is the hour. The fraction becomes minutes on
          // the next lines.
          args1.putInt("extra_default_hours", prefs.getMorningTimeHours().toInt())
          // Times are kept as fractional hours. For example, 7.5 gives hour 7 and (7.5 - 7) * 60 =
          // 30 minutes, rounded so that 7:10 (7.1666665) gives 10.
          val morningMinutes = ((prefs.getMorningTimeHours() - prefs.getMorningTimeHours().toInt()) * 60).roundToInt()
          args1.putInt("extra_default_minutes", morningMinutes)
          morningTimePickerDialogFragment.setArguments(args1)
          morningTimePickerDialogFragment.show(supportFragmentManager, TAG_TIME_MORNING.toString())
        }

        OPTION_TIME_LUNCH -> {
          val lunchTimePickerDialogFragment = TimePickerDialogFragment()
          val args2 = Bundle()
          // Same hour and minute split as the morning row, using the lunch preference.
          args2.putInt("extra_default_hours", prefs.getLunchTimeHours().toInt())
          val lunchMinutes = ((prefs.getLunchTimeHours() - prefs.getLunchTimeHours().toInt()) * 60).roundToInt()
          args2.putInt("extra_default_minutes", lunchMinutes)
          lunchTimePickerDialogFragment.setArguments(args2)
          lunchTimePickerDialogFragment.show(supportFragmentManager, TAG_TIME_LUNCH.toString())
        }

        OPTION_TIME_EVENING -> {
          val eveningTimePickerDialogFragment = TimePickerDialogFragment()
          val args3 = Bundle()
          // Same hour and minute split, using the evening preference.
          args3.putInt("extra_default_hours", prefs.getEveningTimeHours().toInt())
          val eveningMinutes = ((prefs.getEveningTimeHours() - prefs.getEveningTimeHours().toInt()) * 60).roundToInt()
          args3.putInt("extra_default_minutes", eveningMinutes)
          eveningTimePickerDialogFragment.setArguments(args3)
          eveningTimePickerDialogFragment.show(supportFragmentManager, TAG_TIME_EVENING.toString())
        }
      }
    })
    // A result array holds the tag at index 0 and the chosen duration at index 1. The tag picks
    // which of the four keys gets the duration as a string. A tag matching none of them saves
    // nothing, but the list is still rebuilt.
    dialogViewModel.durationPickerArgs.observe(this, ConsumableEventObserver { it: Array<Int> ->
      val option = it[0]
      val duration = it[1]
      when (option) {
        TAG_SNOOZE_MIN -> prefs.prefs.edit().putString("snooze_min_minutes", duration.toString()).apply()
        TAG_SNOOZE_30 -> prefs.prefs.edit().putString("snooze_30_minutes", duration.toString()).apply()
        TAG_SNOOZE_45 -> prefs.prefs.edit().putString("snooze_45_minutes", duration.toString()).apply()
        TAG_SNOOZE_60 -> prefs.prefs.edit().putString("snooze_60_minutes", duration.toString()).apply()
      }
      // buildOptionsAdapter rereads prefs, so the new adapter shows the value just saved.
      binding.recyclerView1.adapter = buildOptionsAdapter()
    })
    // A result array holds the tag, the hours and the minutes. The time is stored as fractional
    // hours, so 18 and 45 become 18 + 45 / 60f = 18.75, which the split in the count observer
    // turns back into 18 and 45.
    dialogViewModel.timeArgs.observe(this, ConsumableEventObserver { it: Array<Int> ->
      val option = it[0]
      val hours = it[1]
      val minutes = it[2]
      when (option) {
        TAG_TIME_MORNING -> prefs.prefs.edit()
          .putString("morning_time_hours", (hours + minutes / 60f).toString())
          .apply()
        TAG_TIME_EVENING -> prefs.prefs.edit()
          .putString("evening_time_hours", (hours + minutes / 60f).toString())
          .apply()
        TAG_TIME_LUNCH -> prefs.prefs.edit()
          .putString("lunch_time_hours", (hours + minutes / 60f).toString())
          .apply()
      }
      // Rebuilt for the same reason as after a duration result.
      binding.recyclerView1.adapter = buildOptionsAdapter()
    })
    // Called last, after the views and all three observers are set up.
    AnalyticsSetup.initialize(this)
  }

  /**
   * Builds one display string per row, in the order the OPTION_ constants expect. Snooze rows show
   * the formatted duration, and time rows show the label followed by the short time. A single
   * Calendar is reused, and each time is formatted before the next block overwrites its hour and
   * minute.
   */
  fun buildOptionsAdapter(): OptionsAdapter {
    val options = ArrayList<String>()
    options.add(DateTimeFormats.formatDuration(this, prefs.getSnoozeMinMinutes()))
    options.add(DateTimeFormats.formatDuration(this, prefs.getSnooze30Minutes()))
    options.add(DateTimeFormats.formatDuration(this, prefs.getSnooze45Minutes()))
    options.add(DateTimeFormats.formatDuration(this, prefs.getSnooze60Minutes()))
    val calendar = Calendar.getInstance()

    val morningHours = prefs.getMorningTimeHours()
    val morningHoursInt = morningHours.toInt()
    calendar[Calendar.HOUR_OF_DAY] = morningHoursInt
    // The fraction of an hour is rounded to whole minutes. For example, 12.25 gives hour 12 and
    // 0.25 * 60 = 15.
    calendar[Calendar.MINUTE] = ((morningHours - morningHoursInt) * 60f).roundToInt()
    val morningTime = DateTimeFormats.TimeWrapper(calendar, true)
    // Produces text of the form "label: time".
    options.add(getString(R.string.prefs_morning_time_hours) + ":" + " " + morningTime.getShortTime(this, true))

    val lunchHours = prefs.getLunchTimeHours()
    val lunchHoursInt = lunchHours.toInt()
    calendar[Calendar.HOUR_OF_DAY] = lunchHoursInt
    calendar[Calendar.MINUTE] = ((lunchHours - lunchHoursInt) * 60f).roundToInt()
    val lunchTime = DateTimeFormats.TimeWrapper(calendar, true)
    options.add(getString(R.string.prefs_lunch_time_hours) + ":" + " " + lunchTime.getShortTime(this, true))

    val eveningHours = prefs.getEveningTimeHours()
    val eveningHoursInt = eveningHours.toInt()
    calendar[Calendar.HOUR_OF_DAY] = eveningHoursInt
    calendar[Calendar.MINUTE] = ((eveningHours - eveningHoursInt) * 60f).roundToInt()
    val eveningTime = DateTimeFormats.TimeWrapper(calendar, true)
    options.add(getString(R.string.prefs_evening_time_hours) + ":" + " " + eveningTime.getShortTime(this, true))

    return OptionsAdapter(this, options)
  }

  /**
   * Typed to the activity rather than a plain Context, so view holders can reach its model when a
   * row is clicked.
   */
  class OptionsAdapter(private val context: SettingsSnoozeActivity, private val options: List<String>) :
    RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OptionViewHolder {
      return OptionViewHolder(
        LayoutInflater.from(context).inflate(R.layout.list_item_base, viewGroup, false)
      )
    }

    /**
     * Assumes the root view of list_item_base is a TextView, since the cast fails otherwise.
     */
    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
      (holder.itemView as TextView).text = options[position]
    }

    override fun getItemCount() = options.size

    /**
     * Declared inner so that onClick can use the adapter's context.
     */
    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
      init {
        itemView.setOnClickListener(this)
      }

      override fun onClick(view: View) {
        // layoutPosition is the row index, which equals the matching OPTION_ constant while rows
        // keep their build order. It is wrapped in a ConsumableEvent before being set on
        // countSource.
        context.model.countSource.value = ConsumableEvent(layoutPosition)
      }
    }
  }
}
