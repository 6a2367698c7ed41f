package app.databinding.layout;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_main that ReminderListBinding binds: the list, its hint, the toolbar,
 * the banners and the six action buttons of the bottom bar. The arguments come in the order of
 * the views' ids.
 */
public abstract class MainActivityBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs; the click handlers read it at click time.
     */
    public app.reminder.ui.ReminderListViewModel mViewModel;
    public final android.widget.LinearLayout actions;
    public final com.renbetec.ui.banner.BannerView bannerView;
    public final android.widget.TextView hint;
    public final androidx.recyclerview.widget.RecyclerView list;
    /** Call. */
    public final android.widget.TextView callButton;
    /** Delete. */
    public final android.widget.TextView deleteButton;
    /** Done. */
    public final android.widget.TextView completeButton;
    /** Edit a copy. */
    public final android.widget.TextView duplicateButton;
    /** More. */
    public final android.widget.TextView moreButton;
    /** Snooze. */
    public final android.widget.TextView snoozeButton;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    public final android.view.View shadow1;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.LinearLayout toolbarBottom;
    public final android.view.View toolbarShadow;

    public MainActivityBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout actions, com.renbetec.ui.banner.BannerView bannerView
        , android.widget.TextView hint, androidx.recyclerview.widget.RecyclerView list
        , android.widget.TextView callButton, android.widget.TextView deleteButton
        , android.widget.TextView completeButton, android.widget.TextView duplicateButton
        , android.widget.TextView moreButton, android.widget.TextView snoozeButton
        , androidx.coordinatorlayout.widget.CoordinatorLayout root, android.view.View shadow1
        , androidx.appcompat.widget.Toolbar toolbar, android.widget.LinearLayout toolbarBottom
        , android.view.View toolbarShadow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actions = actions;
        this.bannerView = bannerView;
        this.hint = hint;
        this.list = list;
        this.callButton = callButton;
        this.deleteButton = deleteButton;
        this.completeButton = completeButton;
        this.duplicateButton = duplicateButton;
        this.moreButton = moreButton;
        this.snoozeButton = snoozeButton;
        this.root = root;
        this.shadow1 = shadow1;
        this.toolbar = toolbar;
        this.toolbarBottom = toolbarBottom;
        this.toolbarShadow = toolbarShadow;
    }

    public abstract void setViewModel(app.reminder.ui.ReminderListViewModel viewModel);
}
