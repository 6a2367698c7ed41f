package app.databinding.layout;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the hint text, the list and the toolbar. There is no view model, so CompletedBinding binds
 * no data.
 */
public abstract class CompletedBindingBase extends ViewDataBinding {

  public CompletedBindingBase(Object bindingComponent, View root, int localFieldCount,
      TextView hintText, RecyclerView itemList, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.hintText = hintText;
    this.itemList = itemList;
    this.toolbar = toolbar;
  }

  public final TextView hintText;
  public final RecyclerView itemList;
  public final Toolbar toolbar;
}
