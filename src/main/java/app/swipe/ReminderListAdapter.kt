/*
 * Turns a list of reminders into a sectioned RecyclerView list. submitReminders sorts the data,
 * inserts a day header before each new day and a footer after the last reminder, then replaces
 * reminders with that decorated list. Each entry's r1ViewHolderType picks one of three holder
 * types, which onCreateViewHolder inflates and onBindViewHolder fills. Selection is kept as
 * adapter positions in selectedPositions and switches reminder rows into a checkbox layout, while
 * clicks on rows and headers are published as positions through clickEventsLive.
 */
package app.swipe

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.Defaults
import app.core.ReminderDateComparator
import app.core.ReminderDayTimeComparator
import app.core.ReminderTimeOfDayComparator
import com.renbetec.R
import com.renbetec.room.Reminder
import java.util.Collections
import kotlin.math.roundToLong
import androidx.lifecycle.MutableLiveData

class ReminderListAdapter(themedContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    private val context: Context = themedContext.applicationContext
    private val settings = Defaults.Preferences(themedContext.applicationContext)
    /**
     * After submitReminders this holds the decorated list, so every position used by the adapter
     * counts headers and the footer too.
     */
    var reminders: List<Reminder> = ArrayList()
    /**
     * Holds adapter positions; as long as it is non-empty, every reminder row is bound in
     * selection layout.
     */
    val selectedPositions: ArrayList<Int> = ArrayList()
    // dynamic dimension/theme values
    private val reminderLayoutId: Int = settings.getFontSize().reminderLayout
    private val textMarginPx: Int
    private val selectingTextMarginPx: Int
    private val marginPx: Int
    private val listTextColorAttr: Int
    private val accentColorAttr: Int
    private val repeatIconAttr: Int
    
    init {
        val resources = themedContext.resources
        val density = resources.displayMetrics.density
        textMarginPx = (96 * density).toInt()
        // At density 2.0: textMarginPx 192, selectingTextMarginPx 144 (48 × 1.5 × 2), marginPx 32.
        selectingTextMarginPx = (48 * 1.5f * density).toInt()
        marginPx = (16 * density).toInt()
        
        val a = themedContext.obtainStyledAttributes(intArrayOf(R.attr.listTextColor, R.attr.colorAccent, R.attr.iconRepeatTag))
        // These are resource ids, not resolved colors or drawables; onBindViewHolder resolves them
        // through the application context.
        listTextColorAttr = a.getResourceId(0, 0)
        accentColorAttr = a.getResourceId(1, 0)
        repeatIconAttr = a.getResourceId(2, 0)
        a.recycle()
    }
    
    // pass event to host activity & activate click animation
    private val clickEvents = MutableLiveData<ConsumableEvent<Int>>()   // position clicked, single click/toggleSelection
    val clickEventsLive: LiveData<ConsumableEvent<Int>> = clickEvents
    
    override fun getItemCount() = reminders.size
    
    override fun getItemViewType(position: Int): Int {
        // Entries without r1ViewHolderType yield -1, which onCreateViewHolder rejects with
        // UnsupportedOperationException.
        return reminders[position].r1ViewHolderType?.typeId ?: -1
    }
    
    override fun onBindViewHolder(myholder: RecyclerView.ViewHolder, position: Int) {
        val holder = myholder as BaseViewHolder
        when (holder.viewType) {
            ViewType.SECTION -> {
                val (_, tcal) = reminders[position]
                holder as SectionViewHolder
                holder.itemView.visibility = View.VISIBLE
                val twCurrent = DateTimeFormats.TimeWrapper(tcal)
                val twNow = DateTimeFormats.TimeWrapper()
                val relFirstAlternate = twCurrent.getRelativeDayLabel(context, false, false, false, true, true, true, true)
                // Headers for another year get the year number appended after the day label.
                if (twCurrent.getYear() != twNow.getYear()) {
                    // append the year if it is not the current one
                    if (relFirstAlternate.contains(" ")) {
                        val sb = SpannableStringBuilder(relFirstAlternate)
                        sb.append(" ")
                        sb.append(String.format("%d", twCurrent.getYear()))
                        // The bold span covers the label from its first space to its original end,
                        // and the year was appended before the span was set, so the year stays
                        // regular; a label "A B" becomes "A" plain and " B" bold.
                        sb.setSpan(StyleSpan(Typeface.BOLD), relFirstAlternate.indexOf(" "), relFirstAlternate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.titleView.text = sb
                    } else {
                        val sb = StringBuilder(relFirstAlternate)
                        sb.append(" ").append(String.format("%d", twCurrent.getYear()))
                        holder.titleView.text = sb.toString()
                    }
                } else {
                    if (relFirstAlternate.contains(" ")) {
                        val sb = SpannableStringBuilder(relFirstAlternate) // make all but the 1st word bold
                        sb.setSpan(StyleSpan(Typeface.BOLD), relFirstAlternate.indexOf(" "), relFirstAlternate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.titleView.text = sb
                    } else {
                        holder.titleView.text = relFirstAlternate
                    }
                }
                // make section header disappear if it is the last item or the next one is also a section header
                holder.titleView.visibility = if (position + 1 == itemCount || getItemViewType(position + 1) == ViewType.SECTION.typeId) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            ViewType.LAST -> {
                // do nothing - nothing to bind
            }
            ViewType.REMINDER -> {
                val reminder = reminders[position]
                holder as ReminderViewHolder
                val tw = DateTimeFormats.TimeWrapper(reminder.dateFire)
                holder.timeView.text = tw.getShortTime(context, false)
                holder.amPmView.text = tw.getAmPm(context)
                // INVISIBLE rather than GONE keeps the space of the AM/PM label in 24-hour mode.
                holder.amPmView.visibility = if (DateFormat.is24HourFormat(context)) View.INVISIBLE else View.VISIBLE
                // adjust textcolor+strikethrough
                holder.timeView.setTextColor(context.resources.getColor(if (reminder.status == "ACTIVATED") accentColorAttr else listTextColorAttr))
                // Both branches are needed because recycled holders keep the paint flags of the
                // row they showed before.
                if (reminder.status == "COMPLETED") {
                    holder.timeView.paintFlags = holder.timeView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    holder.timeView.paintFlags = holder.timeView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                holder.labelView.text = Reminder.getReminderTitle(context, reminder)
                // A null extraAlarmData counts as not repeating.
                val isRepeating = reminder.extraAlarmData?.isNotEmpty() ?: false
                // The repeat icon sits at the end side of the label; a resource id of 0 removes
                // any icon left from a recycled row.
                holder.labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (isRepeating) repeatIconAttr else 0, 0)
                // checkbox is shown while selecting, the time otherwise
                holder.checkBox.visibility = if (selectedPositions.isNotEmpty()) View.VISIBLE else View.GONE
                holder.timeContainer.visibility = if (selectedPositions.isEmpty()) View.VISIBLE else View.INVISIBLE
                // Matches the same adapter positions that toggleSelection stores.
                holder.checkBox.isChecked = selectedPositions.contains(position)
                // listview margins
                holder.textLayoutParams.setMargins(when {
                    selectedPositions.isNotEmpty() -> selectingTextMarginPx
                    else -> textMarginPx  // empty or no selections
                }, 0, marginPx, 0)
            }
        }
    }
    
    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // identify viewtype from its type id
        var vType: ViewType? = null
        // Linear search over the three types; an id that matches none falls through to the
        // exception below.
        for (viewtype in ViewType.values()) {
            if (viewtype.typeId == viewType) {
                vType = viewtype
                break
            }
        }
        if (vType == null) {
            throw UnsupportedOperationException("No such ViewHolder type with id=$viewType")
        }
        // inflate holder types
        return when (vType) {
            ViewType.REMINDER -> {
                // Reminder rows use the font-size layout instead of vType.layoutId, which is -1
                // for REMINDER.
                val view = LayoutInflater.from(vg.context).inflate(reminderLayoutId, vg, false)
                ReminderViewHolder(view, this)
            }
            ViewType.SECTION -> {
                val view = LayoutInflater.from(vg.context).inflate(vType.layoutId, vg, false)
                SectionViewHolder(view, this)
            }
            ViewType.LAST -> {
                val view = LayoutInflater.from(vg.context).inflate(vType.layoutId, vg, false)
                LastViewHolder(view, this)
            }
        }
    }
    
    /**
     * Collections.sort sorts the passed list in place before it is decorated. No notify call is
     * made here, so the caller has to tell the RecyclerView about the new data.
     */
    fun submitReminders(rems: List<Reminder>, sort: SortOrder) {
        // pop entire dataset, sort & decorate it with section headers, but do *not* cause callbacks yet
        reminders = rems
        // poor man's sortedlist
        when (sort) {
            SortOrder.DATE -> Collections.sort(reminders, ReminderDateComparator)
            SortOrder.HHMM -> Collections.sort(reminders, ReminderTimeOfDayComparator)
            SortOrder.DATE_DESC_HHMM -> Collections.sort(reminders, ReminderDayTimeComparator)
            SortOrder.NONE -> { // do nothing
            }
        }
        // force-display each section in morning daytime
        val newList = ArrayList<Reminder>()
        // For reminders on Mon 9:00, Mon 15:00 and Tue 8:00 the result is [header Mon, 9:00,
        // 15:00, header Tue, 8:00, footer].
        for (i in reminders.indices) {
            val rem = Reminder()
            val twOrig = DateTimeFormats.TimeWrapper(reminders[i].dateFire, true)
            // back to 0:00, then forward to the morning hour
            twOrig.shiftMillis(-1 * twOrig.getHour() * DateUtils.HOUR_IN_MILLIS - twOrig.getMinute() * DateUtils.MINUTE_IN_MILLIS
                    + (settings.getMorningTimeHours() * 60f).roundToLong() * DateUtils.MINUTE_IN_MILLIS)
            rem.dateFire = twOrig.calendar
            // The header copies dateCreate from the reminder it introduces and carries no other
            // reminder data.
            rem.dateCreate = reminders[i].dateCreate
            rem.r1ViewHolderType = ViewType.SECTION
            if (i > 0) {
                val sectionTime = DateTimeFormats.TimeWrapper(rem.dateFire)
                val previousTime = DateTimeFormats.TimeWrapper(reminders[i - 1].dateFire)
                val sectionDay = sectionTime.getRelativeDayLabel(context)
                val previousDay = previousTime.getRelativeDayLabel(context)
                // A header is added only when the morning time's day label differs from the
                // previous reminder's label, so reminders on the same day share one header.
                if (sectionDay != previousDay) {
                    newList.add(rem)
                }
            } else {
                newList.add(rem)
            }
            newList.add(reminders[i])
            // The footer follows only the final reminder, so an empty input produces an empty list
            // with no footer.
            if (i == reminders.size - 1) {
                val lastFooter = Reminder()
                lastFooter.r1ViewHolderType = ViewType.LAST
                newList.add(lastFooter)
            }
        }
        reminders = newList
    }
    
    /**
     * Changes only the stored positions; the views change after the adapter is notified and
     * rebinds.
     */
    fun toggleSelection(pos: Int) {
        if (selectedPositions.contains(pos)) {
            // Integer.valueOf makes this remove the stored value rather than the element at index
            // pos.
            selectedPositions.remove(Integer.valueOf(pos))
        } else {
            selectedPositions.add(pos)
        }
    }
    
    enum class SortOrder {
        DATE, HHMM, DATE_DESC_HHMM, NONE
    }
    
    /**
     * typeId is the value returned by getItemViewType; REMINDER has no fixed layout because its
     * layout is chosen by font size.
     */
    enum class ViewType private constructor(val typeId: Int, val layoutId: Int) {
        SECTION(1, R.layout.list_reminder_section),
        LAST(3, R.layout.list_reminder_section_last),
        REMINDER(2, -1)
    }
    
    abstract inner class BaseViewHolder(itemView: View, val adapter: ReminderListAdapter) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        abstract val viewType: ViewType
        override fun onClick(v: View) {
            // Negative positions (NO_POSITION) are never emitted.
            if (adapterPosition > -1) {
                adapter.clickEvents.setValue(ConsumableEvent(adapterPosition))
            }
        }
    }
    
    inner class SectionViewHolder internal constructor(itemView: View, adapter: ReminderListAdapter) : BaseViewHolder(itemView, adapter) {
        val titleView: TextView = itemView.findViewById(R.id.text1)
        override val viewType: ViewType get() = ViewType.SECTION
        
        init {
            // On headers only the title reacts to clicks, and a hidden title cannot be clicked.
            titleView.setOnClickListener(this)
        }
    }
    
    inner class LastViewHolder internal constructor(itemView: View, adapter: ReminderListAdapter) : BaseViewHolder(itemView, adapter) {
        /**
         * The footer registers no click listener, so it never emits click events.
         */
        override val viewType: ViewType get() = ViewType.LAST
    }
    
    inner class ReminderViewHolder internal constructor(itemView: View, adapter: ReminderListAdapter) : BaseViewHolder(itemView, adapter) {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_list_reminder)
        val timeContainer: View = itemView.findViewById(R.id.ll_list_reminder_time_container)
        val timeView: TextView = itemView.findViewById(R.id.tv_list_reminder_time)
        val labelView: TextView = itemView.findViewById(R.id.tv_list_reminder_label)
        val amPmView: TextView = itemView.findViewById(R.id.tv_list_reminder_am_pm)
        /**
         * The text container's layout params are looked up once and have their margins changed on
         * every bind.
         */
        val textLayoutParams = itemView.findViewById<View>(R.id.ll_list_reminder_text_container).layoutParams as FrameLayout.LayoutParams
        override val viewType: ViewType get() = ViewType.REMINDER
        
        init {
            // On reminder rows the whole item view is the click target.
            itemView.isClickable = true
            itemView.setOnClickListener(this)
        }
    }
}
