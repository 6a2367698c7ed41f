/*
 * Shows a screen for writing a reminder's text and choosing when it fires, then either saves it
 * locally or uploads it and shares the link that comes back. The reminder travels as Gson JSON in
 * the arguments built by newInstance and is rebuilt in a(Bundle), which must run before
 * onCreateView because the views are filled from it. t() then builds the day, hour, minute and
 * AM/PM pickers and the day labels that updateViews needs. Picker changes move the shared
 * DateTimeValue by millisecond deltas, and SendClickListener copies it into the reminder on send
 * or save. The click listeners, handler, task and message box are static nested classes holding
 * WeakReferences, and each does nothing once its target is gone.
 */
package com.renbetec.ux;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renbetec.R;
import com.renbetec.io.ApiClient;
import com.renbetec.io.ApiException;
import com.renbetec.io.ApiRequests;
import com.renbetec.io.model.Reminder;
import com.renbetec.io.parser.ResponseParser;
import com.renbetec.service.LocalService;
import com.renbetec.service.MessageBox;
import com.renbetec.ui.ShakeAnimation;
import com.renbetec.util.Analytics;
import com.renbetec.util.CursorMapper;
import com.renbetec.util.DateHelper.DateTimeValue;
import com.renbetec.util.PermissionUtils;
import com.renbetec.util.Preferences.AppContext;
import com.renbetec.util.dialogs.ConfirmDialog;
import com.renbetec.util.dialogs.ReminderDialogHost.PhoneSelectListener;
import com.renbetec.ux.base.BaseFragment;

import java.lang.ref.WeakReference;

import net.simonvt.numberpicker.NumberPicker;

