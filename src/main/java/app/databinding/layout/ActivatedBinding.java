/*
 * Binds the activity_activated layout: the mapped views go to ActivatedBindingBase, and the left
 * and right images become clickable. Each image gets an OnClickListener carrying a source ID,
 * which calls back into onClick. onClick turns that ID into a ConsumableEvent on the matching
 * ReminderViewModel event. dirtyFlags, accessed while synchronized on this binding, records what
 * executeBindings still has to apply.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.core.ConsumableEvent;
import app.databinding.generated.callback.OnClickListener;
import app.reminder.ui.ReminderViewModel;

import com.renbetec.R;

import androidx.databinding.DataBindingComponent;

public class ActivatedBinding extends ActivatedBindingBase implements OnClickListener.Listener {

  /**
   * Maps view resource IDs to slots in the array that mapBindings fills. Slots 0, 1 and 2 (the
   * root and the two images) are not in this table, and the constructor clears their tags after
   * mapping.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.shadow, 3);
    VIEW_IDS.put(R.id.mainView, 4);
    VIEW_IDS.put(R.id.linearLayout, 5);
    VIEW_IDS.put(R.id.anchor, 6);
    VIEW_IDS.put(R.id.muteCard, 7);
    VIEW_IDS.put(R.id.text1, 8);
    VIEW_IDS.put(R.id.summaryText, 9);
    VIEW_IDS.put(R.id.mutePagerText, 10);
    VIEW_IDS.put(R.id.mutePager, 11);
  }
  // views
  public final FrameLayout rootLayout;
  // listeners
  public final View.OnClickListener secondClickListener;
  public final View.OnClickListener firstClickListener;

  public ActivatedBinding(DataBindingComponent bindingComponent, View root) {
    // 12 is the length of the bindings array, covering slots 0 to 11.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, VIEW_IDS));
  }
  // Receives the views mapped from the layout so they can be handed to the base constructor
  private ActivatedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[6]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[5]
        , (ScrollView) bindings[4]
        , (ImageView) bindings[2]
        , (CardView) bindings[7]
        , (ViewPager) bindings[11]
        , (TextView) bindings[10]
        , (View) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        );
    // Mapped tags are cleared once the views are found. The root then stores this binding under
    // the library's dataBinding ID.
    this.leftImage.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.rightImage.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Source ID 1 selects the getSnoozeAllClicks case in onClick, and ID 2 selects the
    // getMuteClicks case.
    this.secondClickListener = new OnClickListener(this, 2);
    this.firstClickListener = new OnClickListener(this, 1);
    // Flag 0x2 requests a full bind, so the first executeBindings after requestRebind attaches
    // both listeners.
    synchronized(this) {
        this.dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, then binds from the local copy, so a flag set
    // during binding is kept for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Listeners are attached only when 0x2 is set. onClick reads viewModel at click time, so a
    // later model change needs no rebinding of listeners.
    if ((dirtyFlags & 0x2L) != 0) {
      this.leftImage.setOnClickListener(firstClickListener);
      this.rightImage.setOnClickListener(secondClickListener);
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
  public void setViewModel(ReminderViewModel ViewModel) {
    // Stores the model, sets flag 0x1, notifies observers of property 1 and schedules a rebind.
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
        // A click before setViewModel, or while the model is null, does nothing.
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getSnoozeAllClicks().setValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 2: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getMuteClicks().setValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
    }
  }

  // 0x1: view model changed, 0x2: rebind everything
  public long dirtyFlags = -1;
}
