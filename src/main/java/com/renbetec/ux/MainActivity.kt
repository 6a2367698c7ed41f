/*
 * Shows the active reminders as a selectable, swipeable list and sends each user action through
 * ReminderListViewModel's one-shot events. onCreate ties the adapter, the swipe callback, the
 * action-mode callback and the dialog results to observers. Database work is queued on
 * model.executor as tasks, and their completion events end action mode and reload the list.
 * Reloads also come from onResume and from the rescheduled broadcast, which is registered only
 * between onResume and onPause. Each reload passes through showReminders, which drops the
 * selection, rebuilds the rows and recomputes todayPosition for the Today menu item.
 */
package com.renbetec.ux

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.core.DateTimeFormats.TimeWrapper
import app.databinding.layout.MainActivityBinding
import app.dialogs.Dialogs
import app.dialogs.MoreActionsDialog
import app.dialogs.SnoozeDialogFragment
import app.dialogs.SnoozeSheetDialogFragment
import app.reminder.ui.ActionMenuUpdater
import app.reminder.ui.ActionsHideHandler
import app.reminder.ui.BaseActivity
import app.reminder.ui.CompleteRemindersTask
import app.reminder.ui.DeleteSelectedTask
import app.reminder.ui.HashCheckTask
import app.reminder.ui.MenuItemHandler
import app.reminder.ui.ReminderListViewModel
import app.reminder.ui.ListSnoozeMorningTask
import app.reminder.ui.SnoozeCustomTask
import app.reminder.ui.ListSnoozeEveningTask
import app.reminder.ui.ListSnoozeLastTask
import app.reminder.ui.ListSnoozeLunchTask
import app.swipe.ActionModeCallback
import app.swipe.DividerItemDecoration
import app.swipe.ReminderListAdapter
import app.swipe.ReminderListAdapter.SortOrder
import app.swipe.ReminderListAdapter.ViewType
import app.swipe.SwipeCallback
import com.google.android.material.snackbar.Snackbar
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.ux.settings.SettingsMainActivity
import com.renbetec.ux.settings.SettingsSnoozeActivity
import com.renbetec.ux.ui.ReminderListLayoutManager
import com.renbetec.ux.widget.MicActivity
import java.security.MessageDigest
import java.util.Calendar

/**
 * The launcher: the active reminders by day. A tap selects reminders (action mode, or the bottom
 * bar `actions` on narrow screens) for complete, snooze, call, edit, more and delete; a swipe right
 * completes one, a swipe left snoozes it. The options menu scrolls to today, snoozes all and opens
 * the completed list, backup and settings.
 */
class MainActivity : BaseActivity() {

    lateinit var binding: MainActivityBinding
    lateinit var model: ReminderListViewModel
    var actionMode: ActionMode? = null

    private val actionModeCallback = ActionModeCallback()
    lateinit var swipeCallback: SwipeCallback
    /**
     * showToday caches the Today item's visibility, so the menu is rebuilt only when it changes.
     * todayPosition is -1 while no section falls on today.
     */
    private var showToday = false
    private var todayPosition = -1

    /**
     * AlarmService broadcasts com.renbetec.action_rescheduled when reminders changed state, the
     * banners when one was dismissed.
     */
    private val rescheduledReceiver = object : BroadcastReceiver() {
        // This runs on the main thread while the receiver is registered. It reloads from the
        // database and refreshes the banner with false, whereas onResume calls refresh with no
        // argument.
        override fun onReceive(context: Context, intent: Intent) {
            model.loadActiveReminders()
            binding.bannerView.refresh(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView inflates the layout, because views inflated
        // earlier would keep the previous theme.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        // model must exist before binding.setViewModel and before model.adapter is assigned and
        // read below.
        model = getViewModel(ReminderListViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.setViewModel(model)
        setSupportActionBar(binding.toolbar)

        // list and adapter
        model.adapter = ReminderListAdapter(this)
        binding.list.layoutManager = ReminderListLayoutManager(this)
        binding.list.addItemDecoration(DividerItemDecoration(this))
        // The adapter object lives on the model, so getSelectedReminders and the selection
        // handlers read the same rows and selection that the list shows.
        binding.list.adapter = model.adapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll can move today's section in or out of view, so the Today item is
                // rechecked on every scroll.
                updateToday()
            }
        })
        swipeCallback = SwipeCallback(this)
        // Swiping is attached only when the preference is on, which is the default. swipeCallback
        // is created either way, because its events are observed below.
        if (prefs.prefs.getBoolean("swipe_to_complete_or_snooze", true)) {
            ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.list)
        }

