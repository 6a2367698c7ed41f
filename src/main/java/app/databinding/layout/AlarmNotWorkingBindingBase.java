/*
 * Holds the toolbar of the activity_alarm_not_working layout and the AlarmNotWorkingViewModel that
 * AlarmNotWorkingBinding reads on each click. Assigning the model is left to that subclass.
 */
package app.databinding.layout;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.settings.AlarmNotWorkingViewModel;

public abstract class AlarmNotWorkingBindingBase extends ViewDataBinding {

  public AlarmNotWorkingBindingBase(Object bindingComponent, View root, int localFieldCount,
      Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.toolbar = toolbar;
  }
  public abstract void setViewModel(AlarmNotWorkingViewModel viewModel);

  public AlarmNotWorkingViewModel viewModel;

  public final Toolbar toolbar;
}
