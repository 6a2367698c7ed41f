/*
 * Shows completed reminders in a RecyclerView and lets the user open them, delete them one by one
 * with a swipe, delete them all, and choose an auto-delete period. The view model's
 * completedRemindersLiveData feeds the adapter, the title count and the empty hint, and onResume
 * reloads it each time the screen returns. Clicks, swipes and dialog answers arrive as integer
 * events at CompletedEventObserver, whose kind picks the handler, and confirmed deletions run as
 * tasks on the model's executor followed by a reload. The options menu is rebuilt on each
 * invalidateOptionsMenu, reading adapter.reminders for the delete-all item and prefs for the
 * checked auto-delete period.
 */
package com.renbetec.ux

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.databinding.layout.CompletedBindingBase
import app.reminder.ui.BaseActivity
import app.reminder.ui.CompletedRemindersViewModel
import app.reminder.ui.DeleteCompletedTask
import app.reminder.ui.DeleteReminderTask
import app.dialogs.Dialogs
import app.swipe.DividerItemDecoration
import app.swipe.ReminderListAdapter
import app.swipe.ReminderListAdapter.SortOrder
import app.swipe.ReminderListAdapter.ViewType
import app.swipe.SwipeDeleteCallback
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.ux.ui.ReminderListLayoutManager

class CompletedActivity: BaseActivity() {

    lateinit var model: CompletedRemindersViewModel
    lateinit var adapter: ReminderListAdapter
    /**
     * Set when a row is swiped and read when the confirm with dialog id 1 is answered.
     */
    var selectedReminder: Reminder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        model = getViewModel(CompletedRemindersViewModel::class.java)
        val binding: CompletedBindingBase = DataBindingUtil.setContentView(this, R.layout.activity_completed)

        setSupportActionBar(binding.toolbar)

        //actionbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled (true)

        //list and adapter
        binding.list.layoutManager = ReminderListLayoutManager(this)
        binding.list.addItemDecoration(DividerItemDecoration(this))
        adapter = ReminderListAdapter(this)
        binding.list.adapter = adapter
        //swipe delete
        val swipeHandler = SwipeDeleteCallback(this)
        val touchHelper = ItemTouchHelper(swipeHandler)
        touchHelper.attachToRecyclerView(binding.list)

        model.completedRemindersLiveData.observe(this, Observer { completed ->
            val completedList: ArrayList<Reminder> = completed ?: ArrayList<Reminder>()
            // Every row is set to the plain reminder view type, which is the only type that kind 0
            // opens on click.
            for (r: Reminder in completedList)
                r.r1ViewHolderType = ViewType.REMINDER

            adapter.submitReminders(completedList, SortOrder.DATE_DESC_HHMM)
            adapter.notifyDataSetChanged()

            // For example, 5 items give a title of the nav_completed string, a space and 5; an
            // empty list drops the count and shows the hint instead.
            if (completedList.size > 0) {
                var title = StringBuilder(getString(R.string.nav_completed))
                    .append(" ").append(String.format("%d", completedList.size))
                supportActionBar?.setTitle(title.toString())
                binding.hint.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
            } else {
                supportActionBar?.setTitle(R.string.nav_completed)
                binding.hint.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            }

            // Rebuilding the menu lets onPrepareOptionsMenu hide delete-all once adapter.reminders
            // is empty.
            invalidateOptionsMenu()
        })

        adapter.clickEventsLive.observe(this,
            ConsumableEventObserver(
                CompletedEventObserver(
                    0,
                    this
                )
            )
        )

        swipeHandler.swipedPositionEvents.observe(this,
            ConsumableEventObserver(
                CompletedEventObserver(
                    1,
                    this
                )
            )
        )

        // Dialog id 0 is the delete-all confirm from the menu and id 1 is the swipe confirm; kind
        // 2 tells them apart by that id.
        dialogViewModel.dialogResult.observe(this,
            ConsumableEventObserver(
                CompletedEventObserver(
                    2,
                    this
                )
            )
        )

        // The confirm's cancel button (posted as dialogNegativeResult) brings a swiped row back.
        dialogViewModel.dialogNegativeResult.observe(this, ConsumableEventObserver<Int> { model.loadCompletedReminders() })

