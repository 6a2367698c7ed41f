package app.databinding.layout;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.settings.PurchaseViewModel;

/**
 * Holds the toolbar of the layout that AlarmNotWorkingBinding binds. viewModel is replaced through
 * setViewModel and may be null.
 */
public abstract class AlarmNotWorkingBindingBase extends ViewDataBinding {

  public AlarmNotWorkingBindingBase(Object bindingComponent, View root, int localFieldCount,
      Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.toolbar = toolbar;
  }
  public abstract void setViewModel(PurchaseViewModel viewModel);

  public PurchaseViewModel viewModel;

  public final Toolbar toolbar;
}