public class ReminderDetailsFragment extends BaseFragment implements
		PhoneSelectListener {

	private final static String TAG = ReminderDetailsFragment.class
			.getSimpleName();

	/**
	 * Created in a(Bundle); it supplies currentTime for a first dateCreate and the preferences
	 * written when a reminder is saved.
	 */
	public AppContext settings;
	/**
	 * The single reminder being edited: set in a(Bundle), changed by the contact, phone-number and
	 * repeat-period results, then completed by SendClickListener before saving or uploading.
	 */
	Reminder reminder;
	EditText descriptionInput;
	
	private ReminderPeriodClickListener periodListener;
	private SendReminderTask sendTask;
	private LinearLayout keyboardPanel;
	private LinearLayout optionsPanel;
	private View springView;
	private TextView actionText;
	private TextView contactText;
	private View anchorView;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private NumberPicker amPmPicker;
	private EditText minuteInput;
	private EditText hourInput;
	private View keyboardSpacer;
	private View bottomPanel;
	private ImageView toggleButton;
	private ImageView sendButton;
	private TextView repeatText;
	/**
	 * Written only by KeyboardLayoutListener from its height check; toggleKeyboard reads it to
	 * choose between hiding and showing the soft input.
	 */
	private boolean keyboardVisible = false;

	/**
	 * Set before leaving for the contact picker or the period screen and cleared in
	 * onActivityResult, so that u() does not call finish() while the user is away choosing.
	 */
	public boolean pickerOpen = false;

	/**
	 * The two icons KeyboardLayoutListener swaps on toggleButton as the keyboard appears or
	 * disappears.
	 */
	private int addIconRes = R.drawable.ic_ab_add_square_light;
	private int keyboardIconRes = R.drawable.ic_ab_keyboard_light;

	private Gson gson;
	private MessageBox messageBox;
	private Handler fadeHandler;
	private InputMethodManager inputMethodManager;
	/**
	 * Working fire time. The pickers move it by deltas, and it is written back to
	 * reminder.dateFire only when the user sends or saves.
	 */
	private DateTimeValue dateTime;
	/**
	 * Taken from the "extra_start_send" argument in a(Bundle) and used in onCreateView to switch
	 * the layout and SendClickListener into send mode.
	 */
	private boolean startSend;
	private SendClickListener sendListener;
	private KeyboardToggleClickListener toggleListener;
	private ProgressBar progressBar;
	private PickContactClickListener contactListener;
	/**
	 * Labels shown by dayPicker, built in t(); updateViews finds the current day by matching
	 * against them, so it needs t() to have run.
	 */
	private String[] dayLabels;
	private ExtraUriClickListener extraUriListener;

	/**
	 * Each listener and the handler is made once per instance and keeps only a weak link back, so
	 * a view or pending message holding it does not keep the fragment alive.
	 */
	public ReminderDetailsFragment() {
		super();
		startSend = false;
		sendListener = new SendClickListener(this);
		toggleListener = new KeyboardToggleClickListener(this);
		fadeHandler = new FadeInHandler(this);
		contactListener = new PickContactClickListener(this);
		extraUriListener = new ExtraUriClickListener(this);
		periodListener = new ReminderPeriodClickListener(this);
	}

	/**
	 * A null reminder leaves out the "extra_reminder" key, which makes a(Bundle) build a new
	 * reminder at the default time. The JSON comes from CursorMapper's Gson, the same one
	 * a(Bundle) parses it with.
	 */
	public static Fragment newInstance(Reminder reminder, boolean startSend) {
		Fragment f = new ReminderDetailsFragment();

		Bundle args = new Bundle();
		if (reminder != null) {
			Gson extraMapper = CursorMapper.getGson();
			args.putString("extra_reminder",
					extraMapper.toJson(reminder));
		}
		args.putBoolean("extra_start_send", startSend);
		f.e(args);

		return f;
	}

	/**
	 * Pushes dateTime into the pickers only when dateOrTimeChanged is true, because picker
	 * callbacks that changed one field themselves pass false. The repeat label, action text and
	 * AM/PM visibility are refreshed on every call.
	 */
	private void updateViews(boolean dateOrTimeChanged) {

		boolean is24h = DateFormat.is24HourFormat(i());
		amPmPicker.setVisibility(is24h ? View.GONE : View.VISIBLE);

		if (dateOrTimeChanged) {
			String dayLabel = dateTime.getDayLabel(i(), false, true);
			int day = -1;
			// The day picker's index is the position of the case-insensitive match of dateTime's
			// day label in dayLabels; day stays -1 when no label matches.
			for (int i = 0; i < dayLabels.length; i++) {
				if (dayLabels[i].equalsIgnoreCase(dayLabel)) {
					day = i;
					break;
				}
			}
			dayPicker.setValue(day);

			int hour24 = dateTime.getHourOfDay();
			int hour = dateTime.getHour(is24h);
			hourPicker.setValue(hour);
			int minute = dateTime.getMinute();
			minutePicker.setValue(minute);
			// Index 1 is PM: an hour of day of 15 selects 1, and 9 selects 0.
			amPmPicker.setValue(hour24 >= 12 ? 1 : 0);
		}

		Reminder r = reminder;
		// extraAlarmData is read as "interval;date". With "7;…" the label becomes every week;
		// intervals other than 1, 7, 30 and 365 leave the label as it was.
		boolean hasAlarm = (r.extraAlarmData != null && r.extraAlarmData.length() > 0);
		if (hasAlarm) {
			String[] parts = r.extraAlarmData.split(";");
			if (parts.length >= 2) {
				// A first part that is not a number throws NumberFormatException out of this
				// method.
				int repeatInterval = Integer.parseInt(parts[0]);
				switch (repeatInterval) {
				case 1:
					repeatText.setText(R.string.every_day);
					break;
				case 7:
					repeatText.setText(R.string.every_week);
					break;
				case 30:
					repeatText.setText(R.string.every_month);
					break;
				case 365:
					repeatText.setText(R.string.every_year);
					break;
				default:
					break;
				}
			}
		} else {
			repeatText.setText(R.string.attach_repeat);
		}

		// extraUri holds "tel:" plus a number, so substring(4) shows only the number:
		// "tel:5551234" gives "5551234".
		if (r.extraAction != null && r.extraUri != null && r.extraUri.length() > 4) {
			actionText.setText(r.extraUri.substring(4));
		}

		i().invalidateOptionsMenu();
	}

	private void refresh() {
		updateViews(true);
	}

	// Switches between the soft keyboard and the panel with the pickers.
	private static void toggleKeyboard(ReminderDetailsFragment fragment) {
		// The 176dp panel height in pixels: at density 2.0 it is 352.
		int spacerHeight = (int) (176 * fragment.j().getDisplayMetrics().density);
		// A spacer height that is neither 0 nor the 176dp value is the keyboard height stored by
		// KeyboardLayoutListener. In that case the button hides or shows the soft keyboard instead
		// of the picker panel.
		if (fragment.keyboardSpacer.getLayoutParams().height != 0
				&& fragment.keyboardSpacer.getLayoutParams().height != spacerHeight) {
			if (fragment.keyboardVisible) {
				fragment.descriptionInput.clearFocus();
				if (fragment.inputMethodManager != null) {
					fragment.inputMethodManager.hideSoftInputFromWindow(
							fragment.descriptionInput.getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			} else if (fragment.descriptionInput.requestFocus()
					&& fragment.inputMethodManager != null) {
				fragment.inputMethodManager.showSoftInput(
						fragment.descriptionInput, InputMethodManager.SHOW_IMPLICIT);
			}
		} else if (fragment.keyboardPanel.getVisibility() == View.VISIBLE) {
			// Hiding the picker panel gives the spacer the panel's 176dp, and showing the panel
			// collapses the spacer to 0, so the two always swap the same space.
			fragment.keyboardPanel.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = fragment.keyboardSpacer.getLayoutParams();
			params.height = spacerHeight;
			fragment.keyboardSpacer.setLayoutParams(params);
		} else {
			fragment.keyboardPanel.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = fragment.keyboardSpacer.getLayoutParams();
			params.height = 0;
			fragment.keyboardSpacer.setLayoutParams(params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs reminder to be set already, which a(Bundle) does; a null reminder would fail at
		// the description lookup.
		View v = inflater.inflate(R.layout.fragment_details, container, false);

		descriptionInput = (EditText) v.findViewById(R.id.edit1);
		if (reminder.description != null) {
			descriptionInput.setText(reminder.description);
		}
		// Puts the cursor after any existing text so typing appends to it.
		descriptionInput.setSelection(descriptionInput.getText().length());

		// Starts from the fire time that a(Bundle) has already normalized or defaulted.
		dateTime = new DateTimeValue(reminder.dateFire);

		anchorView = v.findViewById(R.id.anchor);
		springView = v.findViewById(R.id.spring);

		keyboardPanel = (LinearLayout) v.findViewById(R.id.linear1);
		optionsPanel = (LinearLayout) v.findViewById(R.id.linear2);

		toggleButton = (ImageView) v.findViewById(R.id.btn3);
		toggleButton.setOnClickListener(toggleListener);

		sendButton = (ImageView) v.findViewById(R.id.btn4);
		sendButton.setOnClickListener(sendListener);

		dayPicker = (NumberPicker) v.findViewById(R.id.numberPicker1);
		hourPicker = (NumberPicker) v.findViewById(R.id.numberPicker2);
		minutePicker = (NumberPicker) v.findViewById(R.id.numberPicker3);
		amPmPicker = (NumberPicker) v.findViewById(R.id.numberPicker4);

		contactText = (TextView) v.findViewById(R.id.text1);
		contactText.setOnClickListener(contactListener);
		actionText = (TextView) v.findViewById(R.id.text2);
		actionText.setOnClickListener(extraUriListener);
		repeatText = (TextView) v.findViewById(R.id.text3);
		repeatText.setOnClickListener(periodListener);

		keyboardSpacer = v.findViewById(R.id.linear3);
		bottomPanel = v.findViewById(R.id.linear4);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

		boolean isNetworkNarrow = j().getBoolean(
				R.bool.screen_is_narrow);
		// Only layouts flagged as narrow track the keyboard. There springView and bottomPanel
		// start at 0 through ViewCompat.b and are restored later by FadeInHandler or the layout
		// listener.
		if (isNetworkNarrow) {
			// figure out keyboard state when it's changed
			ViewCompat.b(springView, 0);
			ViewCompat.b(bottomPanel, 0);
			v.getViewTreeObserver().addOnGlobalLayoutListener(
					new KeyboardLayoutListener(this, v));
		}
		// Send mode hides the keyboard toggle and gives the description a 16dp start padding (48px
		// at density 3). The spacer becomes invisible and SendClickListener uploads instead of
		// saving.
		if (startSend) {
			toggleButton.setVisibility(View.GONE);

			int paddingStart = (int) (16 * j().getDisplayMetrics().density);
			int paddingEnd = 0;
			int paddingTop = 0;
			int paddingBottom = 0;
			// setPaddingRelative exists from API 17.
			if (Build.VERSION.SDK_INT >= 17) {
				descriptionInput.setPaddingRelative(paddingStart, paddingTop,
						paddingEnd, paddingBottom);
			} else {
				descriptionInput.setPadding(paddingStart, paddingTop,
						paddingEnd, paddingBottom);
			}
			keyboardSpacer.setVisibility(View.INVISIBLE);
			sendButton.setImageResource(R.drawable.ic_send_dark);
			sendListener.sendMode = true;
		}

		return v;
	}

	/**
	 * Detects the soft keyboard from the gap between the screen height and the window's visible
	 * frame on every layout pass, and sizes the spacer to the keyboard once.
	 */
	private static final class KeyboardLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		
		private WeakReference<ReminderDetailsFragment> fragmentRef;
		private View anchorView;
		/**
		 * Keeps the spacer resizing and the view chains to the first keyboard appearance seen by
		 * this listener.
		 */
		private boolean layoutAdjusted = false;
		
		public KeyboardLayoutListener(ReminderDetailsFragment fragment, View anchor) {
			super();
			this.anchorView = anchor;
			this.fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void onGlobalLayout() {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				Rect rect = new Rect();
				anchorView.getWindowVisibleDisplayFrame(rect);

				// From API 17 the height comes from the default display's metrics; below that the
				// root view's height is used.
				int screenHeight;
				if (Build.VERSION.SDK_INT >= 17) {
					Display display = null;
					DisplayMetrics metrics = new DisplayMetrics();
					Activity activity = fragment.i();
					if (activity != null) {
						display = ((WindowManager) activity
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay();
						display.getMetrics(metrics);
					}
					screenHeight = metrics.heightPixels;
				} else {
					screenHeight = anchorView.getRootView().getHeight();
				}

				// Example: screen 1920, visible frame 1000 tall, status bar 72 gives 1920 − 1000 −
				// 72 = 848.
				int keyboardHeight = screenHeight - (rect.bottom - rect.top);
				int resourceId = fragment.j().getIdentifier(
						"status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					keyboardHeight = keyboardHeight
							- fragment.j().getDimensionPixelSize(resourceId);
				}
				// A gap above 15% of the screen counts as a keyboard: 848 exceeds 0.15 × 1920 =
				// 288. A closed keyboard leaves a gap near 0.
				if (keyboardHeight > screenHeight * 0.15) {
					fragment.keyboardVisible = true;
					fragment.toggleButton
							.setImageResource(fragment.addIconRes);
					if (!layoutAdjusted) {
						ViewGroup.LayoutParams params = fragment.keyboardSpacer
								.getLayoutParams();
						params.height = keyboardHeight;
						fragment.keyboardSpacer.setLayoutParams(params);
						ViewCompat.k(fragment.springView).a(1.0f)
								.a(new AccelerateDecelerateInterpolator())
								.a(400L).d();

						ViewCompat.a(fragment.bottomPanel, (float) fragment.bottomPanel.getHeight());
						ViewCompat.k(fragment.bottomPanel).b(0.0f)
								.a(new AccelerateDecelerateInterpolator())
								.a(200L).d();
						ViewCompat.k(fragment.bottomPanel).a(1.0f)
								.a(new AccelerateDecelerateInterpolator())
								.a(200L).d();
						// Drops the pending FadeInHandler message, since the ViewCompat chains
						// above already act on springView and bottomPanel.
						fragment.fadeHandler.removeCallbacksAndMessages(null);
						layoutAdjusted = true;
					}
				} else {
					// Only the flag and the icon change here; the spacer keeps the height it was
					// given.
					fragment.keyboardVisible = false;
					fragment.toggleButton
							.setImageResource(fragment.keyboardIconRes);
				}
			}
		}

	}

	/**
	 * Forwards clicks to toggleKeyboard as long as the fragment still exists.
	 */
	private static final class KeyboardToggleClickListener implements
			View.OnClickListener {

		private WeakReference<ReminderDetailsFragment> fragmentRef;

		public KeyboardToggleClickListener(ReminderDetailsFragment fragment) {
			super();
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}

		@Override
		public void onClick(View view) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				ReminderDetailsFragment.toggleKeyboard(fragment);
			}
		}
	}

	/**
	 * Finishes filling the reminder from the inputs and dateTime. It then either uploads through
	 * SendReminderTask (send mode) or saves through LocalService, and an empty description only
	 * shakes the input.
	 */
	private static final class SendClickListener implements
			View.OnClickListener {

		private WeakReference<ReminderDetailsFragment> fragmentRef;
		/**
		 * Set to true by onCreateView when startSend is on; otherwise clicks save.
		 */
		boolean sendMode;
		
		public SendClickListener(ReminderDetailsFragment fragment) {
			super();
			sendMode = false;
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void onClick(View v) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				FragmentActivity ctx = fragment.i();
				if (ctx != null) {
					if (sendMode) {
	
						Analytics.logEvent(ctx, "NEW_RMNDR_SEND_REMINDER");
	
						if (fragment.descriptionInput.length() == 0) {
							fragment.descriptionInput
									.startAnimation(new ShakeAnimation());
						} else {
							Reminder r = fragment.reminder;
							// Takes focus off the hour and minute text fields that t() looked up,
							// so they are not left focused when the reminder is completed.
							fragment.hourInput.clearFocus();
							fragment.minuteInput.clearFocus();
							if (fragment.descriptionInput.getText().length() > 0) {
								Analytics.logEvent(fragment.i(),
										"NEW_RMNDR_ADDED_DESCRIPTION");
								r.description = fragment.descriptionInput
										.getText().toString();
							} else {
								r.description = null;
							}
							// Set only when missing, so editing a stored reminder keeps its
							// original creation time.
							if (r.dateCreate == null) {
								r.dateCreate = fragment.settings.currentTime()
										.millis;
							}
							r.dateFire = fragment.dateTime.millis;
							r.status = "NEW";
	
							// Keeps the repeat interval and replaces the date part with the new
							// fire time: "7;old" becomes "7;" plus the formatted dateFire. Values
							// with no ";" are left unchanged.
							if (r.extraAlarmData != null
									&& r.extraAlarmData.length() > 0) {
								String[] parts = r.extraAlarmData.split(";");
								if (parts.length >= 2) {
									r.extraAlarmData = parts[0]
											+ ";"
											+ new DateTimeValue(r.dateFire)
													.format();
								}
							}
	
							// The task receives the description and the formatted fire time as its
							// two arguments.
							fragment.sendTask = new SendReminderTask(fragment);
							fragment.sendTask.execute(r.description,
									new DateTimeValue(r.dateFire).format());
						}
	
					} else {
						// Save mode: a non-empty description is required, just as in send mode.
						if (fragment.descriptionInput.getText().length() > 0) {
	
							Analytics.logEvent(ctx, "NEW_RMNDR_SAVE_REMINDER");
							// Records that a reminder has been saved at least once.
							fragment.settings.preferences.edit()
									.putBoolean("first_reminder_set", true)
									.apply();
	
							Reminder r = fragment.reminder;
							fragment.hourInput.clearFocus();
							fragment.minuteInput.clearFocus();
							if (fragment.descriptionInput.getText().length() > 0) {
								Analytics.logEvent(fragment.i(),
										"NEW_RMNDR_ADDED_DESCRIPTION");
								r.description = fragment.descriptionInput
										.getText().toString();
							} else {
								r.description = null;
							}
							if (r.dateCreate == null) {
								r.dateCreate = fragment.settings.currentTime()
										.millis;
							}
							r.dateFire = fragment.dateTime.millis;
							r.status = "NEW";
	
							if (r.extraAlarmData != null
									&& r.extraAlarmData.length() > 0) {
								String[] parts = r.extraAlarmData.split(";");
								if (parts.length >= 2) {
									r.extraAlarmData = parts[0]
											+ ";"
											+ new DateTimeValue(r.dateFire)
													.format();
								}
							}
	
							// The message box passed here is SetReminderMessageBox, which shows a
							// toast and finishes the activity when it receives status 2.
							LocalService.saveReminder(ctx,
									fragment.messageBox, 1, r);
						} else {
							fragment.descriptionInput
									.startAnimation(new ShakeAnimation());
						}
					}
				}
			}
		}
		
	}

	/**
	 * Opens the phone-contact picker with request code 1, or first asks for READ_CONTACTS with
	 * request code 2. a(int, int[]) opens the picker once that permission is granted.
	 */
	private static final class PickContactClickListener implements
			View.OnClickListener {
		
		private WeakReference<ReminderDetailsFragment> fragmentRef;
		
		public PickContactClickListener(ReminderDetailsFragment fragment) {
			super();
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void onClick(View v) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Set first so that u() does not finish the activity while the picker covers it.
				fragment.pickerOpen = true;
				final Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

				try {
					if (PermissionUtils.hasPermission(fragment.i(), Manifest.permission.READ_CONTACTS)) {
						fragment.startActivityForResult(pickIntent, 1);
					} else {
						// permission has not been granted.
						PermissionUtils.requestPermission(fragment, 2);
					}
				} catch (Exception ex) {
					// Any failure in the permission check or the launch shows a not-found toast
					// instead of propagating.
					Toast.makeText(fragment.i(), R.string.error_not_found,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Opens the phone-number dialog, prefilled with the number from the current "tel:" uri or with
	 * null when there is none.
	 */
	private static final class ExtraUriClickListener implements
			View.OnClickListener {
		
		private WeakReference<ReminderDetailsFragment> fragmentRef;
		
		public ExtraUriClickListener(ReminderDetailsFragment fragment) {
			super();
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void onClick(View view) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				String phoneNumber = null;
				if (fragment.reminder.extraUri != null && fragment.reminder.extraUri.length() > 4) {
					phoneNumber = fragment.reminder.extraUri.substring(4);
				}
				ConfirmDialog.showPhoneNumberDialog(fragment, phoneNumber);
			}
		}
	}

	/**
	 * Opens ReminderPeriodActivity for the reminder; the chosen repeat comes back through
	 * onActivityResult under request code 2.
	 */
	private static final class ReminderPeriodClickListener implements View.OnClickListener {
		
		private WeakReference<ReminderDetailsFragment> fragmentRef;
		
		public ReminderPeriodClickListener(ReminderDetailsFragment fragment) {
			super();
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void onClick(View view) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.pickerOpen = true;
				ReminderPeriodActivity.start(fragment, fragment.reminder);
			}
		}
		
	}

	/**
	 * Request code 1 is the contact picker and request code 2 the repeat period. Both paths end in
	 * refresh(), so the pickers and labels must already exist.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cleared on every result, whatever the outcome, so leaving later can finish the activity
		// again.
		pickerOpen = false;

		if (requestCode == 1) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Cursor c = null;
					Cursor c2 = null;
					try {
						// The first query reads the picked phone row's number and contact id; the
						// second looks up that contact's display name by _id.
						c = i()
								.getContentResolver()
								.query(uri,
										new String[] {
												ContactsContract.CommonDataKinds.Phone.NUMBER,
												ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
										null, null, null);
						if (c != null && c.moveToFirst()) {
							String number = c.getString(0);
							long contactId = c.getLong(1);
							c2 = i()
									.getContentResolver()
									.query(ContactsContract.Contacts.CONTENT_URI,
											new String[] { ContactsContract.Contacts.DISPLAY_NAME },
											"_id=?",
											new String[] { String
													.valueOf(contactId) },
											null);

							// Stays empty if the name lookup finds no row, and the contact label
							// is then left unchanged.
							String contactName = "";
							if (c2 != null && c2.moveToFirst()) {
								contactName = c2.getString(0);
							}

							// Fills the description only when it is empty, as the call text
							// followed by the name and "(number)", so text the user typed is never
							// overwritten.
							if (descriptionInput.getText().length() == 0) {
								StringBuilder sb = new StringBuilder();
								sb.append(a(R.string.call)).append(" ");
								sb.append(contactName);
								sb.append(" (").append(number).append(")");
								descriptionInput.setText(sb.toString());
							}
							descriptionInput.setSelection(descriptionInput
									.getText().length());

							// Attaching a contact turns the reminder into a dial action for "tel:"
							// plus the picked number.
							reminder.extraAction = "android.intent.action.DIAL";
							reminder.extraUri = "tel:"+number;
							
							if (contactName != null && contactName.length() > 0) {
								contactText.setText(contactName);
							}
							refresh();

							Analytics.logEvent(i(), "NEW_RMNDR_ADDED_CONTACT");
							Toast.makeText(i(), a(R.string.contact_attached),
									Toast.LENGTH_LONG).show();
						}
					} finally {
						// Both cursors are closed in the finally block even if a query or read
						// throws.
						if (c != null) {
							c.close();
						}
						if (c2 != null) {
							c2.close();
						}
					}
				}
			}
		} else if (requestCode == 2) {
			// Only a RESULT_OK reply carrying an EXTRA_RETURN_RESULT string replaces
			// extraAlarmData; a cancel keeps the old repeat.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String alarmData = data
							.getStringExtra(Intent.EXTRA_RETURN_RESULT);
					if (alarmData != null) {

						reminder.extraAlarmData = alarmData;

						Toast.makeText(i(), R.string.ok, Toast.LENGTH_SHORT)
								.show();
						refresh();
					}
				}
			}
		}
	}

	@Override
	public void a(int requestCode, int[] grantResults) {
		switch (requestCode) {
		case 2: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				final Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent
						.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(pickIntent, 1);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Creates the message box used by save and keeps the input method manager that toggleKeyboard
	 * calls; b() disables the first and clears the second.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		messageBox = new SetReminderMessageBox((Activity) activity);
		messageBox.enabled = true;

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Builds reminder and startSend from the arguments, so both are ready before onCreateView uses
	 * them.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		gson = CursorMapper.getGson();

		settings = new AppContext(i());
		if (p_2 != null && p_2.containsKey("extra_reminder")) {
			reminder = gson.fromJson(
					p_2.getString("extra_reminder"), Reminder.class);
			DateTimeValue startDate = new DateTimeValue(reminder.dateFire);
			// A reminder passed in has its fire time normalized through DateTimeValue before any
			// view shows it.
			reminder.dateFire = startDate.normalize().millis;
		} else {
			// newInstance allows no reminder: a new one is made, due at the default time. Its
			// creation time and status are set when it is saved.
			reminder = new Reminder();
			DateTimeValue startDate = new DateTimeValue();
			startDate.applyDefault();
			reminder.dateFire = startDate.millis;
		}
		// Without arguments startSend keeps the false set in the constructor.
		if(p_2 != null) {
			startSend = p_2.getBoolean("extra_start_send", false);
		}

		n();

	}

	/**
	 * Same as a picked contact but without a name: the description becomes the call text plus the
	 * number only if it was empty, and the dial action points at "tel:" plus the number.
	 */
	@Override
	public void onPhoneNumberSelected(String E164Phone) {
		if (descriptionInput.getText().length() == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(a(R.string.call)).append(" ");
			sb.append(E164Phone);
			descriptionInput.setText(sb.toString());
		}
		descriptionInput.setSelection(descriptionInput.getText().length());

		reminder.extraAction = "android.intent.action.DIAL";
		reminder.extraUri = "tel:"+E164Phone;

		Toast.makeText(i(), R.string.ok, Toast.LENGTH_SHORT)
				.show();

		Analytics.logEvent(i(), "NEW_RMNDR_ADDED_PHONE_NUMBER");
	}

	/**
	 * Stops the message box from acting and drops the input method manager, which toggleKeyboard
	 * checks for null.
	 */
	@Override
	public void b() {
		super.b();
		messageBox.enabled = false;
		inputMethodManager = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Its one delayed message, sent from t(), calls ViewCompat.b with 1.0f on springView and
	 * bottomPanel, the counterpart of the 0 set in onCreateView. KeyboardLayoutListener and u()
	 * cancel it.
	 */
	private static final class FadeInHandler extends Handler {
		
		private final WeakReference<ReminderDetailsFragment> fragmentRef;

		private FadeInHandler(ReminderDetailsFragment fragment) {
			super();
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				ViewCompat.b(fragment.springView, 1.0f);
				ViewCompat.b(fragment.bottomPanel, 1.0f);
			}
		}
	};

	/**
	 * Rebuilds the pickers, their ranges and listeners and the day labels on every call, then
	 * refreshes all views from dateTime.
	 */
	@Override
	public void t() {
		super.t();

		descriptionInput.requestFocus();

		fadeHandler.removeCallbacksAndMessages(null);
		// Clears any earlier message first, so only one 1500 ms message is ever pending.
		fadeHandler.sendEmptyMessageDelayed(0, 1500);

		final boolean is24h = DateFormat.is24HourFormat(i());

		// Labels are built around the current dateTime; the day picker covers indexes 0 to 999.
		dayLabels = ConfirmDialog.getDayLabels(i(), dateTime);
		ConfirmDialog.setupPicker(dayPicker, 0, 999, dayLabels, false, true);
		dayPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Each day step is 86,400,000 ms: moving from 2 to 5 adds 3 days, or
						// 259,200,000 ms.
						int days = newVal - oldVal;
						dateTime.add(days * 24 * 60 * 60 * 1000L);
						updateViews(false);
					}
				});

		ConfirmDialog.setupPicker(hourPicker, is24h ? 0 : 1, is24h ? 23 : 12, null,
				true, false);
		hourPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// ConfirmDialog turns the old and new picker values into hours so the
						// difference can be added as whole hours.
						int hour0 = ConfirmDialog.hourBefore(oldVal, newVal);
						int hour1 = ConfirmDialog.hourAfter(oldVal, newVal);
						dateTime.add((hour1 - hour0) * 60 * 60 * 1000L);
						// In 12-hour mode, moving onto or off 12 makes updateViews(true) read
						// every picker, AM/PM included, back from dateTime.
						boolean dateOrTimeChanged = !is24h
								&& (newVal == 12 || oldVal == 12);
						updateViews(dateOrTimeChanged);
					}
				});

		ConfirmDialog.setupPicker(minutePicker, 0, ConfirmDialog.getMinuteMaxValue(1), null, true, false);
		minutePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Minutes are added as deltas: 10 to 25 adds 15 × 60,000 = 900,000 ms.
						dateTime.add((newVal - oldVal) * 60 * 1000L);
						updateViews(false);
					}
				});

		ConfirmDialog.setupPicker(amPmPicker, 0, 1, new String[] {
				a(R.string.am), a(R.string.pm) },
				false, true);
		amPmPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Switching from AM (0) to PM (1) adds 43,200,000 ms, and back subtracts
						// it; at hour 12 all pickers are read back from dateTime.
						dateTime.add((newVal - oldVal) * 12 * 60 * 60 * 1000L);
						boolean dateOrTimeChanged = hourPicker.getValue() == 12;
						updateViews(dateOrTimeChanged);
					}
				});

		// The pickers' inner text fields, needed for the focus moves below and for the focus
		// clearing before send or save.
		hourInput = (EditText) hourPicker
				.findViewById(R.id.np__numberpicker_input);
		minuteInput = (EditText) minutePicker
				.findViewById(R.id.np__numberpicker_input);

		hourInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done on the hour field moves straight to the minute field.
						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
							minuteInput.requestFocus();
							return true;
						default:
						}
						return false;
					}
				});

		hourInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A single character typed at position 1, that is the second digit of the hour,
				// moves focus to the minutes.
				if (start == 1 && before == 0 && count == 1) {
					minuteInput.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		refresh();
	}

	/**
	 * Drops the pending fade message. If no picker screen is open and the description is empty,
	 * the FragmentActivity from i() is finished.
	 */
	@Override
	public void u() {
		fadeHandler.removeCallbacksAndMessages(null);

		if (!this.pickerOpen && descriptionInput.getText().length() == 0) {
			i().finish();
		}
		super.u();
	}

	/**
	 * Uploads description and fire time on a background thread, disabling the send button
	 * meanwhile. On success it opens a share chooser with the text and returned link, then
	 * finishes the FragmentActivity from i().
	 */
	private static final class SendReminderTask extends
			AsyncTask<String, Void, Bundle> {

		private WeakReference<ReminderDetailsFragment> fragmentRef;

		public SendReminderTask(ReminderDetailsFragment fragment) {
			fragmentRef = new WeakReference<ReminderDetailsFragment>(fragment);
		}

		/**
		 * args[0] is the description and args[1] the formatted fire time. An ApiException becomes
		 * a Bundle carrying its message under EXTRA_BUG_REPORT.
		 */
		private Bundle fetchBundle(String... args) {
			ReminderDetailsFragment fragment = fragmentRef.get();
			// Returned as is when the fragment is gone, so no request is made.
			Bundle reply = Bundle.EMPTY;
			if (fragment != null) {
				ApiClient ac = new ApiClient(ApiRequests.createConfig(fragment.i()));
				try {
					reply = ac.execute(
							ApiRequests.createShareRequest(fragment.i(),
									args[0], args[1]), new ResponseParser());
				} catch (ApiException ex) {
					reply = new Bundle();
					reply.putString(Intent.EXTRA_BUG_REPORT,
							ex.getMessage());
				}
			}
			return reply;
		}

		@Override
		protected Bundle doInBackground(String... args) {
			return fetchBundle(args);
		}

		/**
		 * Shows progress and blocks a second tap while the request is running.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.progressBar.setVisibility(View.VISIBLE);
				fragment.sendButton.setEnabled(false);
			}
		}

		/**
		 * Restores the button and hides progress, just as onPostExecute does.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.progressBar.setVisibility(View.GONE);
				fragment.sendButton.setEnabled(true);
			}
		}

		/**
		 * An EXTRA_BUG_REPORT key in the result means failure and shows the error dialog.
		 * Otherwise EXTRA_RETURN_RESULT holds the link to share.
		 */
		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			ReminderDetailsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.progressBar.setVisibility(View.GONE);
				fragment.sendButton.setEnabled(true);
				boolean isError = result
						.containsKey(Intent.EXTRA_BUG_REPORT);
				if (isError) {
					ConfirmDialog.showError(fragment,
							result.getString(Intent.EXTRA_BUG_REPORT));
				} else {
					String replyUrl = result
							.getString(Intent.EXTRA_RETURN_RESULT);

					// The shared text is the description, a space and the link.
					StringBuilder sb = new StringBuilder(fragment.reminder.description)
							.append(" ").append(replyUrl);

					FragmentActivity activity = fragment.i();
					ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
					String text = sb.toString();
					// Fills the builder's fields directly: plain text plus the chooser title.
					builder.mIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) text);
					builder.mIntent.setType("text/plain");
					builder.mChooserTitle = fragment.a(R.string.send_reminder);
					Activity launcher = builder.mActivity;
					// Address arrays, when present, are merged into EXTRA_EMAIL, EXTRA_CC and
					// EXTRA_BCC and then cleared.
					if (builder.mToAddresses != null) {
						builder.combineArrayExtra(Intent.EXTRA_EMAIL, builder.mToAddresses);
						builder.mToAddresses = null;
					}
					if (builder.mCcAddresses != null) {
						builder.combineArrayExtra(Intent.EXTRA_CC, builder.mCcAddresses);
						builder.mCcAddresses = null;
					}
					if (builder.mBccAddresses != null) {
						builder.combineArrayExtra(Intent.EXTRA_BCC, builder.mBccAddresses);
						builder.mBccAddresses = null;
					}
					// The action follows the stream count: more than one stream needs
					// ACTION_SEND_MULTIPLE, otherwise ACTION_SEND with at most one EXTRA_STREAM.
					boolean needsSendMultiple = builder.mStreams != null
							&& builder.mStreams.size() > 1;
					boolean isSendMultiple = builder.mIntent.getAction()
							.equals(Intent.ACTION_SEND_MULTIPLE);
					if (!needsSendMultiple && isSendMultiple) {
						builder.mIntent.setAction(Intent.ACTION_SEND);
						if (builder.mStreams != null && !builder.mStreams.isEmpty()) {
							builder.mIntent.putExtra(Intent.EXTRA_STREAM, builder.mStreams.get(0));
						} else {
							builder.mIntent.removeExtra(Intent.EXTRA_STREAM);
						}
						builder.mStreams = null;
					}
					if (needsSendMultiple && !isSendMultiple) {
						builder.mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
						if (builder.mStreams != null && !builder.mStreams.isEmpty()) {
							builder.mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.mStreams);
						} else {
							builder.mIntent.removeExtra(Intent.EXTRA_STREAM);
						}
					}
					// The chooser starts from the builder's activity, which is the
					// FragmentActivity from i() given to its constructor.
					launcher.startActivity(Intent.createChooser(builder.mIntent, builder.mChooserTitle));
					
					// The screen closes right after the chooser starts.
					fragment.i().finish();
				}
			}
		}
	}

	/**
	 * Holds the activity weakly and handles status updates through a Handler it creates itself.
	 */
	private static class SetReminderMessageBox extends MessageBox {

		private WeakReference<Activity> activityRef;
		
		public SetReminderMessageBox(Activity activity) {
			super(new Handler());
			this.activityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void onStatusChanged(int what) {
			switch (what) {
			// Status 2 shows the reminder-added toast and closes the activity; other statuses are
			// ignored.
			case 2:
				Activity activity = activityRef.get();
				if (activity != null) {
					Toast.makeText(activity, R.string.reminder_added, Toast.LENGTH_SHORT)
							.show();
					activity.finish();
				}
				break;
			default:
				break;
			}
		}
	}

}
