/*
 * Robolectric tests for the main reminder list. Rows are selected by tapping their view holders,
 * which starts action mode. The tests then use the bottom action buttons, the action-mode menu on
 * wide screens, swipes through the activity's swipeCallback, and the options menu. Outcomes are
 * checked in the adapter, in started intents, in dialogs and sheets found by fragment tag, and in
 * the database through find and all(). setUp gives the package a signature and removes the network
 * so the launch's signature check stays offline. settle drains the model's executor before idling
 * the main looper.
 */
package com.renbetec.ux

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.MoreActionsDialog
import app.dialogs.SnoozeSheetDialogFragment
import app.swipe.ReminderListAdapter.ViewType
import com.renbetec.R
import com.renbetec.ux.ScreenTestSupport.find
import com.renbetec.ux.ScreenTestSupport.save
import com.renbetec.ux.settings.SettingsMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        ScreenTestSupport.resetDatabase()
        // the launcher starts the signature check: a signed package, offline here (MainActivitySignatureTest runs it)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        // With no active network, the signature check started by the launch cannot reach any
        // server.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(activity)
        return activity
    }

    private fun settle(activity: MainActivity) {
        ScreenTestSupport.settle(activity.model.executor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The index is counted over the whole adapter, including section rows, and is -1 when no row
     * matches.
     */
    private fun positionOf(activity: MainActivity, description: String) =
            activity.model.adapter.reminders.indexOfFirst { it.description == description }

    private fun select(activity: MainActivity, description: String) {
        // On this screen a tap selects the row and starts action mode instead of opening the
        // reminder.
        activity.binding.list.findViewHolderForAdapterPosition(positionOf(activity, description))!!.itemView.performClick()
        settle(activity)
    }

    /**
     * The cast fails if no fragment tagged "snooze" is present, so callers use it only after the
     * sheet should be shown.
     */
    private fun sheet(activity: MainActivity) =
            activity.supportFragmentManager.findFragmentByTag("snooze") as SnoozeSheetDialogFragment

    private fun clickPositive(activity: MainActivity, tag: String) {
        val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(activity)
    }

    @Test
    fun showsTheActiveRemindersByDayOrTheEmptyHint() {
        val empty = launch()
        assertEquals(View.VISIBLE, empty.binding.hint.visibility)
        assertEquals(0, empty.model.adapter.itemCount)

        save("Today 1", 0)
        save("Tomorrow 1", 1)
        save("Done", 0, status = "COMPLETED")
        val activity = launch()
        assertEquals(View.GONE, activity.binding.hint.visibility)
        // Each day's reminders follow a SECTION header and the list ends with a LAST row.
        // Reminders for day 0 and day 1 give SECTION, REMINDER, SECTION, REMINDER, LAST, and the
        // completed one is left out.
        assertEquals(listOf(ViewType.SECTION, ViewType.REMINDER, ViewType.SECTION, ViewType.REMINDER, ViewType.LAST),
                activity.model.adapter.reminders.map { it.r1ViewHolderType })
        assertEquals(listOf("Today 1", "Tomorrow 1"), activity.model.adapter.reminders
                .filter { it.r1ViewHolderType == ViewType.REMINDER }.map { it.description })
    }

    @Test
    fun aTapSelectsAndTheBarCompletesTheSelection() {
        save("Pay rent", 1)
        val activity = launch()
        select(activity, "Pay rent")
        assertNotNull(activity.actionMode)
        assertEquals(View.VISIBLE, activity.binding.actions.visibility)

        // Completing the only reminder ends action mode and empties the list, so the empty hint
        // shows again.
        activity.binding.completeButton.performClick()
        settle(activity)
        assertEquals("COMPLETED", find("Pay rent").status)
        assertNull(activity.actionMode)
        assertEquals(View.VISIBLE, activity.binding.hint.visibility)
    }

    @Test
    @Config(qualifiers = "w800dp")
    fun onAWideScreenTheActionModeItemsCompleteSnoozeAndDelete() {
        save("Pay rent", 1)
        save("Call back", 2)
        save("Old", 3)
        val activity = launch()
        fun choose(description: String, item: Int) {
            select(activity, description)
            assertEquals(View.GONE, activity.binding.actions.visibility)
            val menu = activity.actionMode!!.menu
            assertTrue(menu.findItem(item).isVisible)
            // Runs the menu item as if it were tapped.
            menu.performIdentifierAction(item, 0)
            settle(activity)
        }
        choose("Pay rent", R.id.menu_reminder_list_am_done)
        assertEquals("COMPLETED", find("Pay rent").status)
        choose("Call back", R.id.menu_reminder_list_am_snooze)
        assertTrue(sheet(activity).isAdded)
        // Dismissing the sheet makes no choice, so Call back keeps its time and stays active.
        // Finishing any open action mode lets the next selection start fresh.
        sheet(activity).dismiss()
        settle(activity)
        activity.actionMode?.finish()
        choose("Old", R.id.menu_reminder_list_am_delete)
        // Pay rent was completed and Old deleted, which leaves only Call back not completed.
        assertEquals(listOf("Call back"), ScreenTestSupport.all().filter { it.status != "COMPLETED" }.map { it.description })
    }

    @Test
    fun snoozeOpensTheSheetAndItsChoiceMovesTheTime() {
        // save returns the stored reminder, and its fire time is the baseline for the snooze.
        val before = save("Call back", 1).dateFire.timeInMillis
        val activity = launch()
        select(activity, "Call back")
        activity.binding.snoozeButton.performClick()
        settle(activity)
        sheet(activity).dialog!!.findViewById<TextView>(R.id.dialog_snooze_30min).performClick()
        settle(activity)
        // The 30-minute choice must move the fire time by exactly 30 × 60,000 = 1,800,000 ms.
        assertEquals(30 * 60_000L, find("Call back").dateFire.timeInMillis - before)
    }

    @Test
    fun callEditAndMoreActOnTheSelectedReminder() {
        save("Ring Ann", 1)
        // Stores a dial action and number on the reminder so the call button has something to
        // start.
        ScreenTestSupport.db().reminderDao().update(find("Ring Ann").apply {
            extraAction = Intent.ACTION_DIAL; extraUri = "tel:555123"
        })
        val activity = launch()

        select(activity, "Ring Ann")
        activity.binding.callButton.performClick()
        settle(activity)
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:555123", call.dataString)

        select(activity, "Ring Ann")
        // The duplicate button opens ReminderDetailsActivity with the selected reminder in
        // "extra_reminder".
        activity.binding.duplicateButton.performClick()
        settle(activity)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(ReminderDetailsActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getStringExtra("extra_reminder")!!.contains("Ring Ann"))

        select(activity, "Ring Ann")
        activity.binding.moreButton.performClick()
        settle(activity)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("more") is MoreActionsDialog)
    }

    @Test
    fun deleteAsksFirstOnlyWhenTheSettingSaysSo() {
        save("Old", 1)
        save("Older", 2)
        val activity = launch()
        select(activity, "Old")
        activity.binding.deleteButton.performClick()
        settle(activity)
        // With the default setting, delete removes the reminder at once with no dialog.
        assertEquals(listOf("Older"), ScreenTestSupport.all().map { it.description })

        // With confirm_removal on, the delete waits for the dialog tagged "4", so the row stays
        // until its positive button is clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                .edit().putBoolean("confirm_removal", true).commit()
        select(activity, "Older")
        activity.binding.deleteButton.performClick()
        settle(activity)
        assertEquals(1, ScreenTestSupport.all().size)
        clickPositive(activity, "4")
        assertEquals(0, ScreenTestSupport.all().size)
    }

    @Test
    fun swipeRightCompletesAndSwipeLeftSnoozes() {
        save("Swipe done", 1)
        save("Swipe snooze", 2)
        val activity = launch()
        val done = activity.binding.list.findViewHolderForAdapterPosition(positionOf(activity, "Swipe done"))!!
        // A right swipe completes the row; a left swipe opens the snooze sheet instead of changing
        // the row.
        activity.swipeCallback.onSwiped(done, ItemTouchHelper.RIGHT)
        settle(activity)
        assertEquals("COMPLETED", find("Swipe done").status)

        val snooze = activity.binding.list.findViewHolderForAdapterPosition(positionOf(activity, "Swipe snooze"))!!
        activity.swipeCallback.onSwiped(snooze, ItemTouchHelper.LEFT)
        settle(activity)
        assertTrue(sheet(activity).isAdded)
    }

    @Test
    fun todayScrollsToTodayAndSnoozeAllSnoozesEveryReminder() {
        // Twenty rows on each side make the list longer than the screen, so scrolling to today
        // changes the first visible position.
        for (i in 1..20) save("Overdue $i", -1, hour = i)
        save("Today", 0)
        for (i in 1..20) save("Later $i", 1, hour = i)
        val activity = launch()
        // One is subtracted because the section header above Today is expected to be the first
        // visible row.
        val today = positionOf(activity, "Today") - 1
        val menu = activity.binding.toolbar.menu
        assertTrue(menu.findItem(R.id.menu_main_today).isVisible)
        shadowOf(activity).clickMenuItem(R.id.menu_main_today)
        settle(activity)
        assertEquals(today, (activity.binding.list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // menu_activated_snooze opens the sheet for every reminder, and the 15-minute choice is
        // applied to all of them.
        shadowOf(activity).clickMenuItem(R.id.menu_activated_snooze)
        settle(activity)
        sheet(activity).dialog!!.findViewById<TextView>(R.id.dialog_snooze_15min).performClick()
        settle(activity)
        // The bound is 14 minutes rather than 15, which leaves a minute of slack for time spent
        // between the snooze and this line.
        val soon = System.currentTimeMillis() + 14 * 60_000L
        assertTrue(ScreenTestSupport.all().all { it.dateFire.timeInMillis >= soon })
    }

    @Test
    fun theOptionsMenuOpensCompletedBackupAndSettings() {
        val activity = launch()
        for ((item, screen) in listOf(R.id.menu_main_completed to CompletedActivity::class.java,
                R.id.menu_main_backup to BackupActivity::class.java,
                R.id.menu_main_settings to SettingsMainActivity::class.java)) {
            shadowOf(activity).clickMenuItem(item)
            // nextStartedActivity removes each started intent as it is read, so each loop step
            // sees only the screen its own click opened.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
