// Stand-in for SimonVT's android-numberpicker (net.simonvt.numberpicker), not served here; the framework's
// android.widget.NumberPicker does the work, with only the members the app calls.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {

    /** Value change callback that hands back this picker type. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /** Label formatter for values shown without displayed values. */
    public interface Formatter extends android.widget.NumberPicker.Formatter {
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the library's input field carries the id np__numberpicker_input, which the app looks up
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                child.setId(com.renbetec.R.id.np__numberpicker_input);
            }
        }
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange((NumberPicker) picker, oldVal, newVal));
    }
}
