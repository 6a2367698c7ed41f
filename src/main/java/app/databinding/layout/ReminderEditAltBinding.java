/*
 * Connects a reminder editing layout to a ReminderDetailsViewModel. Six views get click listeners
 * whose source ids 1 to 6 reach onClick, which stores an event on one of six sources of the model.
 * The constructor maps eighteen slots, passes them to ReminderEditBindingBase, creates the
 * listeners and requests a rebind, and the first executeBindings() pass attaches them.
 * setViewModel only swaps the model that onClick reads. Compared with ReminderEditBinding, the
 * slots of numberPickerAmPm and numberPickerHours are swapped.
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ReminderEditAltBinding extends app.databinding.layout.ReminderEditBindingBase implements app.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Ids fill slots 7 to 17. Slots 0 to 6 hold the seven views whose tags the constructor resets.
     * numberPickerAmPm is slot 11 and numberPickerHours slot 13, the reverse of
     * ReminderEditBinding.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.anchor, 7);
        sViewsWithIds.put(com.renbetec.R.id.viewContainer, 8);
        sViewsWithIds.put(com.renbetec.R.id.pickersContainer, 9);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerDay, 10);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerAmPm, 11);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerMinutes, 12);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerHours, 13);
        sViewsWithIds.put(com.renbetec.R.id.descriptionContainer, 14);
        sViewsWithIds.put(com.renbetec.R.id.descriptionEditText, 15);
        sViewsWithIds.put(com.renbetec.R.id.progressBar, 16);
        sViewsWithIds.put(com.renbetec.R.id.menuContainer, 17);
    }
    // variables
    public final android.view.View.OnClickListener mPeriodClickListener;
    public final android.view.View.OnClickListener mContactClickListener;
    public final android.view.View.OnClickListener mToggleClickListener;
    public final android.view.View.OnClickListener mPhoneClickListener;
    public final android.view.View.OnClickListener mDoneClickListener;
    public final android.view.View.OnClickListener mCloseClickListener;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

    public ReminderEditAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eighteen slots cover indices 0 to 17. Raising the highest slot in sViewsWithIds needs
        // this count raised too.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ReminderEditAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are positional. Slots 11 and 13 sit where ReminderEditBinding passes 13
        // and 11, so in both classes each base picker field gets the view with the same id. The
        // count of observed fields is 0.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7], (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14], (android.widget.EditText) bindings[15]
            , (android.widget.ImageView) bindings[3], (android.widget.LinearLayout) bindings[17]
            , (net.simonvt.numberpicker.NumberPicker) bindings[11], (net.simonvt.numberpicker.NumberPicker) bindings[10]
            , (net.simonvt.numberpicker.NumberPicker) bindings[13], (net.simonvt.numberpicker.NumberPicker) bindings[12]
            , (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[9], (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[16]
            , (android.widget.FrameLayout) bindings[0], (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[1], (android.widget.LinearLayout) bindings[8]);
        // Resets the tags of the seven views that are not in sViewsWithIds, after mapBindings has
        // read them.
        this.contactText.setTag(null);
        this.doneButton.setTag(null);
        this.periodText.setTag(null);
        this.phoneText.setTag(null);
        this.fullScreenContainer.setTag(null);
        this.toggleButton.setTag(null);
        this.spring.setTag(null);
        // Registers this binding on the root under the dataBinding key, so a lookup on that view
        // returns it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Each listener holds this binding and a source id that onClick switches on. The id
        // decides which event a tap raises, and the creation order below has no effect.
        mPeriodClickListener = new app.databinding.generated.callback.OnClickListener(this, 6);
        mContactClickListener = new app.databinding.generated.callback.OnClickListener(this, 4);
        mToggleClickListener = new app.databinding.generated.callback.OnClickListener(this, 2);
        mPhoneClickListener = new app.databinding.generated.callback.OnClickListener(this, 5);
        mDoneClickListener = new app.databinding.generated.callback.OnClickListener(this, 3);
        mCloseClickListener = new app.databinding.generated.callback.OnClickListener(this, 1);
        synchronized (this) {
            // Leaves only bit 0x2 set. Until the first pass runs, hasPendingBindings() is true and
            // none of the six views has a listener.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings(), which attaches the six listeners.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Takes and clears all bits under the lock. A bit set after this waits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x2 comes only from the constructor, so this block runs once per binding and the
        // listeners are never replaced.
        if ((dirtyFlags & 0x2L) != 0) {
                    // Views get the same ids as in ReminderEditBinding (contactText 4, doneButton 3,
                    // periodText 6, phoneText 5, toggleButton 2, spring 1).
                    this.contactText.setOnClickListener(mContactClickListener);
                    this.doneButton.setOnClickListener(mDoneClickListener);
                    this.periodText.setOnClickListener(mPeriodClickListener);
                    this.phoneText.setOnClickListener(mPhoneClickListener);
                    this.toggleButton.setOnClickListener(mToggleClickListener);
                    this.spring.setOnClickListener(mCloseClickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int mSourceId, android.view.View callbackArg_0) {
        // Every case reads mViewModel into a local and skips a null model. Otherwise it stores a
        // new ConsumableEvent holding true on one source. For example, doneButton carries id 3, so
        // a tap lands in getDoneClicks(). Ids outside 1 to 6 match no case and do nothing.
        switch(mSourceId) {
            case 1: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getCloseClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getToggleClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getDoneClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getContactClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getPhoneClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                app.reminder.ui.ReminderDetailsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // This is the last case. A seventh clickable view would need a new listener
                    // id, a line in executeBindings() and a case here.
                    viewModel.getPeriodClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
        }
    }

    /**
     * True while any dirty bit is set, checked under the same lock that executeBindings() and setViewModel use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only bit 0x1, which executeBindings() does not test. Views are not rewired, and clicks use the new
     * model from then on.
     */
    @Override
    public void setViewModel(app.reminder.ui.ReminderDetailsViewModel viewModel) {
        // Written outside the lock. onClick reads it afresh on each tap, so the change takes
        // effect without rewiring.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks for field id 1. The requestRebind() after it
        // schedules a pass that only clears bit 0x1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
