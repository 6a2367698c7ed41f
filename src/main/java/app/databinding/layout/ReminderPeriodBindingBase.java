package app.databinding.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.reminder.ui.SnoozeViewModel;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Holds eighteen views, including four NumberPicker fields for days, hours, minutes and seconds.
 */
public abstract class ReminderPeriodBindingBase extends ViewDataBinding {

  /**
   * A subclass must pass the views in exactly this order. Several arguments share a type: four
   * NumberPickers, four LinearLayouts and three TextViews. A swapped pair still compiles and
   * stores the wrong view in the field.
   */
  public ReminderPeriodBindingBase(Object bindingComponent, View root, int localFieldCount,
      View topSpacer, TextView titleText, LinearLayout headerLayout, EditText inputEditText,
      ImageView iconImage, LinearLayout periodLayout, NumberPicker daysPicker,
      NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker,
      TextView startText, TextView endText, LinearLayout progressLayout,
      MaterialProgressBar progressBar, FrameLayout contentFrame, ImageView helpIcon,
      View footerDivider, LinearLayout footerLayout) {
    // localFieldCount is passed through unchanged.
    super(bindingComponent, root, localFieldCount);
    this.topSpacer = topSpacer;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.inputEditText = inputEditText;
    this.iconImage = iconImage;
    this.periodLayout = periodLayout;
    this.daysPicker = daysPicker;
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
    this.secondsPicker = secondsPicker;
    this.startText = startText;
    this.endText = endText;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.contentFrame = contentFrame;
    this.helpIcon = helpIcon;
    this.footerDivider = footerDivider;
    this.footerLayout = footerLayout;
  }
  public abstract void setViewModel(SnoozeViewModel viewModel);

  /**
   * Set through setViewModel. It is not final and may be null.
   */
  public SnoozeViewModel viewModel;

  public final View topSpacer;
  public final TextView titleText;
  public final LinearLayout headerLayout;
  public final EditText inputEditText;
  public final ImageView iconImage;
  public final LinearLayout periodLayout;
  public final NumberPicker daysPicker;
  public final NumberPicker hoursPicker;
  public final NumberPicker minutesPicker;
  public final NumberPicker secondsPicker;
  public final TextView startText;
  public final TextView endText;
  public final LinearLayout progressLayout;
  public final MaterialProgressBar progressBar;
  public final FrameLayout contentFrame;
  public final ImageView helpIcon;
  public final View footerDivider;
  public final LinearLayout footerLayout;
}
