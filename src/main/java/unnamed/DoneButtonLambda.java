package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renbetec.R;
import com.renbetec.ux.ReminderDetailsActivity;

/**
 * activity must be a ReminderDetailsActivity. The argument is a Boolean, and a null one throws
 * NullPointerException when unboxed.
 */
public final class DoneButtonLambda extends p.f.b.e implements p.f.a.a<Boolean, p.c> {

    public final int kind;
    public final Object activity;

    @Override
    public final Object b(Object obj) {
        switch (kind) {
            case 0: {
                // true shows the add-square icon, false the keyboard icon.
                boolean it = (Boolean) obj;
                ((ReminderDetailsActivity)activity).getBinding().keyboardToggle.setImageResource(it
                        ? R.drawable.ic_ab_add_square_light
                        : R.drawable.ic_ab_keyboard_light);
                break;
            }
            case 1: {
                boolean it = (Boolean) obj;
                ImageView imageView = ((ReminderDetailsActivity)activity).getBinding().doneButton;
                p.f.b.d.d(imageView, "binding.doneButton");
                // The done button stays disabled for as long as the flag is true.
                imageView.setEnabled(!it);
                break;
            }
            case 2: {
                boolean it = (Boolean) obj;
                ImageView imageView = ((ReminderDetailsActivity)activity).getBinding().doneButton;
                p.f.b.d.d(imageView, "binding.doneButton");
                imageView.setEnabled(!it);
                ProgressBar progressBar = ((ReminderDetailsActivity)activity).getBinding().progressBar;
                p.f.b.d.d(progressBar, "binding.progressBar");
                // GONE rather than INVISIBLE frees the progress bar's space when the flag is
                // false.
                progressBar.setVisibility(it ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                throw null;
        }
        return p.c.a;
    }

    public DoneButtonLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
