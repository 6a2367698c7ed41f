/*
 * Connects the reminder list screen's views to a ReminderListViewModel. The constructor maps
 * nineteen slots, nine from ids and ten by position. It passes fifteen views to
 * MainActivityBinding, keeps four of its own, creates nine listeners with source ids 1 to 9 and
 * requests a rebind, and the first executeBindings() pass attaches them. A tap then posts a
 * ConsumableEvent, calls a model method or queues a CompleteRemindersTask on the model's executor.
 * setViewModel only swaps the model that onClick reads.
 */
package app.databinding.layout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the reminder list screen to a ReminderListViewModel. Nine click sources share onClick and are
 * told apart by id.
 */
public class ReminderListBinding extends app.databinding.layout.MainActivityBinding implements app.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Ids fill slots 10 to 18. Slots 0 to 9 hold the root, the three views kept in this class and
     * six buttons, all read by position, and the constructor resets their tags.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renbetec.R.id.toolbar, 10);
        sViewsWithIds.put(com.renbetec.R.id.bannerView, 11);
        sViewsWithIds.put(com.renbetec.R.id.root, 12);
        sViewsWithIds.put(com.renbetec.R.id.list, 13);
        sViewsWithIds.put(com.renbetec.R.id.hint, 14);
        sViewsWithIds.put(com.renbetec.R.id.shadow1, 15);
        sViewsWithIds.put(com.renbetec.R.id.toolbarBottom, 16);
        sViewsWithIds.put(com.renbetec.R.id.actions, 17);
        sViewsWithIds.put(com.renbetec.R.id.toolbarShadow, 18);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;
    /**
     * These three views are held only in this class, not in the base, and here they serve only to
     * attach listeners 1 to 3.
     */
    public final android.widget.TextView mboundView1;
    public final android.widget.ImageView mboundView2;
    public final android.widget.ImageView mboundView3;
    // variables
    public final android.view.View.OnClickListener mClickListener8;
    public final android.view.View.OnClickListener mClickListener6;
    public final android.view.View.OnClickListener mClickListener4;
    public final android.view.View.OnClickListener mClickListener2;
    public final android.view.View.OnClickListener mClickListener9;
    public final android.view.View.OnClickListener mClickListener7;
    public final android.view.View.OnClickListener mClickListener5;
    public final android.view.View.OnClickListener mClickListener3;
    public final android.view.View.OnClickListener mClickListener1;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

    public ReminderListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nineteen slots cover indices 0 to 18. The count must exceed the highest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private ReminderListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4 to 9 are passed in the order 4, 8, 5, 7, 9, 6 to match the base constructor's
        // parameters. All six are TextViews, so a wrong order would compile and attach each
        // listener to the wrong button.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17], (com.renbetec.ui.banner.BannerView) bindings[11]
            , (android.widget.TextView) bindings[14], (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[12], (android.view.View) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[10], (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[18]);
        // The layout's root is a RelativeLayout. Slot 12, whose id is root, is a separate
        // CoordinatorLayout passed to the base.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        // The six button views also have their tags reset after mapping.
        this.callButton.setTag(null);
        this.deleteButton.setTag(null);
        this.completeButton.setTag(null);
        this.duplicateButton.setTag(null);
        this.moreButton.setTag(null);
        this.snoozeButton.setTag(null);
        // Registers this binding on the root under the dataBinding key.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The number in each field name equals the source id it carries. Which view gets which id
        // is decided in executeBindings(), not by the order here.
        mClickListener8 = new app.databinding.generated.callback.OnClickListener(this, 8);
        mClickListener6 = new app.databinding.generated.callback.OnClickListener(this, 6);
        mClickListener4 = new app.databinding.generated.callback.OnClickListener(this, 4);
        mClickListener2 = new app.databinding.generated.callback.OnClickListener(this, 2);
        mClickListener9 = new app.databinding.generated.callback.OnClickListener(this, 9);
        mClickListener7 = new app.databinding.generated.callback.OnClickListener(this, 7);
        mClickListener5 = new app.databinding.generated.callback.OnClickListener(this, 5);
        mClickListener3 = new app.databinding.generated.callback.OnClickListener(this, 3);
        mClickListener1 = new app.databinding.generated.callback.OnClickListener(this, 1);
        synchronized (this) {
            // Only bit 0x2 remains, and it is the bit that makes executeBindings() attach all nine
            // listeners.
            mDirtyFlags = 0x2L;
        }
        // Schedules the first pass. Until it runs, none of the nine views has a listener.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen in one locked step, so a setViewModel that races with this
            // pass keeps its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Routes views to ids: mboundView1 1 titleClicks, mboundView2 2 keyboardIconClicks,
        // mboundView3 3 micIconClicks, callButton 4 selectForEdit, completeButton 5 complete
        // task, snoozeButton 6 snoozeRequest, duplicateButton 7 duplicateSelected, deleteButton 8
        // deleteRequest, moreButton 9 selectForView. This happens only on bit 0x2, which setViewModel
        // never sets.
        if ((dirtyFlags & 0x2L) != 0) {
                    this.mboundView1.setOnClickListener(mClickListener1);
                    this.mboundView2.setOnClickListener(mClickListener2);
                    this.mboundView3.setOnClickListener(mClickListener3);
                    this.callButton.setOnClickListener(mClickListener4);
                    this.deleteButton.setOnClickListener(mClickListener8);
                    this.completeButton.setOnClickListener(mClickListener5);
                    this.duplicateButton.setOnClickListener(mClickListener7);
                    this.moreButton.setOnClickListener(mClickListener9);
                    this.snoozeButton.setOnClickListener(mClickListener6);
        }
    }
    // callback impls
    @Override
    public final void onClick(int mSourceId, android.view.View callbackArg_0) {
        // A null model drops the tap in every case, and ids outside 1 to 9 match nothing.
        switch(mSourceId) {
            case 1: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Cases 1 to 3 and 8 each post a new ConsumableEvent holding Unit, so every
                    // tap is a distinct event with no payload.
                    viewModel.getTitleClicks().setValue(new app.core.ConsumableEvent<>(kotlin.Unit.INSTANCE));
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getKeyboardIconClicks().setValue(new app.core.ConsumableEvent<>(kotlin.Unit.INSTANCE));
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getMicIconClicks().setValue(new app.core.ConsumableEvent<>(kotlin.Unit.INSTANCE));
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Cases 4, 7 and 9 call a model method directly instead of posting an event.
                    viewModel.selectForEdit();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // The list object returned here is the one handed to the task below.
                    java.util.List<com.renbetec.room.Reminder> viewModelgetSelectedReminders = viewModel.getSelectedReminders();
                    // Throws if the list is null, so no task is queued. An empty list passes the
                    // check and is still queued.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModelgetSelectedReminders, "reminders");
                    // completes the selected reminders off the main thread
                    viewModel.getExecutor().execute(new app.reminder.ui.CompleteRemindersTask(viewModel, viewModelgetSelectedReminders));
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Unlike the other events, this one carries the list from
                    // getSelectedReminders() read at the time of the tap.
                    viewModel.getSnoozeRequest().setValue(new app.core.ConsumableEvent<>(viewModel.getSelectedReminders()));
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.duplicateSelected();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getDeleteRequest().setValue(new app.core.ConsumableEvent<>(kotlin.Unit.INSTANCE));
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                app.reminder.ui.ReminderListViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.selectForView();
                }
                break;
            }
        }
    }

    /**
     * True while any dirty bit is set, checked under the same lock as executeBindings() and setViewModel.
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
     * Sets bit 0x1 only, which executeBindings() never tests. Listeners stay as attached and pick up the new
     * model on the next click.
     */
    @Override
    public void setViewModel(app.reminder.ui.ReminderListViewModel viewModel) {
        // Written outside the lock. Each onClick case reads it afresh, so listeners already
        // attached use the new model.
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
