/*
 * Reacts to Boolean results in ReminderDetailsActivity without reading the value. Kind 0 shows a
 * short "reminder added" toast and closes the activity, and kind 1 restores full opacity on the
 * spring view and the view container.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renbetec.R;
import com.renbetec.ux.ReminderDetailsActivity;

public final class ReminderAddedLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {

    public final int kind;
    public final Object activity;

    @Override
    public final kotlin.Unit invoke(Boolean obj) {
        switch (kind) {
            case 0: {
                // The value is unboxed only for its null check; a null Boolean throws
                // NullPointerException and nothing else in the case runs.
                obj.booleanValue();
                // The application context lets the toast outlive the activity that finish() ends
                // on the next line.
                Toast.makeText(((ReminderDetailsActivity)activity).getApplicationContext(), R.string.reminder_added, Toast.LENGTH_SHORT).show();
                ((ReminderDetailsActivity)activity).finish();
                break;
            }
            case 1: {
                obj.booleanValue();
                View spring = ((ReminderDetailsActivity)activity).getBinding().spring;
                // Alpha 1.0 makes the views fully opaque again.
                spring.setAlpha(1.0f);
                LinearLayout container = ((ReminderDetailsActivity)activity).getBinding().viewContainer;
                container.setAlpha(1.0f);
                break;
            }
            default:
                // Kinds other than 0 and 1 throw NullPointerException.
                throw null;
        }
        return kotlin.Unit.INSTANCE;
    }

    public ReminderAddedLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
