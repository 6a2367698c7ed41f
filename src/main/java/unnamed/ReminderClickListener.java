/*
 * Routes taps on a reminder popup to PopupWindowActivity's ReminderViewModel, with kind choosing
 * complete, snooze or call. Each action is posted as a ConsumableEvent on a LiveData so an
 * observer handles it once, and completing also queues CompleteReminderTask on the model's
 * executor. owner must be a PopupWindowActivity and reminder a Reminder.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.ConsumableEvent;
import app.reminder.ui.CompleteReminderTask;
import app.reminder.ui.ReminderViewModel;

import com.renbetec.room.Reminder;
import com.renbetec.ux.PopupWindowActivity;

public final class ReminderClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object reminder;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // COMPLETE
                ReminderViewModel model = ((PopupWindowActivity) owner).getModel();
                Reminder rem = (Reminder) reminder;
                // The event is set before the task is queued, so observers learn of the completion
                // request before the task has run.
                model.getCompleteReminder().setValue(new ConsumableEvent<>(rem));
                model.executor.execute(new CompleteReminderTask(model, rem));
                break;
            }
            case 1: {
                // SNOOZE
                ReminderViewModel model = ((PopupWindowActivity) owner).getModel();
                Reminder rem = (Reminder) reminder;
                // The message is set first, so when the reminder event is delivered the message
                // already reads ACTIVATED_ON_SNOOZE.
                model.getMutableSnoozeMessage().setValue(new ConsumableEvent<>("ACTIVATED_ON_SNOOZE"));
                model.getSnoozeReminder().setValue(new ConsumableEvent<>(rem));
                break;
            }
            case 2: {
                // CALL
                Intent intent = new Intent();
                // The intent's action and data come from the reminder, so it opens whatever action
                // and URI the reminder stores.
                intent.setAction(((Reminder) reminder).getExtraAction());
                // A null extra URI makes Uri.parse throw NullPointerException here, before any
                // event is posted.
                intent.setData(Uri.parse(((Reminder) reminder).getExtraUri()));
                ReminderViewModel model = ((PopupWindowActivity) owner).getModel();
                model.getMutableSnoozeMessage().setValue(new ConsumableEvent<>("ACTIVATED_ON_CALL"));
                model.getCallIntent().setValue(new ConsumableEvent<>(intent));
                break;
            }
            default:
                throw null;
        }
    }

    public ReminderClickListener(int kind, Object owner, Object reminder) {
        this.kind = kind;
        this.owner = owner;
        this.reminder = reminder;
    }
}