        // A null list is treated as empty, so showReminders still clears the selection and shows
        // the hint.
        model.activeRemindersLive.observe(this, Observer { active -> showReminders(active ?: ArrayList()) })
        // Click events carry adapter positions, which onItemClick resolves against
        // adapter.reminders.
        model.adapter.clickEventsLive.observe(this, ConsumableEventObserver { onItemClick(it) })

        // action mode: the menu, its items and its end
        actionModeCallback.menuCreatedEvents.observe(this, ConsumableEventObserver(ActionMenuUpdater(this)))
        actionModeCallback.menuItemClickedEvents.observe(this, ConsumableEventObserver(MenuItemHandler(this)))
        actionModeCallback.actionModeDoneEvents.observe(this, ConsumableEventObserver(ActionsHideHandler(this)))

        // the selection's actions
        model.editEventLive.observe(this, ConsumableEventObserver { call(it) })
        model.duplicateEventLive.observe(this, ConsumableEventObserver {
            ReminderDetailsActivity.startDetails(this, null, it, false)
        })
        model.viewEventLive.observe(this, ConsumableEventObserver { reminder ->
            MoreActionsDialog().apply {
                arguments = Bundle().apply { putString("extra_reminder", BaseActivity.toJson(reminder)) }
            }.show(supportFragmentManager, "more")
        })
        // Edit, duplicate and view all end action mode through this observer, since the model
        // fires finishEvent even when nothing was selected.
        model.finishEventLive.observe(this, ConsumableEventObserver<Unit> { actionMode?.finish() })
        model.snoozeRequest.observe(this, ConsumableEventObserver { showSnoozeSheet(it) })
        model.deleteRequest.observe(this, ConsumableEventObserver<Unit> {
            // When confirm_removal is on (it defaults to off), deletion waits for the dialog to
            // return id 4, which is handled further down. Otherwise DeleteSelectedTask is queued
            // at once.
            if (prefs.prefs.getBoolean("confirm_removal", false)) {
                Dialogs.showConfirm(this, 4, R.string.are_you_sure, R.string.ok)
            } else {
                model.executor.execute(DeleteSelectedTask(model))
            }
        })

        // results: a message, the analytics label, and a reload
        model.snoozeMessageLive.observe(this, ConsumableEventObserver { message ->
            Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
        })
        // The label is the interval code posted by snoozeReminders. Nothing is logged while
        // firebaseAnalytics is null.
        model.snoozeLabelLive.observe(this, ConsumableEventObserver { label ->
            AnalyticsSetup.firebaseAnalytics?.logEvent(label, Bundle.EMPTY)
        })
        // One observer instance serves all three completion events. Each one closes action mode
        // and requeries the database, and the new rows arrive through activeRemindersLive.
        val reload = ConsumableEventObserver<Unit> {
            actionMode?.finish()
            model.loadActiveReminders()
        }
        model.snoozeDoneLive.observe(this, reload)
        model.deleteDoneLive.observe(this, reload)
        model.completedResult.observe(this, reload)

        // swipes: right completes, left snoozes
        swipeCallback.completeEventsLive.observe(this, ConsumableEventObserver { position ->
            if (position >= 0) {
                // The reminder is looked up when the event arrives, so the position must still
                // index adapter.reminders. It goes to the worker as a one-item list.
                model.executor.execute(CompleteRemindersTask(model, listOf(model.adapter.reminders[position])))
            }
        })
        swipeCallback.snoozeEventsLive.observe(this, ConsumableEventObserver { position ->
            if (position >= 0) {
                // the row comes back until the snooze reloads the list
                model.adapter.notifyItemChanged(position)
                // The sheet receives a one-item list. The snooze itself happens only when a sheet
                // choice comes back through dialogViewModel.
                showSnoozeSheet(listOf(model.adapter.reminders[position]))
            }
        })

        // the bottom bar: add a reminder, or say it
        model.titleClicks.observe(this, ConsumableEventObserver<Unit> { ReminderDetailsActivity.launchWithDefaults(this) })
        model.keyboardIconClicks.observe(this, ConsumableEventObserver<Unit> { ReminderDetailsActivity.launchWithDefaults(this) })
        model.micIconClicks.observe(this, ConsumableEventObserver<Unit> { startActivity(Intent(this, MicActivity::class.java)) })

