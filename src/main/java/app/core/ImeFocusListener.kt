package app.core

import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * On each focus change, lets the InputMethodManager drop a served view that has left its window,
 * so the manager no longer holds on to a finished activity's views (API 22 and below).
 */
class ImeFocusListener(
    private val inputMethodManager: InputMethodManager,
    private val servedViewField: Field,
    private val nextServedViewField: Field,
    private val finishInputMethod: Method
) : ViewTreeObserver.OnGlobalFocusChangeListener {

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        try {
            synchronized(inputMethodManager) {
                val servedView = servedViewField.get(inputMethodManager) as View?
                if (servedView != null && servedView.windowToken == null) {
                    nextServedViewField.set(inputMethodManager, null)
                    finishInputMethod.invoke(inputMethodManager)
                }
            }
        } catch (e: ReflectiveOperationException) {
            // The hook only works where these private members exist; elsewhere nothing is done.
        }
    }
}
