/*
 * Drives the ReminderDetailsActivity buttons, one kind per action: 0 toggles between the picker
 * panel, the menu and the keyboard, 1 checks and then saves or sends the reminder, 2 starts a
 * contact pick, 3 opens the phone dialog, 4 opens the period screen and 5 closes the activity. The
 * Boolean argument is only unboxed, never read, so each action depends on the activity's binding
 * and its ReminderDetailsViewModel. Save and send fill the model's reminder from the views, emit
 * an event, then queue a task on the model's executor, and kinds 2 and 4 set awaitingResult before
 * starting another activity.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.core.AnalyticsSetup;
import app.core.ConsumableEvent;
import app.dialogs.PhoneDialogFragment;
import app.reminder.ui.BaseActivity;
import app.reminder.ui.SendReminderTask;
import app.reminder.ui.SaveReminderTask;
import app.reminder.ui.ReminderDetailsViewModel;
import app.ui.widget.ShakeAnimation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbetec.R;
import com.renbetec.room.Reminder;
import com.renbetec.ux.ReminderDetailsActivity;
import com.renbetec.ux.ReminderPeriodActivity;

public final class ReminderDetailsActionLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {

    public final int kind;
    public final Object activity;

    @Override
    public final kotlin.Unit invoke(Boolean obj) {
        switch (kind) {
            case 0: {
                // Unboxing throws NullPointerException on a null value, before any UI change.
                obj.booleanValue();
                // TOGGLE
                Resources resources = ((ReminderDetailsActivity)activity).getResources();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "resources");
                // 176 dp converted to pixels: at density 2.0 this is 352 px, and the menu counts
                // as open only when its height equals this exact value.
                int maxHeight = (int) (176 * resources.getDisplayMetrics().density);
                LinearLayout linearLayout = ((ReminderDetailsActivity)activity).getBinding().menuContainer;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.menuContainer");
                // A menu height of 0 or exactly maxHeight sends the press to the picker and menu
                // swap; any other height, such as WRAP_CONTENT's -2, goes to the keyboard branch
                // below.
                if (linearLayout.getLayoutParams().height == 0
                        || ((ReminderDetailsActivity)activity).getBinding().menuContainer.getLayoutParams().height == maxHeight) {
                    LinearLayout linearLayout3 = ((ReminderDetailsActivity)activity).getBinding().pickersContainer;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout3, "binding.pickersContainer");
                    // Hidden pickers are shown and the menu collapses to 0; shown pickers are
                    // hidden and the menu expands to maxHeight, so each press alternates between
                    // the two.
                    if (linearLayout3.getVisibility() != View.VISIBLE) {
                        LinearLayout linearLayout4 = ((ReminderDetailsActivity)activity).getBinding().pickersContainer;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout4, "binding.pickersContainer");
                        linearLayout4.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout5 = ((ReminderDetailsActivity)activity).getBinding().menuContainer;
                        ViewGroup.LayoutParams layoutParams1 = linearLayout5.getLayoutParams();
                        layoutParams1.height = 0;
                        LinearLayout linearLayout6 = ((ReminderDetailsActivity)activity).getBinding().menuContainer;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout6, "binding.menuContainer");
                        // Setting the params back requests a new layout; changing the height field
                        // alone would not redraw the menu.
                        linearLayout6.setLayoutParams(layoutParams1);
                    } else {
                        LinearLayout linearLayout7;
                        LinearLayout linearLayout8 = ((ReminderDetailsActivity)activity).getBinding().pickersContainer;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout8, "binding.pickersContainer");
                        linearLayout8.setVisibility(View.GONE);
                        linearLayout7 = ((ReminderDetailsActivity)activity).getBinding().menuContainer;
                        ViewGroup.LayoutParams layoutParams1 = linearLayout7.getLayoutParams();
                        layoutParams1.height = maxHeight;
                        linearLayout7 = ((ReminderDetailsActivity)activity).getBinding().menuContainer;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout7, "binding.menuContainer");
                        linearLayout7.setLayoutParams(layoutParams1);
                    }
                } else {
                    // The keyboard state is read from the model's last event, and a missing event
                    // counts as hidden, so the press then shows the keyboard.
                    ConsumableEvent<Boolean> keyboardVisible = ((ReminderDetailsActivity)activity).getModel().getKeyboardVisible().getValue();
                    if (keyboardVisible != null && keyboardVisible.getContent()) {
                        ((ReminderDetailsActivity)activity).getBinding().descriptionEditText.clearFocus();
                        ((ReminderDetailsActivity)activity).getInputMethodManager().hideSoftInputFromWindow(((ReminderDetailsActivity)activity).getBinding().descriptionEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        // The keyboard is requested only if the description field actually takes
                        // focus.
                        if (((ReminderDetailsActivity)activity).getBinding().descriptionEditText.requestFocus()) {
                            ((ReminderDetailsActivity)activity).getInputMethodManager().showSoftInput(((ReminderDetailsActivity)activity).getBinding().descriptionEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
                break;
            }
            case 1: {
                obj.booleanValue();
                // DONE
                if (((ReminderDetailsActivity)activity).getModel().pendingSnooze) {
                    // report the event to Firebase Analytics
                    FirebaseAnalytics analytics = AnalyticsSetup.analytics;
                    if (analytics != null) {
                        Bundle bundle = Bundle.EMPTY;
                        analytics.logEvent("NEW_RMNDR_SEND_REMINDER", bundle);
                    }
                    // The send analytics event is logged before this check, so it counts attempts,
                    // including ones refused for empty text.
                    if (((ReminderDetailsActivity)activity).getBinding().descriptionEditText.length() == 0) {
                        ((ReminderDetailsActivity)activity).getBinding().descriptionEditText.startAnimation(new ShakeAnimation(0.2f));
                    } else {
                        // The reminder is filled from the views before the task is queued, so the
                        // task reads the current input.
                        ReminderDetailsActivity.fillReminder((ReminderDetailsActivity)activity, ((ReminderDetailsActivity)activity).getModel().getReminder());
                        ReminderDetailsViewModel model = ((ReminderDetailsActivity)activity).getModel();
                        // TRUE (busy: done disabled, progress shown) is emitted before the task is
                        // queued; the task posts FALSE when the link is made.
                        model.getSendEvent().setValue(new ConsumableEvent<>(Boolean.TRUE));
                        model.executor.execute(new SendReminderTask(model));
                    }
                } else {
                    EditText editText = ((ReminderDetailsActivity)activity).getBinding().descriptionEditText;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(editText, "binding.descriptionEditText");
                    CharSequence text = editText.getText();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "binding.descriptionEditText.text");
                    boolean nonEmpty = text.length() > 0;
                    // Unlike the send path, the save event is logged only after the text is known
                    // to be non-empty.
                    if (nonEmpty) {
                        // report the event to Firebase Analytics
                        FirebaseAnalytics analytics = AnalyticsSetup.analytics;
                        if (analytics != null) {
                            Bundle bundle = Bundle.EMPTY;
                            analytics.logEvent("NEW_RMNDR_SAVE_REMINDER", bundle);
                        }
                        ((ReminderDetailsActivity)activity).getPrefs().getPrefs().edit().putBoolean("first_reminder_set", true).apply();
                        ReminderDetailsActivity.fillReminder((ReminderDetailsActivity)activity, ((ReminderDetailsActivity)activity).getModel().getReminder());
                        ReminderDetailsViewModel model = ((ReminderDetailsActivity)activity).getModel();
                        // The save event carries FALSE, while send emits TRUE; observers receive
                        // it before the task is queued.
                        model.getSaveEvent().setValue(new ConsumableEvent<>(Boolean.FALSE));
                        model.executor.execute(new SaveReminderTask(model));
                    } else {
                        ((ReminderDetailsActivity)activity).getBinding().descriptionEditText.startAnimation(new ShakeAnimation(0.2f));
                    }
                }
                break;
            }
            case 2: {
                obj.booleanValue();
                // ADD TELEPHONE
                ((ReminderDetailsActivity)activity).awaitingResult = true;
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
                // The Phone content type limits the picker to phone number entries.
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                try {
                    ReminderDetailsActivity context = (ReminderDetailsActivity)activity;
                    // With READ_CONTACTS granted the picker starts with request code 1; otherwise
                    // only the permission request with code 2 is made, and the picker is not
                    // started here.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivityForResult(pickContactIntent, 1);
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(context, new String[]{ Manifest.permission.READ_CONTACTS }, 2);
                    }
                } catch (Exception e) {
                    Toast.makeText(((ReminderDetailsActivity)activity).getApplicationContext(), R.string.error_not_found, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 3: {
                obj.booleanValue();
                // EDIT PHONE NUMBER
                String phoneNumber;
                String extraUri = ((ReminderDetailsActivity) activity).getModel().getReminder().getExtraUri();
                // Drops the first four characters: "tel:12345" gives "12345". A URI of four
                // characters or fewer, or a null one, passes null to the dialog as the phone
                // number.
                if (extraUri != null && extraUri.length() > 4) {
                    phoneNumber = extraUri.substring(4);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(phoneNumber, "(this as java.lang.String).substring(startIndex)");
                } else {
                    phoneNumber = null;
                }
                androidx.fragment.app.FragmentActivity context = (ReminderDetailsActivity) activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "activity");
                PhoneDialogFragment dialog = new PhoneDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("extra_phone_number", phoneNumber);
                dialog.setArguments(arguments);
                // The dialog is added under the tag "0" in the activity's support fragment
                // manager.
                dialog.show(context.getSupportFragmentManager(), "0");
                break;
            }
            case 4: {
                obj.booleanValue();
                // PERIOD
                ReminderDetailsActivity context = (ReminderDetailsActivity) activity;
                context.awaitingResult = true;
                Reminder reminder = context.getModel().getReminder();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "activity");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reminder, "reminder");
                Intent intent = new Intent(context, ReminderPeriodActivity.class);
                // The reminder goes to ReminderPeriodActivity as JSON with extra_return_reminder
                // set true, and its result comes back to onActivityResult with request code 2.
                intent.putExtra("extra_reminder", BaseActivity.toJson(reminder));
                intent.putExtra("extra_return_reminder", true);
                context.startActivityForResult(intent, 2);
                break;
            }
            case 5: {
                obj.booleanValue();
                // CLOSE
                ((ReminderDetailsActivity)activity).finish();
                break;
            }
            default:
                // Kinds outside 0 to 5 throw NullPointerException.
                throw null;
        }
        return kotlin.Unit.INSTANCE;
    }

    public ReminderDetailsActionLambda(int kind, Object activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }
}
