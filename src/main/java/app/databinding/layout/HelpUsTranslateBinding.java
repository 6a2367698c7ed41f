/*
 * Connects a form layout's views to a LocalizationViewModel. The public constructor maps the
 * inflated hierarchy into a seven-slot array, hands the widgets to HelpUsTranslateBindingBase and
 * requests a rebind. The first executeBindings() pass then attaches the one click listener to
 * submitButton. A tap reaches onClick, which posts an event to the model's result source once a
 * model has been set. mDirtyFlags, locked on this, is shared by the constructor, setViewModel,
 * executeBindings() and hasPendingBindings().
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the help-us-translate layout. It has a single click source, the submit button.
 */
public class HelpUsTranslateBinding extends app.databinding.layout.HelpUsTranslateBindingBase implements app.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 0 and 1 are not
     * listed here, yet the constructor reads the root FrameLayout from slot 0 and submitButton
     * from slot 1.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.toolbar, 2);
        sViewsWithIds.put(com.renbetec.R.id.nameEditText, 3);
        sViewsWithIds.put(com.renbetec.R.id.emailEditText, 4);
        sViewsWithIds.put(com.renbetec.R.id.spinner, 5);
        sViewsWithIds.put(com.renbetec.R.id.tosText, 6);
    }
    // views
    public final android.widget.FrameLayout mboundView0;
    // variables
    public final android.view.View.OnClickListener mSubmitClickListener;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

    public HelpUsTranslateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 7 sizes the array for slots 0 to 6, so a view given slot 7 would also need
        // this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private HelpUsTranslateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes email before name, so slot 4 is passed before slot 3. Both
        // still match the ids above: emailEditText is 4 and nameEditText is 3. The 0 is the number
        // of observed local fields, and this layout has none.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4], (android.widget.EditText) bindings[3]
            , (android.widget.Button) bindings[1], (android.widget.Spinner) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2], (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Resets the tags of the two views that are not in sViewsWithIds, once mapping has read
        // them.
        this.mboundView0.setTag(null);
        this.submitButton.setTag(null);
        // Stores this binding on the root under the library's dataBinding key, so a later lookup
        // on that view returns it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // onClick never reads the source id 1 passed here.
        mSubmitClickListener = new app.databinding.generated.callback.OnClickListener(this, 1);
        synchronized (this) {
            // Replaces the all-ones initial value with bit 0x2 alone, which is the bit
            // executeBindings() tests before it attaches the listener.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings(). Until it runs, submitButton has no listener, so taps do
        // nothing.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags in one locked step, so a bit set by setViewModel after this
        // point survives for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the constructor sets bit 0x2, so the listener is attached on the first pass and
        // never again.
        if ((dirtyFlags & 0x2L) != 0) {
                    this.submitButton.setOnClickListener(mSubmitClickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int mSourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        app.settings.LocalizationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no model set, the tap is dropped. Otherwise every tap stores a new ConsumableEvent
        // wrapping Unit, so each tap reaches observers as a separate event.
        if (viewModelJavaLangObjectNull) {
            viewModel.getResultSource().setValue(new app.core.ConsumableEvent<>(kotlin.Unit.INSTANCE));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first pass, and again after each setViewModel
        // until the next pass.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1 only, which executeBindings() never tests.
     */
    @Override
    public void setViewModel(app.settings.LocalizationViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks for field id 1. The following requestRebind()
        // schedules a pass that only clears bit 0x1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
