/*
 * Holds the hint text, the RecyclerView list and the toolbar of the activity_completed layout for
 * CompletedBinding. The layout has no variable, so no setViewModel is declared.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CompletedBindingBase extends ViewDataBinding {

  public CompletedBindingBase(Object bindingComponent, View root, int localFieldCount,
      TextView hint, RecyclerView list, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.hint = hint;
    this.list = list;
    this.toolbar = toolbar;
  }

  public final TextView hint;
  public final RecyclerView list;
  public final Toolbar toolbar;
}
