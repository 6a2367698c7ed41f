/*
 * Forwards the sheet's reminder list to one snooze LiveData on DialogViewModel and then closes the
 * sheet. Each click builds the list anew from the fragment through
 * SnoozeSheetDialogFragment.getReminderList and wraps it in a ConsumableEvent, so an observer
 * handles each choice once. The value is set before dismiss(), so observers active at that moment
 * receive it while the sheet is still showing.
 */
package unnamed;

import android.view.View;

import app.core.ConsumableEvent;
import app.dialogs.SnoozeSheetDialogFragment;
import app.dialogs.Dialogs.DialogViewModel;

import androidx.lifecycle.MutableLiveData;

/**
 * One listener serves nine buttons, and kind picks the view-model field that receives the reminder
 * list. target must be a SnoozeSheetDialogFragment and data a DialogViewModel or null. Any other type
 * fails with ClassCastException on click, not at construction.
 */
public final class SheetClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object data;

    @Override
    public final void onClick(View v) {
        // Kinds 0 to 8 map in order to the other, 15, 30, 45 and 60 minute, morning, lunch,
        // evening and last fields; a button built with a different kind fires a different field.
        switch (kind) {
            case 0: {
                DialogViewModel model = (DialogViewModel) data;
                // A null model or a null field only skips delivering the list. dismiss() on
                // the target still runs in every case.
                if (model != null) {
                    MutableLiveData result = model.getSnoozeOther();
                    if (result != null) {
                        // The list is fetched only after both null checks pass, so with no
                        // receiver getReminderList is never called.
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 1: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnooze15Min();
                    if (result != null) {
                        // Example: a click on a kind 1 button sets getSnooze15Min() to an event
                        // holding the list and then dismisses; the 30-minute field and the others
                        // keep their old values.
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 2: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnooze30Min();
                    if (result != null) {
                        // Each case builds a new event around a fresh list, so two clicks on the
                        // same button deliver two separate events.
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 3: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnooze45Min();
                    if (result != null) {
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 4: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnooze60Min();
                    if (result != null) {
                        // setValue must run on the main thread, which holds here because click
                        // listeners run there.
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 5: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnoozeMorning();
                    if (result != null) {
                        // The morning, lunch and evening cases differ from the minute cases only
                        // in which field they set; the same list is delivered.
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 6: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnoozeLunch();
                    if (result != null) {
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 7: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    MutableLiveData result = model.getSnoozeEvening();
                    if (result != null) {
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            case 8: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    // setValue replaces the field's value, so an event from an earlier click that
                    // no observer consumed is overwritten, not queued.
                    MutableLiveData result = model.getSnoozeLast();
                    if (result != null) {
                        result.setValue(new ConsumableEvent<>(SnoozeSheetDialogFragment.getReminderList((SnoozeSheetDialogFragment) target)));
                    }
                }
                ((SnoozeSheetDialogFragment) target).dismiss();
                break;
            }
            default:
                // Kinds outside 0 to 8 throw NullPointerException, so neither the delivery nor
                // dismiss() happens.
                throw null;
        }
    }

    public SheetClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }
}
