/*
 * Declares the two buttons and the toolbar of the activity_backup layout, and the BackupManager
 * slot that BackupBinding fills. The views are final from construction; viewModel stays null until
 * setViewModel assigns it.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.reminder.ui.BackupManager;

public abstract class BackupBindingBase extends ViewDataBinding {

  public BackupBindingBase(Object bindingComponent, View root, int localFieldCount,
      Button btn1, Button btn2, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.toolbar = toolbar;
  }
  public abstract void setViewModel(BackupManager viewModel);

  public BackupManager viewModel;

  public final Button btn1;
  public final Button btn2;
  public final Toolbar toolbar;
}
