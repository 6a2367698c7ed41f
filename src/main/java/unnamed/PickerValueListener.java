/*
 * Converts a number picker's step into a time shift: kind 0 moves a TimeWrapper by whole days, and
 * kind 1 moves the SnoozeDialogFragment's time by minutes. Only the difference newVal minus oldVal
 * is applied, so each shift is relative to the current time.
 */
package unnamed;

import android.text.format.DateUtils;

import app.core.DateTimeFormats;
import app.dialogs.SnoozeDialogFragment;

import net.simonvt.numberpicker.NumberPicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {

    public final int kind;
    public final Object owner;

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (kind) {
            case 0: {
                // DAY PICKER
                ((DateTimeFormats.TimeWrapper) owner).shiftMillis(DateUtils.DAY_IN_MILLIS * (newVal - oldVal));
                break;
            }
            case 1: {
                // MINUTE PICKER
                ((SnoozeDialogFragment) owner).getTime().shiftMillis(DateUtils.MINUTE_IN_MILLIS * (newVal - oldVal));
                break;
            }
            default:
                throw null;
        }
    }

    public PickerValueListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
