/*
 * Every menu item click queues a MenuActionTask on the view model's executor and reports the click
 * as handled.
 */
package app.reminder.ui

import android.view.MenuItem

class MenuItemClickListener(val host: ReminderScreen) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val vm = host.getMainViewModel()
        vm.executor.execute(MenuActionTask(vm))
        return true
    }
}
