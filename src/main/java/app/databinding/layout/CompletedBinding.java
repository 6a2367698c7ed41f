/*
 * Binds the activity_completed layout, which has views but no variables or listeners. The
 * constructor hands the hint, list and toolbar to CompletedBindingBase, and executeBindings only
 * clears the pending flags.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetec.R;

import androidx.databinding.DataBindingComponent;

public class CompletedBinding extends CompletedBindingBase  {

  /**
   * Every child view here is looked up by resource ID, into slots 1 to 3; slot 0 is the root.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.toolbar, 1);
    VIEW_IDS.put(R.id.list, 2);
    VIEW_IDS.put(R.id.hint, 3);
  }
  // views
  public final FrameLayout rootLayout;

  public CompletedBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
  }
  // Receives the views mapped from the layout so they can be handed to the base constructor
  private CompletedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (RecyclerView) bindings[2]
        , (Toolbar) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Setting 0x2 and requesting a rebind makes hasPendingBindings return true until the first
    // executeBindings clears the flags.
    synchronized(this) {
        this.dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public long dirtyFlags = -1;
}
