package unnamed;

import android.view.View;

import app.core.ConsumableEvent;
import app.dialogs.SnoozeDialogFragment2;
import app.dialogs.DialogViewModel;

import l.n.p_2;

/**
 * One listener serves nine buttons, and kind picks the view-model field that receives the reminder
 * list. target must be a SnoozeDialogFragment2 and data a DialogViewModel or null. Any other type
 * fails with ClassCastException on click, not at construction.
 */
public final class SheetClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object data;

    @Override
    public final void onClick(View v) {
        // Cases 0–8 differ only in the model field they use. The kind passed by the caller must
        // match this mapping.
        switch (kind) {
            case 0: {
                DialogViewModel model = (DialogViewModel) data;
                // A null model or a null field only skips delivering the list. k0(false, false) on
                // the target still runs in every case.
                if (model != null) {
                    p_2 result = model.pendingReminders;
                    if (result != null) {
                        // Each click wraps the list in a new ConsumableEvent, so repeated clicks
                        // deliver repeated events.
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 1: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.todayReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 2: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.upcomingReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 3: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.overdueReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 4: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.completedReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 5: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.deletedReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 6: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.archivedReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 7: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.searchResults;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            case 8: {
                DialogViewModel model = (DialogViewModel) data;
                if (model != null) {
                    p_2 result = model.filteredReminders;
                    if (result != null) {
                        result.k(new ConsumableEvent<>(SnoozeDialogFragment2.getReminderList((SnoozeDialogFragment2) target)));
                    }
                }
                ((SnoozeDialogFragment2) target).k0(false, false);
                break;
            }
            default:
                // `throw null` raises NullPointerException, so any kind outside 0–8 fails only
                // when clicked.
                throw null;
        }
    }

    /**
     * Nothing is validated here. Wrong kinds or types surface later in onClick.
     */
    public SheetClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }
}
