package com.renbetec.service;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renbetec.R;
import com.renbetec.io.model.Reminder;
import com.renbetec.provider.ReminderUris;
import com.renbetec.util.Analytics;
import com.renbetec.util.CursorMapper;
import com.renbetec.util.DateHelper;
import com.renbetec.util.PermissionUtils;
import com.renbetec.util.Preferences;

/**
 * Creates a call back reminder after an incoming call that rang and ended.
 */
public class AddRecallService extends IntentService {
    private static final String TAG = AddRecallService.class.getSimpleName();

    public AddRecallService() {
        super(TAG);
    }

    /**
     * A null number starts nothing.
     */
    public static void enqueueRecall(final Context context, final String number) {
        if (number != null) {
            final Intent intent = new Intent(context, AddRecallService.class);
            intent.putExtra("incoming_number", number);
            context.startService(intent);
        }
    }

    @Override
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected void onHandleIntent(final Intent intent) {
        // The reminders cursor is closed in finally. The contacts cursor is closed separately
        // where it is used.
        Cursor cursor = null;
        final String incomingNumber = intent.getStringExtra("incoming_number");
        try {
            final Preferences.AppContext appContext = new Preferences.AppContext(this);
            final ContentResolver contentResolver = getContentResolver();

            boolean createRemind = false;
            // When auto recall is off, nothing is queried or created.
            if (appContext.isAutoRecallEnabled()) {
                createRemind = true;
                cursor = contentResolver.query(ReminderUris.ReminderContract.CONTENT_URI, null, null, null, null);
                final String uriType = "tel:" + incomingNumber;
                final String callText = getString(R.string.call);
                // skip if an open call back reminder for this number exists
                while (cursor != null && cursor.moveToNext()) {
                    final Reminder reminder = CursorMapper.map(cursor, Reminder.class);
                    // An open duplicate must have the same tel: uri (case ignored), a description
                    // containing the call text, and a status other than completed. A null status
                    // throws here, and the outer catch drops the recall.
                    final boolean contains =
                            reminder.extraUri != null &&
                                    reminder.extraUri.equalsIgnoreCase(uriType) &&
                                    reminder.description != null &&
                                    reminder.description.contains(callText) &&
                                    !reminder.status.equals(Reminder.STATUS_COMPLETED);
                    // Once false, the flag stays false for the remaining rows.
                    createRemind = createRemind && !contains;
                }

                if (createRemind) {
                    final Reminder newReminder = new Reminder();
                    newReminder.dateFire = new DateHelper.DateTimeValue().calendar;
                    newReminder.dateCreate = appContext.currentTime().calendar;

                    String contactName = null;
                    // Without READ_CONTACTS, the description holds only the number.
                    if (PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                        final Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(incomingNumber));
                        final String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                        final Cursor contacts = getContentResolver().query(contactUri, projection, null, null, null);
                        if (contacts != null) {
                            if (contacts.moveToFirst()) {
                                // Only the first matching contact's name is used.
                                contactName = contacts.getString(contacts.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            }
                            if (!contacts.isClosed()) {
                                contacts.close();
                            }
                        }
                    }
                    // The description must keep the call text, or the duplicate check above will
                    // no longer find this reminder.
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

                    newReminder.description = desc.toString();
                    newReminder.status = Reminder.STATUS_NEW;
                    newReminder.extraUri = uriType;
                    newReminder.extraAction = Intent.ACTION_DIAL;
                    // Saved with async false: the batch is applied on this worker thread and
                    // alarms are updated right after. No status receiver is involved.
                    Analytics.logEvent(this, "ADD_RMNDR_AUTO_RECALL");
                    //store
                    LocalService.saveReminderWithOptions(this, null, -1, newReminder, false);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
