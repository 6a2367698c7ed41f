/*
 * Declares the views of a reminder edit layout and a ReminderDetailsViewModel slot. The
 * constructor stores each view it is given in a final field, so the view set is fixed once the
 * binding is built. mViewModel is mutable, starts null and is assigned by a subclass through
 * setViewModel. NumberPicker comes from the net.simonvt numberpicker library and the progress bar
 * from the materialprogressbar library, not from the platform widgets.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.reminder.ui.ReminderDetailsViewModel;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Holds eighteen views, including the four NumberPickers for AM/PM, day, hours and minutes.
 */
public abstract class ReminderEditBindingBase extends ViewDataBinding {

  /**
   * Callers must pass the views in exactly this order. anchor and spring are both plain Views, so
   * swapping them would still compile.
   */
  public ReminderEditBindingBase(Object bindingComponent, View root, int localFieldCount,
      View anchor, TextView contactText, LinearLayout descriptionContainer, EditText descriptionEditText,
      ImageView doneButton, LinearLayout menuContainer, NumberPicker numberPickerAmPm,
      NumberPicker numberPickerDay, NumberPicker numberPickerHours, NumberPicker numberPickerMinutes,
      TextView periodText, TextView phoneText, LinearLayout pickersContainer,
      MaterialProgressBar progressBar, FrameLayout fullScreenContainer, ImageView toggleButton,
      View spring, LinearLayout viewContainer) {
    // localFieldCount is forwarded to ViewDataBinding unchanged.
    super(bindingComponent, root, localFieldCount);
    this.anchor = anchor;
    this.contactText = contactText;
    this.descriptionContainer = descriptionContainer;
    this.descriptionEditText = descriptionEditText;
    this.doneButton = doneButton;
    this.menuContainer = menuContainer;
    this.numberPickerAmPm = numberPickerAmPm;
    this.numberPickerDay = numberPickerDay;
    this.numberPickerHours = numberPickerHours;
    this.numberPickerMinutes = numberPickerMinutes;
    this.periodText = periodText;
    this.phoneText = phoneText;
    this.pickersContainer = pickersContainer;
    this.progressBar = progressBar;
    this.fullScreenContainer = fullScreenContainer;
    this.toggleButton = toggleButton;
    this.spring = spring;
    this.viewContainer = viewContainer;
  }
  public abstract void setViewModel(ReminderDetailsViewModel viewModel);

  /**
   * This field has an m prefix, unlike the viewModel fields of the other bases in this package, so
   * subclasses must assign this exact name.
   */
  public ReminderDetailsViewModel mViewModel;

  public final View anchor;
  public final TextView contactText;
  public final LinearLayout descriptionContainer;
  public final EditText descriptionEditText;
  public final ImageView doneButton;
  public final LinearLayout menuContainer;
  public final NumberPicker numberPickerAmPm;
  public final NumberPicker numberPickerDay;
  public final NumberPicker numberPickerHours;
  public final NumberPicker numberPickerMinutes;
  public final TextView periodText;
  public final TextView phoneText;
  public final LinearLayout pickersContainer;
  public final MaterialProgressBar progressBar;
  public final FrameLayout fullScreenContainer;
  public final ImageView toggleButton;
  public final View spring;
  public final LinearLayout viewContainer;
}
