/*
 * Declares the views of the activity_activated layout and the ReminderViewModel slot that
 * ActivatedBinding fills. The constructor stores each mapped view in a final field, so the set of
 * views is fixed once the binding exists. viewModel stays mutable and is assigned through
 * setViewModel.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.reminder.ui.ReminderViewModel;

public abstract class ActivatedBindingBase extends ViewDataBinding {

  public ActivatedBindingBase(Object bindingComponent, View root, int localFieldCount,
      View anchorView, ImageView leftImage, LinearLayout linearLayout, ScrollView scrollView,
      ImageView rightImage, CardView muteCard, ViewPager mutePager, TextView mutePagerText,
      View shadowView, TextView summaryText, TextView titleText) {
    // localFieldCount is forwarded unchanged; ActivatedBinding passes 0.
    super(bindingComponent, root, localFieldCount);
    this.anchorView = anchorView;
    this.leftImage = leftImage;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.rightImage = rightImage;
    this.muteCard = muteCard;
    this.mutePager = mutePager;
    this.mutePagerText = mutePagerText;
    this.shadowView = shadowView;
    this.summaryText = summaryText;
    this.titleText = titleText;
  }
  public abstract void setViewModel(ReminderViewModel viewModel);

  /**
   * Null until setViewModel runs; the subclass checks for null before it raises any click event.
   */
  public ReminderViewModel viewModel;

  public final View anchorView;
  public final ImageView leftImage;
  public final LinearLayout linearLayout;
  public final ScrollView scrollView;
  public final ImageView rightImage;
  public final CardView muteCard;
  public final ViewPager mutePager;
  public final TextView mutePagerText;
  public final View shadowView;
  public final TextView summaryText;
  public final TextView titleText;
}