        // dialogs: the delete confirm, the snooze sheet's choices, the more dialog
        val dialogs = dialogViewModel
        // 4 is the id passed to showConfirm above, so results from other dialogs are ignored here.
        dialogs.dialogResult.observe(this, ConsumableEventObserver { id ->
            if (id == 4) model.executor.execute(DeleteSelectedTask(model))
        })
        // 15 falls into snoozeReminders' default case, as does any value other than 30, 45 or 60.
        dialogs.snooze15Min.observe(this, ConsumableEventObserver { model.snoozeReminders(15, it) })
        dialogs.snooze30Min.observe(this, ConsumableEventObserver { model.snoozeReminders(30, it) })
        dialogs.snooze45Min.observe(this, ConsumableEventObserver { model.snoozeReminders(45, it) })
        dialogs.snooze60Min.observe(this, ConsumableEventObserver { model.snoozeReminders(60, it) })
        dialogs.snoozeMorning.observe(this, ConsumableEventObserver {
            // Fixed-time snoozes use their own tasks. The message is built here on the main thread
            // and handed to the task, which runs on the worker.
            model.executor.execute(ListSnoozeMorningTask(model, it, getString(R.string.snoozed_to_x, getString(R.string.morning))))
        })
        dialogs.snoozeLunch.observe(this, ConsumableEventObserver {
            model.executor.execute(ListSnoozeLunchTask(model, it, getString(R.string.snoozed_to_x, getString(R.string.lunch))))
        })
        dialogs.snoozeEvening.observe(this, ConsumableEventObserver {
            model.executor.execute(ListSnoozeEveningTask(model, it, getString(R.string.snoozed_to_x, getString(R.string.evening))))
        })
        // Nothing happens when the preferences hold no last snooze date.
        dialogs.snoozeLast.observe(this, ConsumableEventObserver { list ->
            prefs.getLastSnoozeDate()?.let { last ->
                model.executor.execute(ListSnoozeLastTask(model, list, last,
                        getString(R.string.snoozed_to_x, last.getRelativeDayLabel(this, true, false, false))))
            }
        })
        // The custom-time dialog starts at the current time and receives the list as JSON. Its
        // choice returns through snoozeOtherTime.
        dialogs.snoozeOther.observe(this, ConsumableEventObserver { list ->
            SnoozeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_time", TimeWrapper().formatIso())
                    putString("extra_reminder_list", BaseActivity.toJson(list))
                }
            }.show(supportFragmentManager, "snooze_other")
        })
        dialogs.snoozeOtherTime.observe(this, ConsumableEventObserver { data ->
            model.executor.execute(SnoozeCustomTask(model, data.time, data.reminders,
                    getString(R.string.snoozed_to_x, data.time.getRelativeDayLabel(this, true, false, false))))
        })
        dialogs.snoozeSettings.observe(this, ConsumableEventObserver<List<Reminder>> {
            startActivity(Intent(this, SettingsSnoozeActivity::class.java))
        })
        // This observer and the duplicate observer both open details with a null second argument;
        // they differ only in the final flag, true here and false for duplicate.
        dialogs.sendReminder.observe(this, ConsumableEventObserver {
            ReminderDetailsActivity.startDetails(this, null, it, true)
        })
        dialogs.attachPeriod.observe(this, ConsumableEventObserver { reminder ->
            startActivity(Intent(this, ReminderPeriodActivity::class.java)
                    .putExtra("extra_reminder", BaseActivity.toJson(reminder))
                    .putExtra("extra_return_reminder", false))
        })

        AnalyticsSetup.initialize(this)

        // the signature check, started as SigWorker starts it: MD5 of time + SHA-256 of the signature + time, and the time
        val time = System.currentTimeMillis().toString()
        // getAppSignature runs on the main thread, and both digests are computed before queueing.
        // For a time string T and signature S, the MD5 input is T, then the SHA-256 hex of S, then
        // T. The same T is also passed to the task.
        model.executor.execute(HashCheckTask(model, hex("MD5", time + hex("SHA-256", model.getAppSignature()) + time), time))
    }

    /** Lowercase hex of a digest of the text. */
    private fun hex(algorithm: String, text: String) =
            MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    override fun onResume() {
        super.onResume()
        // The reload here also picks up changes made while the screen was paused, when no
        // broadcast could be received.
        registerReceiver(rescheduledReceiver, IntentFilter("com.renbetec.action_rescheduled"))
        model.loadActiveReminders()
        binding.bannerView.refresh()
    }

    override fun onPause() {
        // This pairs with the registration in onResume. The receiver is removed before
        // super.onPause.
        unregisterReceiver(rescheduledReceiver)
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item is null-checked, so a menu without the Today entry is left unchanged.
        menu.findItem(R.id.menu_main_today)?.isVisible = showToday
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_main_today -> onTodayClick(null)
            // snoozes every reminder in the list, not only the selection
            R.id.menu_activated_snooze -> showSnoozeSheet(model.adapter.reminders.filter { it.r1ViewHolderType === ViewType.REMINDER })
            R.id.menu_main_completed -> startActivity(Intent(this, CompletedActivity::class.java))
            R.id.menu_main_backup -> startActivity(Intent(this, BackupActivity::class.java))
            R.id.menu_main_settings -> startActivity(Intent(this, SettingsMainActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled id returns true; unknown ids have already returned the superclass result.
        return true
    }

    /**
     * Scrolls the list to today's section.
     */
    fun onTodayClick(view: View?) {
        // todayPosition is -1 when no section is for today, so the tap then does nothing. An
        // offset of 0 puts the section at the top.
        if (todayPosition >= 0) {
            (binding.list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(todayPosition, 0)
        }
    }

    /**
     * Rebinds the rows on screen, so check boxes and margins follow the selection.
     */
    fun refreshVisibleItems() {
        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION means no row is laid out, so every row is rebound. Otherwise only the
        // visible range is rebound: rows 3 to 8 give start 3 and count 6.
        if (first == RecyclerView.NO_POSITION) {
            model.adapter.notifyDataSetChanged()
        } else {
            model.adapter.notifyItemRangeChanged(first, last - first + 1)
        }
    }

    private fun showReminders(active: ArrayList<Reminder>) {
        for (r in active) {
            // adapter.reminders also holds SECTION rows, which the search below tells apart by
            // type. For that reason every loaded item is marked REMINDER before it is submitted.
            r.r1ViewHolderType = ViewType.REMINDER
        }
        // Positions shift with a new list, so the old selection is dropped and action mode is
        // ended before the rows change.
        model.adapter.selectedPositions.clear()
        actionMode?.finish()
        model.adapter.submitReminders(active, SortOrder.DATE)
        model.adapter.notifyDataSetChanged()
        binding.hint.visibility = if (active.isEmpty()) View.VISIBLE else View.GONE
        // today's section: the first section whose day is today
        val now = Calendar.getInstance()
        // Year and day of year are compared, so a section at any time on today's date matches. The
        // result is -1 if none does.
        todayPosition = model.adapter.reminders.indexOfFirst {
            it.r1ViewHolderType === ViewType.SECTION && it.dateFire.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && it.dateFire.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        }
        // Posting waits until the new rows are laid out, so the layout manager reports current
        // visible positions.
        binding.list.post { updateToday() }
    }

    /**
     * Today shows in the options menu while today's section is off screen.
     */
    private fun updateToday() {
        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        // The item is hidden only when today's section lies between the first and last fully
        // visible rows. With first 2 and last 9, position 5 hides it and position 12 shows it.
        val show = todayPosition != -1 && !(first <= todayPosition && todayPosition < last)
        if (show != showToday) {
            showToday = show
            // Invalidating the menu makes onPrepareOptionsMenu run again with the new showToday.
            invalidateOptionsMenu()
        }
    }

    /**
     * A tap on a day's title adds a reminder on that day; a tap on a reminder toggles its selection.
     */
    private fun onItemClick(position: Int) {
        // The position indexes adapter.reminders, which holds both section rows and reminder rows.
        val reminder = model.adapter.reminders[position]
        if (reminder.r1ViewHolderType === ViewType.SECTION) {
            // The section's dateFire sets the day of the new reminder.
            ReminderDetailsActivity.launchWithDefaults(this, TimeWrapper(reminder.dateFire))
            return
        }
        // This is read before the toggle, so it tells whether this tap made the first selection.
        val hadSelection = model.adapter.selectedPositions.isNotEmpty()
        model.adapter.toggleSelection(position)
        // An empty selection ends action mode, the first selection starts it, and later ones
        // invalidate it so its menu is prepared again.
        if (model.adapter.selectedPositions.isEmpty()) {
            actionMode?.finish()
        } else if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback)
        } else {
            actionMode?.invalidate()
        }
        // the first selection rebinds the visible rows (check boxes appear), later ones only this row
        if (hadSelection) model.adapter.notifyItemChanged(position) else refreshVisibleItems()
    }

    private fun call(reminder: Reminder) {
        // Reminders without an extraAction do nothing. The intent's data is parsed from extraUri.
        val action = reminder.extraAction ?: return
        try {
            startActivity(Intent(action).setData(Uri.parse(reminder.extraUri)))
        } catch (e: ActivityNotFoundException) {
            // no app to call with
        }
    }

    private fun showSnoozeSheet(reminders: List<Reminder>) {
        // An empty list opens no sheet, for example on snooze-all with no reminder rows.
        if (reminders.isEmpty()) return
        SnoozeSheetDialogFragment().apply {
            arguments = Bundle().apply { putString("extra_reminder_list", BaseActivity.toJson(reminders)) }
        }.show(supportFragmentManager, "snooze")
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the list screen with a plain intent and no extras.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
