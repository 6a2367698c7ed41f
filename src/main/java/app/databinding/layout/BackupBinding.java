/*
 * Binds the activity_backup layout so that its two buttons ask BackupManager for an export or an
 * import. The mapped views go to BackupBindingBase, and each button gets an OnClickListener tagged
 * with a source ID. executeBindings attaches the listeners on the first full bind. onClick turns
 * the source ID into a ConsumableEvent carrying true on the matching request.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.core.ConsumableEvent;
import app.databinding.generated.callback.OnClickListener;
import app.reminder.ui.BackupManager;

import com.renbetec.R;

import androidx.databinding.DataBindingComponent;

public class BackupBinding extends BackupBindingBase implements OnClickListener.Listener {

  /**
   * Only the toolbar, at slot 3, is found by resource ID. Slots 0 to 2 are the root and the two
   * buttons.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.toolbar, 3);
  }
  // views
  public final FrameLayout rootLayout;
  // listeners
  public final View.OnClickListener firstClickListener;
  public final View.OnClickListener secondClickListener;

  public BackupBinding(DataBindingComponent bindingComponent, View root) {
    // 4 is the array length, covering slots 0 to 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
  }
  // Receives the views mapped from the layout so they can be handed to the base constructor
  private BackupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (Button) bindings[2]
        , (Toolbar) bindings[3]
        );
    // btn1 and btn2 are the mapped slots 1 and 2, read back from the base fields after super has
    // stored them.
    this.btn1.setTag(null);
    this.btn2.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // 1 selects the exportRequest case in onClick, and 2 the importRequest case.
    this.firstClickListener = new OnClickListener(this, 1);
    this.secondClickListener = new OnClickListener(this, 2);
    // Flag 0x2 forces the first executeBindings to attach both listeners.
    synchronized(this) {
        this.dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    // Takes and clears the flags under the lock, then binds from the copy.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      // btn1 carries source ID 1 and so raises the export request; btn2 raises the import request.
      this.btn1.setOnClickListener(firstClickListener);
      this.btn2.setOnClickListener(secondClickListener);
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

  @Override
  public void setViewModel(BackupManager ViewModel) {
    // Sets flag 0x1 and notifies property 1. onClick reads the model at click time, so no listener
    // needs to be reattached.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackView) {
    boolean viewModelNonNull = false;

    switch(sourceId) {
      case 1: {
        // With no model set, the click is dropped.
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getExportRequest().setValue(new ConsumableEvent<Boolean>(true));
        }
        break;
      }
      case 2: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getImportRequest().setValue(new ConsumableEvent<Boolean>(true));
        }
        break;
      }
    }
  }

  // 0x1: view model changed, 0x2: rebind everything
  public long dirtyFlags = -1;
}
