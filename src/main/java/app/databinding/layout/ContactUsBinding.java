/*
 * Binds the activity_contact_us layout. The mapped views go to ContactUsBindingBase, and the send
 * button gets the only OnClickListener, with source ID 1. A click sets a ConsumableEvent on the
 * result source of SupportTicketViewModel. The name, email and message fields are exposed only as
 * views; nothing here reads their text. dirtyFlags decides whether executeBindings attaches the
 * listener.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.core.ConsumableEvent;
import app.databinding.generated.callback.OnClickListener;
import app.settings.SupportTicketViewModel;

import com.renbetec.R;

import androidx.databinding.DataBindingComponent;

public class ContactUsBinding extends ContactUsBindingBase implements OnClickListener.Listener {

  /**
   * Slot 1, the send button, is not in this table; it is read from the array as sendButton and its
   * tag is cleared. The other views sit at slots 2 to 7.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.toolbar, 2);
    VIEW_IDS.put(R.id.scrollView, 3);
    VIEW_IDS.put(R.id.nameEditText, 4);
    VIEW_IDS.put(R.id.emailEditText, 5);
    VIEW_IDS.put(R.id.messageEditText, 6);
    VIEW_IDS.put(R.id.tosText, 7);
  }
  // views
  public final FrameLayout rootLayout;
  // listeners
  public final View.OnClickListener submitClickListener;

  public ContactUsBinding(DataBindingComponent bindingComponent, View root) {
    // 8 is the array length, covering slots 0 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
  }
  // Receives the views mapped from the layout so they can be handed to the base constructor
  private ContactUsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The EditTexts are passed in the base constructor's order (email, message, name), which is
    // slots 5, 6 and 4, not ascending slot order.
    super(bindingComponent, root, 0
        , (EditText) bindings[5]
        , (EditText) bindings[6]
        , (EditText) bindings[4]
        , (ScrollView) bindings[3]
        , (Button) bindings[1]
        , (Toolbar) bindings[2]
        , (TextView) bindings[7]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.sendButton.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    this.submitClickListener = new OnClickListener(this, 1);
    synchronized(this) {
        this.dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    // Copies and clears the flags under the lock before binding.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      // Attached only on a full bind, marked by flag 0x2.
      this.sendButton.setOnClickListener(submitClickListener);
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
  public void setViewModel(SupportTicketViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  // Only the submit button is wired up, so every click submits
  @Override
  public final void onClick(int sourceId, View callbackView) {
    // A click with no model set is ignored.
    boolean viewModelNonNull = this.viewModel != null;

    if (viewModelNonNull) {
      viewModel.getResultSource().setValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
    }
  }

  // 0x1: view model changed, 0x2: rebind everything
  public long dirtyFlags = -1;
}
