/*
 * Shows or hides the reminder-list action menu items each time it is invoked, choosing by the
 * screen_is_narrow resource. On narrow screens the activity's separate actions view slides up from
 * below if it is hidden, and every listed item is hidden from the menu. Otherwise the items stay
 * in the menu, with call, edit and more limited to single selections, and call also needs an extra
 * action on the first selected reminder.
 */
package app.reminder.ui

import android.animation.ObjectAnimator
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.ViewCompat
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.ux.MainActivity

class ActionMenuUpdater
/**
 * Updates the action menu for the environment. (narrow or wide)
 */
(private val activity: MainActivity) : Function1<Menu, Unit> {
    override fun invoke(menu: Menu) {
        val screenIsNarrow = activity.resources.getBoolean(R.bool.screen_is_narrow)
        if (screenIsNarrow) {
            // animate the actions into view.
            val actions = activity.binding.actions
            // Only a GONE bar animates, so repeat invocations while it is showing do not restart
            // the slide.
            if (actions.visibility == View.GONE) {
                actions.visibility = View.VISIBLE
                // The bar is measured at the parent's exact width with unbounded height to learn
                // its height before any layout pass.
                actions.measure(
                        View.MeasureSpec.makeMeasureSpec((actions.parent as View).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val height = actions.measuredHeight
                // Starting at the measured height keeps the bar below its resting spot until it
                // slides; a 120px bar moves from 120 to 0.
                ViewCompat.setTranslationY(actions, height.toFloat())
                val animator = ObjectAnimator.ofFloat(actions, ViewGroup.TRANSLATION_Y, height.toFloat(), 0f)
                animator.duration = 300
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.start()
            }
            menu.findItem(R.id.menu_reminder_list_am_delete).isVisible = false
            menu.findItem(R.id.menu_reminder_list_am_more).isVisible = false
            menu.findItem(R.id.menu_reminder_list_am_call).isVisible = false
            menu.findItem(R.id.menu_reminder_list_am_done).isVisible = false
            menu.findItem(R.id.menu_reminder_list_am_edit).isVisible = false
            menu.findItem(R.id.menu_reminder_list_am_snooze).isVisible = false
        } else {
            // single-item actions are hidden when more than one item is selected.
            val selectionCount = activity.model.getSelectedReminders().size
            // Zero selected counts as single, so these items stay visible with an empty selection.
            val singleSelection = selectionCount < 2

            // determine if the first selected item has an extra action.
            val items: List<Reminder> = activity.model.getSelectedReminders()
            val number = if (!items.isEmpty()) items[0].extraAction else null
            val hasAction = !items.isEmpty() && number != null && number.length > 0

            menu.findItem(R.id.menu_reminder_list_am_call).isVisible = singleSelection && hasAction
            menu.findItem(R.id.menu_reminder_list_am_done).setTitle(R.string.complete).isVisible = true
            menu.findItem(R.id.menu_reminder_list_am_snooze).setTitle(R.string.snooze).isVisible = true
            menu.findItem(R.id.menu_reminder_list_am_edit).isVisible = singleSelection
            menu.findItem(R.id.menu_reminder_list_am_more).isVisible = singleSelection
            menu.findItem(R.id.menu_reminder_list_am_delete).isVisible = true
        }
    }

}
