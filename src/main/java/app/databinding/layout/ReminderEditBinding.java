package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the reminder edit layout to a ReminderDetailsViewModel. Every click listener routes through onClick
 * with a numeric source id, and each id pushes one event on the view model.
 */
public class ReminderEditBinding extends app.databinding.layout.ReminderEditBindingBase implements app.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Maps view ids to slots in the bindings array read by the private constructor. Slots 0 to 6
     * are not listed here but are still read by index there.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.anchor, 7);
        sViewsWithIds.put(com.renbetec.R.id.viewContainer, 8);
        sViewsWithIds.put(com.renbetec.R.id.pickersContainer, 9);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerDay, 10);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerHours, 11);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerMinutes, 12);
        sViewsWithIds.put(com.renbetec.R.id.numberPickerAmPm, 13);
        sViewsWithIds.put(com.renbetec.R.id.descriptionContainer, 14);
        sViewsWithIds.put(com.renbetec.R.id.descriptionEditText, 15);
        sViewsWithIds.put(com.renbetec.R.id.progressBar, 16);
        sViewsWithIds.put(com.renbetec.R.id.menuContainer, 17);
    }
    // variables
    public final android.view.View.OnClickListener mPhoneClickListener;
    public final android.view.View.OnClickListener mCloseClickListener;
    public final android.view.View.OnClickListener mToggleClickListener;
    public final android.view.View.OnClickListener mPeriodClickListener;
    public final android.view.View.OnClickListener mContactClickListener;
    public final android.view.View.OnClickListener mDoneClickListener;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

    public ReminderEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 18 covers slots 0 to 17, and 17 is the highest slot put in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ReminderEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7], (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14], (android.widget.EditText) bindings[15]
            , (android.widget.ImageView) bindings[3], (android.widget.LinearLayout) bindings[17]
            , (net.simonvt.numberpicker.NumberPicker) bindings[13], (net.simonvt.numberpicker.NumberPicker) bindings[10]
            , (net.simonvt.numberpicker.NumberPicker) bindings[11], (net.simonvt.numberpicker.NumberPicker) bindings[12]
            , (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[9], (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[16]
            , (android.widget.FrameLayout) bindings[0], (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[1], (android.widget.LinearLayout) bindings[8]);
        this.contactText.setTag(null);
        this.doneButton.setTag(null);
        this.periodText.setTag(null);
        this.phoneText.setTag(null);
        this.fullScreenContainer.setTag(null);
        this.toggleButton.setTag(null);
        this.spring.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The second argument is the source id that onClick later receives, and that id picks the
        // event.
        mPhoneClickListener = new app.databinding.generated.callback.OnClickListener(this, 5);
        mCloseClickListener = new app.databinding.generated.callback.OnClickListener(this, 1);
        mToggleClickListener = new app.databinding.generated.callback.OnClickListener(this, 2);
        mPeriodClickListener = new app.databinding.generated.callback.OnClickListener(this, 6);
        mContactClickListener = new app.databinding.generated.callback.OnClickListener(this, 4);
        mDoneClickListener = new app.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones initial value, so after construction only bit 0x2 is set.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // Reads and clears the flags under one lock, so a bit set later by setViewModel stays for
        // the next pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when bit 0x2 is set, and only the constructor and the
        // all-ones initial value set it. A later setViewModel sets only 0x1, so listeners are not
        // replaced; onClick reads mViewModel at click time instead.
        if ((dirtyFlags & 0x2L) != 0) {
                    // Each view ends on its same-named event: contactText by id 4 to contactClicks,
                    // doneButton 3 to doneClicks, periodText 6 to periodClicks, phoneText 5 to
                    // phoneClicks, toggleButton 2 to toggleClicks, spring 1 to closeClicks.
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
        // A click made while mViewModel is null is dropped without an event, and an id outside 1
        // to 6 does nothing. Each click builds a fresh ConsumableEvent.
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
                    viewModel.getPeriodClicks().setValue(new app.core.ConsumableEvent<java.lang.Boolean>(true));
                }
                break;
            }
        }
    }

    /**
     * True while any dirty bit is set. It uses the same lock as executeBindings() and setViewModel.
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
     * Sets bit 0x1 only. executeBindings() never tests that bit, so views are not rewired and the new model
     * takes effect on the next click.
     */
    @Override
    public void setViewModel(app.reminder.ui.ReminderDetailsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
