/*
 * Declares the views of the activity_contact_us layout and the SupportTicketViewModel slot that
 * ContactUsBinding uses. The constructor takes the views in alphabetical parameter order, and the
 * subclass must cast the mapped array to match that order. Each view is kept in a final field.
 * viewModel starts null and is set through setViewModel.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.settings.SupportTicketViewModel;

public abstract class ContactUsBindingBase extends ViewDataBinding {

  public ContactUsBindingBase(Object bindingComponent, View root, int localFieldCount,
      EditText emailEditText, EditText messageEditText, EditText nameEditText, ScrollView scrollView,
      Button sendButton, Toolbar toolbar, TextView tosText) {
    // localFieldCount is forwarded unchanged; ContactUsBinding passes 0.
    super(bindingComponent, root, localFieldCount);
    this.emailEditText = emailEditText;
    this.messageEditText = messageEditText;
    this.nameEditText = nameEditText;
    this.scrollView = scrollView;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
    this.tosText = tosText;
  }

  public abstract void setViewModel(SupportTicketViewModel viewModel);

  public SupportTicketViewModel viewModel;

  public final EditText emailEditText;
  public final EditText messageEditText;
  public final EditText nameEditText;
  public final ScrollView scrollView;
  public final Button sendButton;
  public final Toolbar toolbar;
  public final TextView tosText;
}
