package app.core

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field
import java.lang.reflect.Method

class ImeFocusHook(
    private val inputMethodManager: InputMethodManager,
    private val servedViewField: Field,
    private val nextServedViewField: Field,
    private val finishInputMethod: Method
) : ActivityLifecycleAdapter() {

    /**
     * Each start builds a new listener that shares the reflected fields and method, and attaches
     * it to the window's root view tree.
     */
    override fun onActivityStarted(activity: Activity) {
        val listener = ImeFocusListener(
            inputMethodManager,
            servedViewField,
            nextServedViewField,
            finishInputMethod
        )
        activity.window.decorView.rootView.viewTreeObserver.addOnGlobalFocusChangeListener(listener)
    }
}
