/*
 * Hides MainActivity's actions row when a Unit event arrives. Kinds 0 and 1 run the same steps, so
 * the kind only tells instances apart, and the activity is cast to MainActivity on each call.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.renbetec.ux.MainActivity;

public final class HideActionsLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {

    public final int kind;
    public final Object activity;

    @Override
    public final kotlin.Unit invoke(kotlin.Unit obj) {
        switch (kind) {
            case 0: {
                kotlin.Unit it = obj;
                // A null argument fails this check with an exception before the row is touched.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                LinearLayout linearLayout = ((MainActivity)activity).getBinding().actions;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.actions");
                // GONE also frees the row's layout space, so the views around it can take that
                // space.
                linearLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                kotlin.Unit it = obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                LinearLayout linearLayout = ((MainActivity)activity).getBinding().actions;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.actions");
                linearLayout.setVisibility(View.GONE);
                break;
            }
            default:
                // Kinds other than 0 and 1 throw NullPointerException, leaving the row as it was.
                throw null;
        }
        return kotlin.Unit.INSTANCE;
    }

    public HideActionsLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
