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

    private val listener = ImeFocusListener(
        inputMethodManager,
        servedViewField,
        nextServedViewField,
        finishInputMethod
    )

    /**
     * Each start attaches the one listener, which shares the reflected fields and method, to the
     * window's root view tree; each stop detaches it again.
     */
    override fun onActivityStarted(activity: Activity) {
        activity.window.decorView.rootView.viewTreeObserver.addOnGlobalFocusChangeListener(listener)
    }

    override fun onActivityStopped(activity: Activity) {
        activity.window.decorView.rootView.viewTreeObserver.removeOnGlobalFocusChangeListener(listener)
    }
}
