/*
 * Maps action-mode menu item ids from MainActivity onto the view model. Some ids call model
 * methods directly. Completion runs as a task on the model's executor. Snooze and delete are
 * raised as one-shot events for observers to act on. Unmatched ids do nothing.
 */
package app.reminder.ui

import android.view.MenuItem
import app.core.ConsumableEvent
import com.renbetec.R
import com.renbetec.ux.MainActivity

class MenuItemHandler(private val activity: MainActivity) : (MenuItem) -> Unit {
  override fun invoke(menuItem: MenuItem): Unit {
    when (menuItem.itemId) {
      R.id.menu_reminder_list_am_edit -> {
        activity.model.duplicateSelected()
      }
      R.id.menu_reminder_list_am_done -> {
        activity.model.apply {
          // getSelectedReminders runs here on the calling thread, so the task receives the
          // selection as it stood at the click.
          executor.execute(CompleteRemindersTask(this, getSelectedReminders()))
        }

      }
      R.id.menu_reminder_list_am_call -> activity.model.selectForEdit()
      R.id.menu_reminder_list_am_more -> activity.model.selectForView()
      R.id.menu_reminder_list_am_snooze -> {
        activity.model.apply {
          snoozeRequest.value = ConsumableEvent(getSelectedReminders())
        }
      }
      R.id.menu_reminder_list_am_delete -> {
        activity.model.deleteRequest.value = ConsumableEvent(Unit)
      }
    }
    return Unit
  }
}
