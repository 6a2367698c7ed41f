/*
 * Moves focus to the given EditText when the keyboard's Done action fires on the field it is
 * attached to.
 */
package app.dialogs

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class FocusOnDoneListener(private val editText: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?) = when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
            // gotta focus that edit text
            editText.requestFocus()
            // Returning true marks Done as handled; any other action returns false so default
            // handling still runs.
            true
        }
        else -> false
    }
}
