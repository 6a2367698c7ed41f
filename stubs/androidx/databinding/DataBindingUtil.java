// Stand-in for androidx.databinding.DataBindingUtil (data-binding runtime, not served here); only setContentView, which the app's screens call.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Sets an activity's layout and returns the binding of its views. */
public class DataBindingUtil {

  private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

  private DataBindingUtil() {
  }

  /** Sets layoutId as the activity's content and binds the views it inflated. */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    int childCount = contentView.getChildCount();
    if (childCount == 1) {
      return (T) sMapper.getDataBinder(null, contentView.getChildAt(0), layoutId);
    }
    View[] children = new View[childCount];
    for (int i = 0; i < childCount; i++) {
      children[i] = contentView.getChildAt(i);
    }
    return (T) sMapper.getDataBinder(null, children, layoutId);
  }
}
