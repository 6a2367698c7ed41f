/*
 * Turns a Boolean observed from ReminderDetailsActivity into changes on its bound views, with kind
 * choosing which views react. Kind 0 swaps the toggle button's icon, kind 1 disables the done
 * button while the value is true, and kind 2 does the same and also shows the progress bar only
 * while the value is true. The activity is held as Object and cast on every call, so a wrong type
 * fails with ClassCastException when invoke runs, not at construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renbetec.R;
import com.renbetec.ux.ReminderDetailsActivity;

public final class DoneButtonLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {

    public final int kind;
    public final Object activity;

    @Override
    public final kotlin.Unit invoke(Boolean obj) {
        switch (kind) {
            case 0: {
                // Unboxing obj throws NullPointerException if a null Boolean arrives, before any
                // view changes; the same holds in the other cases.
                boolean it = obj;
                ((ReminderDetailsActivity)activity).getBinding().toggleButton.setImageResource(it
                        ? R.drawable.ic_ab_add_square_light
                        : R.drawable.ic_ab_keyboard_light);
                break;
            }
            case 1: {
                boolean it = obj;
                ImageView imageView = ((ReminderDetailsActivity)activity).getBinding().doneButton;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "binding.doneButton");
                imageView.setEnabled(!it);
                break;
            }
            case 2: {
                boolean it = obj;
                ImageView imageView = ((ReminderDetailsActivity)activity).getBinding().doneButton;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "binding.doneButton");
                imageView.setEnabled(!it);
                ProgressBar progressBar = ((ReminderDetailsActivity)activity).getBinding().progressBar;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
                // GONE rather than INVISIBLE gives the bar's layout space back once the value
                // turns false.
                progressBar.setVisibility(it ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                // Any kind outside 0 to 2 throws NullPointerException here, because throwing null
                // does so.
                throw null;
        }
        return kotlin.Unit.INSTANCE;
    }

    public DoneButtonLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
