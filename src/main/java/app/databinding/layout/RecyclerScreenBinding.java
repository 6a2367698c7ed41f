/*
 * Maps a three-view layout, a root FrameLayout, a Toolbar and a RecyclerView, into the base
 * fields. It then tracks only whether the first binding pass has run. The constructor finds the
 * views, resets the root tag, registers the binding on the root and requests a rebind.
 * executeBindings() only resets mDirtyFlags, which hasPendingBindings() reads under the same lock.
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds a screen with a Toolbar and a RecyclerView. It has no variables, so executeBindings() only clears flags.
 */
public class RecyclerScreenBinding extends app.databinding.layout.RecyclerBaseBinding  {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.toolbar, 1);
        sViewsWithIds.put(com.renbetec.R.id.recyclerView1, 2);
    }
    // views
    public final android.widget.FrameLayout mboundView0;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    public RecyclerScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root, 1 the toolbar and 2 the list, matching sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RecyclerScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the base constructor takes the RecyclerView before the
        // Toolbar.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2], (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Leaves only bit 0x2 set, so hasPendingBindings() returns true until executeBindings() has run once.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // There is nothing to apply. Clearing the flag stops hasPendingBindings() from reporting
        // true, and nothing in this class sets it again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
