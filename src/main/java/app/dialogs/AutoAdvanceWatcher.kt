/*
 * Moves focus to another EditText once a second character is typed into the watched input; the
 * other callbacks do nothing.
 */
package app.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class AutoAdvanceWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Matches a one-character insert at index 1 that replaces nothing, such as typing the
        // second digit of an hour.
        if (start == 1 && before == 0 && count == 1) {
            editText.requestFocus()
        }
    }

    override fun afterTextChanged(editable: Editable) {
        // nothing
    }
}
