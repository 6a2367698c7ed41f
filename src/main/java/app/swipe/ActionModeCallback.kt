/*
 * Relays the callbacks of an appcompat ActionMode as LiveData events, so observers can react to
 * the menu, to item clicks and to the end of the mode. The mode inflates its menu on creation,
 * publishes that menu when it is prepared, publishes each clicked item and signals once when it is
 * destroyed.
 */
package app.swipe

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import com.renbetec.R
import androidx.lifecycle.MutableLiveData

class ActionModeCallback : ActionMode.Callback {
    // pass action mode events on as LiveData
    private val menuCreated = MutableLiveData<ConsumableEvent<Menu>>()
    val menuCreatedEvents: LiveData<ConsumableEvent<Menu>> = menuCreated
    private val menuItemClicked = MutableLiveData<ConsumableEvent<MenuItem>>()
    val menuItemClickedEvents: LiveData<ConsumableEvent<MenuItem>> = menuItemClicked
    private val actionModeDone = MutableLiveData<ConsumableEvent<Unit>>()
    val actionModeDoneEvents: LiveData<ConsumableEvent<Unit>> = actionModeDone
    
    /**
     * The framework calls this after creation and again after each invalidate, so observers can
     * receive the same menu more than once.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {   // hand the menu on
        menuCreated.setValue(ConsumableEvent(menu))
        return true
    }
    
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {  // inflate the action mode menu
        mode.menuInflater.inflate(R.menu.reminder_list_am, menu)
        return true
    }
    
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {  // process menu actions
        menuItemClicked.setValue(ConsumableEvent(item))
        // Returning true marks the click as handled, whatever the observer later does with it.
        return true
    }
    
    override fun onDestroyActionMode(mode: ActionMode) {   // action mode finished
        actionModeDone.setValue(ConsumableEvent(Unit))
    }
}
