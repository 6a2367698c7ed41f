/*
 * Turns an ended incoming call into a call back reminder on the IntentService worker thread,
 * handling one intent at a time. enqueueRecall packs the number into an intent. onHandleIntent
 * checks the auto-recall preference and scans every stored reminder for an open one aimed at the
 * same number. If none exists, it builds a description, using the contact name when contacts may
 * be read, and saves a new reminder that dials the number. Every exception during handling is
 * swallowed, so a failure leaves no reminder and no report.
 */
package com.renbetec.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import app.core.AnalyticsSetup;
import app.core.DateTimeFormats;
import app.core.Defaults;

import com.renbetec.R;
import com.renbetec.room.Reminder;
import com.renbetec.room.ReminderDatabase;

/**
 * Creates a call back reminder after an incoming call that rang and ended.
 */
public class AddRecallService extends IntentService {
    private static final String TAG = AddRecallService.class.getSimpleName();

    public AddRecallService() {
        super(TAG);
    }

    /**
     * A null number starts no service, so callers may pass a number that was never captured
     * without checking it first.
     */
    public static void enqueueRecall(final Context context, final String number) {
        if (number != null) {
            final Intent intent = new Intent(context, AddRecallService.class);
            intent.putExtra("incoming_number", number);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The contacts cursor is closed where it is used.
        final String incomingNumber = intent.getStringExtra("incoming_number");
        try {
            final Defaults.Preferences prefs = new Defaults.Preferences(this);

            boolean createRemind = false;
            if (prefs.isAutoRecallEnabled()) {
                createRemind = true;
                // The same tel: string is compared against stored reminders and saved as the extra
                // uri, so later calls from this number find this reminder as a duplicate.
                final String telUri = "tel:" + incomingNumber;
                final String callText = getString(R.string.call);
                // skip if an open call back reminder for this number exists
                for (final Reminder reminder : ReminderDatabase.instance(this).reminderDao().allReminders()) {
                    // A reminder counts as an open duplicate only when all three hold: its extra
                    // uri equals the tel: uri ignoring case, its description contains the
                    // localized call text, and its status is not completed; a null status throws
                    // here, and the outer catch swallows it, so no reminder is created.
                    final boolean isOpenDuplicate =
                            reminder.getExtraUri() != null &&
                                    reminder.getExtraUri().equalsIgnoreCase(telUri) &&
                                    reminder.getDescription() != null &&
                                    reminder.getDescription().contains(callText) &&
                                    !reminder.getStatus().equals(Reminder.STATUS_COMPLETED);
                    // Once false it stays false, and the loop still visits every reminder; with
                    // three reminders where only the first is a duplicate, the result is false.
                    createRemind = createRemind && !isOpenDuplicate;
                }

                if (createRemind) {
                    final Reminder newReminder = new Reminder();
                    newReminder.setDateFire(new DateTimeFormats.TimeWrapper().getCalendar());
                    newReminder.setDateCreate(new DateTimeFormats.TimeWrapper().getCalendar());

                    String contactName = null;
                    // Without READ_CONTACTS the lookup is skipped and the description shows only
                    // the number.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        final Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(incomingNumber));
                        final String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                        final Cursor contacts = getContentResolver().query(contactUri, projection, null, null, null);
                        if (contacts != null) {
                            // Only the first matching contact's display name is used.
                            if (contacts.moveToFirst()) {
                                contactName = contacts.getString(contacts.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            }
                            if (!contacts.isClosed()) {
                                contacts.close();
                            }
                        }
                    }
                    // With a contact name N and number 12345, the text is the call string, a space
                    // and N(12345); without a name it ends in the bare number.
                    final StringBuilder desc = new StringBuilder(getString(R.string.call));
                    desc.append(" ");
                    if (contactName != null) {
                        desc.append(contactName);
                        desc.append("(");
                        desc.append(incomingNumber);
                        desc.append(")");
                    } else {
                        desc.append(incomingNumber);
                    }

                    newReminder.setDescription(desc.toString());
                    newReminder.setStatus(Reminder.STATUS_NEW);
                    newReminder.setExtraUri(telUri);
                    // ACTION_DIAL with the tel: uri opens the dialer with the number filled in
                    // rather than placing the call.
                    newReminder.setExtraAction(Intent.ACTION_DIAL);
                    // Saved on this worker thread, and alarms are updated right after.
                    if (AnalyticsSetup.firebaseAnalytics != null) {
                        AnalyticsSetup.firebaseAnalytics.logEvent("ADD_RMNDR_AUTO_RECALL", Bundle.EMPTY);
                    }
                    //store
                    ReminderDatabase.instance(this).setReminder(this, newReminder, true);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
