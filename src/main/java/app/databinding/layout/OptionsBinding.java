/*
 * Maps the options layout's seven views into an array, passes six of them to OptionsBaseBinding
 * and keeps the root FrameLayout for itself. With nothing to bind, mDirtyFlags only records
 * whether the first executeBindings() pass has run, and hasPendingBindings() reads it under the
 * same lock.
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the options layout. It has no variables and no listeners, so executeBindings() has nothing to apply.
 */
public class OptionsBinding extends app.databinding.layout.OptionsBaseBinding  {

    /**
     * The ids radio1 to radio4 fill slots 3 to 6. Slot 0, the root, is not listed.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.toolbar, 1);
        sViewsWithIds.put(com.renbetec.R.id.radioGroup1, 2);
        sViewsWithIds.put(com.renbetec.R.id.radio1, 3);
        sViewsWithIds.put(com.renbetec.R.id.radio2, 4);
        sViewsWithIds.put(com.renbetec.R.id.radio3, 5);
        sViewsWithIds.put(com.renbetec.R.id.radio4, 6);
    }
    // views
    public final android.widget.FrameLayout mboundView0;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    public OptionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots cover indices 0 to 6, one more than the highest slot in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private OptionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[3], (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5], (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioGroup) bindings[2], (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root's tag is reset. The views found by id keep whatever tags they have.
        this.mboundView0.setTag(null);
        // Registers this binding on the root under the dataBinding key for later lookup.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Leaves only bit 0x2 set, so hasPendingBindings() reports true until executeBindings() runs once.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Schedules the first executeBindings() pass, which does nothing but clear the flag.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns false only after executeBindings() has run, since nothing in this class sets a
        // bit again.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
