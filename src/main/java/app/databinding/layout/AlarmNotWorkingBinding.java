/*
 * Binds the activity_alarm_not_working layout, whose one button and six text views all report
 * clicks to AlarmNotWorkingViewModel. The constructor takes the views out of the mapped array,
 * clears their tags and builds a listener for each. It then marks a full bind, and executeBindings
 * attaches the listeners. onClick maps the listener's source ID back to a model event. Apart from
 * its initial value, every access to dirtyFlags in this class happens while synchronized on the
 * binding.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.core.ConsumableEvent;
import app.databinding.generated.callback.OnClickListener;
import app.settings.AlarmNotWorkingViewModel;

import com.renbetec.R;

import androidx.databinding.DataBindingComponent;

/**
 * Seven clickable views, each with its own listener and onClick case. Each click sends an event to
 * one AlarmNotWorkingViewModel field.
 */
public class AlarmNotWorkingBinding extends AlarmNotWorkingBindingBase implements OnClickListener.Listener {

  /**
   * Only the toolbar is looked up by resource ID, into slot 8. Slots 0 to 7 hold the root, the
   * button and the six text views, which the constructor reads from the array directly.
   */
  public static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(R.id.toolbar, 8);
  }
  // views
  public final FrameLayout rootLayout;
  public final Button settingsButton;
  public final TextView asusText;
  public final TextView htcText;
  public final TextView huaweiText;
  public final TextView samsungText;
  public final TextView sonyText;
  public final TextView xiaomiText;
  // listeners
  public final View.OnClickListener xiaomiClickListener;
  public final View.OnClickListener samsungClickListener;
  public final View.OnClickListener sonyClickListener;
  public final View.OnClickListener htcClickListener;
  public final View.OnClickListener huaweiClickListener;
  public final View.OnClickListener asusClickListener;
  public final View.OnClickListener settingsClickListener;

  public AlarmNotWorkingBinding(DataBindingComponent bindingComponent, View root) {
    // 9 is the array length, covering slots 0 to 8.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, VIEW_IDS));
  }
  // Receives the views mapped from the layout so they can be handed to the base constructor
  private AlarmNotWorkingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Only the toolbar goes to the base class; the other eight views are kept as fields of this
    // class.
    super(bindingComponent, root, 0
        , (Toolbar) bindings[8]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.settingsButton = (Button) bindings[1];
    this.settingsButton.setTag(null);
    this.asusText = (TextView) bindings[2];
    this.asusText.setTag(null);
    this.htcText = (TextView) bindings[3];
    this.htcText.setTag(null);
    this.huaweiText = (TextView) bindings[4];
    this.huaweiText.setTag(null);
    this.samsungText = (TextView) bindings[5];
    this.samsungText.setTag(null);
    this.sonyText = (TextView) bindings[6];
    this.sonyText.setTag(null);
    this.xiaomiText = (TextView) bindings[7];
    this.xiaomiText.setTag(null);
    // Stores this binding on the root under the library's dataBinding ID, after the mapped views'
    // own tags are cleared.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Source IDs match array slots: 1 for the button at slot 1, and 2 to 7 for the text views at
    // slots 2 to 7. The same numbers select the onClick cases.
    this.xiaomiClickListener = new OnClickListener(this, 7);
    this.samsungClickListener = new OnClickListener(this, 5);
    this.sonyClickListener = new OnClickListener(this, 6);
    this.htcClickListener = new OnClickListener(this, 3);
    this.huaweiClickListener = new OnClickListener(this, 4);
    this.asusClickListener = new OnClickListener(this, 2);
    this.settingsClickListener = new OnClickListener(this, 1);
    // Marks a full bind so the first pass attaches all seven listeners.
    synchronized(this) {
        this.dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    // Copies and clears the flags under the lock, so a flag set during binding waits for the next
    // pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // All seven listeners are set together; there is no flag for a single view.
    if ((dirtyFlags & 0x2L) != 0) {
      this.settingsButton.setOnClickListener(settingsClickListener);
      this.asusText.setOnClickListener(asusClickListener);
      this.htcText.setOnClickListener(htcClickListener);
      this.huaweiText.setOnClickListener(huaweiClickListener);
      this.samsungText.setOnClickListener(samsungClickListener);
      this.sonyText.setOnClickListener(sonyClickListener);
      this.xiaomiText.setOnClickListener(xiaomiClickListener);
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
  public void setViewModel(AlarmNotWorkingViewModel ViewModel) {
    // Sets flag 0x1, notifies property 1 and requests a rebind through the base class.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackView) {
    // Every case checks for a null model first, so clicks before setViewModel are dropped.
    boolean viewModelNonNull = false;

    switch(sourceId) {
      case 1: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          // Events here are sent with postValue, while the other bindings in this package use
          // setValue. Each event wraps kotlin.Unit, so it carries only the fact of the click.
          viewModel.getSettingsClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 2: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getAsusClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 3: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getHtcClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 4: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getHuaweiClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 5: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getSamsungClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 6: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getSonyClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
      case 7: {
        viewModelNonNull = this.viewModel != null;

        if (viewModelNonNull) {
          viewModel.getXiaomiClick().postValue(new ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
        break;
      }
    }
  }

  // 0x1: view model changed, 0x2: rebind everything
  public long dirtyFlags = -1;
}
