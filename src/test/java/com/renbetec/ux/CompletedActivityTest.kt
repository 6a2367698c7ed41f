/*
 * Robolectric tests for the completed-reminders screen. setUp stores three completed reminders and
 * one active one. The screen is expected to list only the completed ones, newest first, with their
 * count in the title. The tests reach rows through view holders, reach the swipe callback through
 * the list's ItemTouchHelper, and answer confirm dialogs found by fragment tag. They then compare
 * both the adapter rows and the whole table read through all(). settle drains the model's executor
 * before idling the main looper, so database results are posted before any check.
 */
package com.renbetec.ux

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import app.swipe.ReminderListAdapter.ViewType
import com.renbetec.R
import com.renbetec.ux.ScreenTestSupport.all
import com.renbetec.ux.ScreenTestSupport.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CompletedActivityTest {

    @Before
    fun setUp() {
        ScreenTestSupport.resetDatabase()
        // The list is expected to read Third, Second, First, so the larger second argument sorts
        // first.
        save("First", -3, status = "COMPLETED")
        save("Second", -2, status = "COMPLETED")
        save("Third", -1, status = "COMPLETED")
        save("Still active", 1)
    }

    private fun launch(): CompletedActivity {
        val activity = Robolectric.buildActivity(CompletedActivity::class.java).setup().get()
        settle(activity)
        return activity
    }

    private fun settle(activity: CompletedActivity) {
        ScreenTestSupport.settle(activity.model.executor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun confirm(activity: CompletedActivity, tag: String, button: Int) {
        val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        dialog.getButton(button).performClick()
        settle(activity)
    }

    /**
     * Keeps only REMINDER entries, so section and other non-reminder rows do not appear in the
     * compared descriptions.
     */
    private fun rows(activity: CompletedActivity) =
            activity.adapter.reminders.filter { it.r1ViewHolderType == ViewType.REMINDER }.map { it.description }

    @Test
    fun listsTheCompletedNewestFirstWithTheCountAndATapOpensACopy() {
        val activity = launch()
        // The count is 3 because the active reminder is left out of this screen.
        assertEquals("Completed 3", activity.supportActionBar!!.title.toString())
        assertEquals(listOf("Third", "Second", "First"), rows(activity))

        val position = activity.adapter.reminders.indexOfFirst { it.description == "Second" }
        // A tap on a row opens ReminderDetailsActivity with that reminder serialised into the
        // "extra_reminder" extra.
        activity.binding().list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ReminderDetailsActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("extra_reminder")!!.contains("Second"))
    }

    @Test
    fun aSwipeDeletesOneAfterTheConfirmAndCancellingKeepsIt() {
        val activity = launch()
        val callback = activity.swipeCallback()
        fun swipe(description: String) {
            val position = activity.adapter.reminders.indexOfFirst { it.description == description }
            // Calls onSwiped directly with LEFT instead of simulating a touch gesture.
            callback.onSwiped(activity.binding().list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
            settle(activity)
        }
        swipe("Second")
        // the swiped row is gone from the list while the confirm is open, and comes back on cancel
        assertEquals(listOf("Third", "First"), rows(activity))
        // Cancelling the dialog tagged "1" deletes nothing: all four rows stay in the table and
        // the swiped row returns to the list.
        confirm(activity, "1", AlertDialog.BUTTON_NEGATIVE)
        assertEquals(4, all().size)
        assertEquals(listOf("Third", "Second", "First"), rows(activity))

        swipe("Second")
        confirm(activity, "1", AlertDialog.BUTTON_POSITIVE)
        // Confirming removes only Second from the table; the active reminder is untouched.
        assertEquals(listOf("First", "Still active", "Third"), all().mapNotNull { it.description }.sorted())
        assertEquals(listOf("Third", "First"), rows(activity))
    }

    @Test
    fun deleteAllEmptiesTheListAfterTheConfirm() {
        val activity = launch()
        // Delete-all asks in the dialog tagged "0". After confirming, only the active reminder
        // remains and the title loses its count.
        shadowOf(activity).clickMenuItem(R.id.menu_completed_delete_all)
        settle(activity)
        confirm(activity, "0", AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("Still active"), all().map { it.description })
        assertEquals(activity.getString(R.string.nav_completed), activity.supportActionBar!!.title.toString())
    }

    @Test
    fun theAutoDeleteMenuStoresTheChosenDays() {
        val activity = launch()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val menu = activity.binding().toolbar.menu
        // The auto-delete choices sit in a submenu nested inside the "more" item's submenu.
        val autoDelete = menu.findItem(R.id.menu_main_more).subMenu!!.findItem(R.id.menu_completed_auto_delete).subMenu!!
        assertEquals(4, autoDelete.size())
        // Each pair maps a submenu index to the days it must store: index 1 stores 7, 2 stores 28,
        // 3 stores 90 and 0 stores 0.
        for ((index, days) in listOf(1 to 7, 2 to 28, 3 to 90, 0 to 0)) {
            (autoDelete.getItem(index) as androidx.appcompat.view.menu.MenuItemImpl).invoke()
            // The default of -1 makes the assertion fail if nothing was stored.
            assertEquals(days, prefs.getInt("auto_delete_days", -1))
        }
    }

    /**
     * The binding is read from the dataBinding tag on the content view's first child, not from a
     * property of the activity.
     */
    private fun CompletedActivity.binding() = findViewById<android.view.ViewGroup>(android.R.id.content)
            .getChildAt(0).getTag(R.id.dataBinding) as app.databinding.layout.CompletedBinding

    /** The swipe callback the screen attached to its list through an ItemTouchHelper. */
    private fun CompletedActivity.swipeCallback(): app.swipe.SwipeDeleteCallback {
        val list = binding().list
        // ItemTouchHelper attaches itself as an item decoration, so the decorations are searched
        // for it. first throws if no helper is attached.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        // The callback lives in ItemTouchHelper's private field mCallback and is read by
        // reflection. The test is therefore tied to that field name in the RecyclerView library.
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as app.swipe.SwipeDeleteCallback
    }
}