        AnalyticsSetup.initialize(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.completed, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_completed_delete_all -> {
                // Dialog id 0 sends the answer to the delete-all branch of CompletedEventObserver.
                Dialogs.showConfirm(this, 0, R.string.are_you_sure, R.string.ok)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item: MenuItem? = menu?.findItem(R.id.menu_completed_delete_all)
        item?.isVisible = adapter.reminders.size > 0

        val delDays: Int = prefs.getAutoDeleteDays()
        // The auto-delete submenu is removed and added again on each call, so repeated
        // invalidations do not stack copies. If menu_main_more is absent, the ?. chain leaves the
        // submenu out.
        menu?.findItem(R.id.menu_main_more)?.subMenu?.removeItem(R.id.menu_completed_auto_delete)
        val autoDeleteMenu = menu?.findItem(R.id.menu_main_more)?.subMenu
            ?.addSubMenu(0, R.id.menu_completed_auto_delete, 1, R.string.auto_delete)

        // Only the item equal to the stored value is checked. A stored value other than 0, 7, 28
        // or 90 leaves no item checked.
        var subItem = autoDeleteMenu?.add(R.string.none)?.setCheckable(true)
            ?.setOnMenuItemClickListener(AutoDeleteMenuListener(0, this))
        subItem?.isChecked = (delDays == 0)

        subItem = autoDeleteMenu?.add(resources.getQuantityString(R.plurals.x_days, 7, 7))?.setCheckable(true)
            ?.setOnMenuItemClickListener(AutoDeleteMenuListener(2, this))
        subItem?.isChecked = (delDays == 7)

        subItem = autoDeleteMenu?.add(resources.getQuantityString(R.plurals.x_days, 28, 28))?.setCheckable(true)
            ?.setOnMenuItemClickListener(AutoDeleteMenuListener(1, this))
        subItem?.isChecked = (delDays == 28)

        autoDeleteMenu?.add(resources.getQuantityString(R.plurals.x_days, 90, 90))
            ?.setCheckable(true)?.setOnMenuItemClickListener(AutoDeleteMenuListener(3, this))
            ?.isChecked = (delDays == 90)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list each time the screen comes back, for example after the
        // details screen closes.
        model.loadCompletedReminders()
    }

    class CompletedEventObserver(private val kind: Int, private val activity: CompletedActivity)
        : (Int)->Unit {
        /**
         * pos is an adapter position for kinds 0 and 1, and a dialog id for kind 2.
         */
        override fun invoke(pos: Int) {
            when(kind) {
                0 -> {
                    val r = activity.adapter.reminders[pos]
                    if (r.r1ViewHolderType === ViewType.REMINDER)
                        ReminderDetailsActivity.startDetails(activity, null, r, false)
                }
                1 -> {
                    activity.selectedReminder = activity.adapter.reminders[pos]
                    Dialogs.showConfirm(activity, 1, R.string.are_you_sure, R.string.delete)
                    // The row is taken out of the data, marked changed and then removed, so the
                    // swiped view is cleared right away, before the dialog is answered.
                    activity.adapter.reminders = activity.adapter.reminders.filterIndexed { i, _ -> i != pos }
                    activity.adapter.notifyItemRangeChanged(pos, 1)
                    activity.adapter.notifyItemRangeRemoved(pos, 1)
                }
                2 -> {
                    // Id 0 deletes every completed reminder. Id 1 deletes only the stored swiped
                    // reminder and does nothing if none was stored.
                    if (pos == 0) {
                        AnalyticsSetup.analytics?.logEvent(
                            "ARCHIVE_DELETE_ALL",
                            Bundle.EMPTY
                        )
                        val model = activity.model
                        model.executor.execute(DeleteCompletedTask(model))
                        model.loadCompletedReminders()
                    } else if (pos == 1) {
                        activity.selectedReminder?.let { reminder: Reminder ->
                            val model = activity.model
                            model.executor.execute(DeleteReminderTask(model, reminder))
                            model.loadCompletedReminders()
                        }
                    }
                }
                else -> throw java.lang.NullPointerException()
            }
        }
    }

    /**
     * Listener kinds are not in display order. Kind 0 stores 0 days, 1 stores 28, 2 stores 7 and 3
     * stores 90, matching the items they are attached to. Each kind then invalidates the menu so
     * onPrepareOptionsMenu moves the check mark, and returning true marks the click as handled.
     */
    class AutoDeleteMenuListener(private val kind: Int, private val activity: CompletedActivity)
        : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            when (kind) {
                0 -> {
                    activity.prefs.setAutoDeleteDays(0)
                    activity.invalidateOptionsMenu()
                }
                1 -> {
                    activity.prefs.setAutoDeleteDays(28)
                    activity.invalidateOptionsMenu()
                }
                2 -> {
                    activity.prefs.setAutoDeleteDays(7)
                    activity.invalidateOptionsMenu()
                }
                3 -> {
                    activity.prefs.setAutoDeleteDays(90)
                    activity.invalidateOptionsMenu()
                }
                else -> throw NullPointerException()
            }
            return true
        }
    }
}
