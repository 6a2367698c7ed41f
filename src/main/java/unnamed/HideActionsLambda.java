package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.renbetec.ux.MainActivity;

/**
 * Both kinds do the same thing: hide the actions row of the MainActivity. The argument is
 * null-checked, but its value is unused.
 */
public final class HideActionsLambda extends p.f.b.e implements p.f.a.a<p.c, p.c> {

    public final int kind;
    public final Object activity;

    @Override
    public final Object b(Object obj) {
        switch (kind) {
            case 0: {
                p.c it = (p.c) obj;
                p.f.b.d.e(it, "it");
                LinearLayout linearLayout = ((MainActivity)activity).getBinding().actions;
                p.f.b.d.d(linearLayout, "binding.actions");
                linearLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                p.c it = (p.c) obj;
                p.f.b.d.e(it, "it");
                LinearLayout linearLayout = ((MainActivity)activity).getBinding().actions;
                p.f.b.d.d(linearLayout, "binding.actions");
                linearLayout.setVisibility(View.GONE);
                break;
            }
            default:
                // Any kind other than 0 or 1 throws NullPointerException.
                throw null;
        }
        return p.c.a;
    }

    public HideActionsLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
