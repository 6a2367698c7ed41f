/*
 * Turns model reminders into batches of content provider operations and applies them either on the
 * caller's thread or in this IntentService, which handles queued intents one at a time on a worker
 * thread. Each save maps a reminder to an insert when it has no id and to an update otherwise. A
 * completed reminder with repeat data gets a second insert for its next fire time in the same
 * batch. The service reports to an optional MessageBox with code 1 on start, 2 with the results on
 * success and 3 with the exception message on failure; on its first run it refreshes alarms once
 * and records local_version in preferences.
 */
package com.renbetec.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.renbetec.io.ReminderRepository;
import com.renbetec.io.model.Reminder;
import com.renbetec.provider.ReminderUris;
import com.renbetec.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalService extends IntentService {

    /**
     * Carried in every status bundle so one receiver can tell several requests apart; -1 marks
     * requests without a tag.
     */
    public static final String EXTRA_TAG_ID = "extra_tag_id";
    public static final String EXTRA_SYNC = "extra_sync";
    public static final String EXTRA_OPERATION = "extra_operation";
    private static final String TAG = LocalService.class.getName();

    /**
     * The private PREFS file holding local_version, read on every handled intent.
     */
    private SharedPreferences prefs;
    private ReminderRepository store;

    public LocalService() {
        super(TAG);
    }

    /**
     * Sends an empty batch with no receiver and sync false, so the service applies nothing and
     * performs only the first-run alarm refresh while local_version is still 0.
     */
    public static void startSync(final Context context) {
        startBatch(context, null, -1, new ArrayList<ContentProviderOperation>(), false);
    }

    /**
     * Starts a save operation on the local database.
     * If the reminder is completed and repeating, also inserts a new copy for its next time.
     *
     * @param tagId - tag identifier to differ messages on single status receiver
     * @param reminder - user added reminder
     */
    public static void saveReminder(final Context context, final MessageBox statusReceiver, final int tagId, final Reminder reminder) {
        saveReminderWithOptions(context, statusReceiver, tagId, reminder, true);
    }


    /**
     * Starts a save operation on the local database.
     * If the reminder is completed and repeating, also inserts a new copy for its next time.
     *
     * @param tagId - tag identifier to differ messages on single status receiver
     * @param reminder       - user added reminder
     * @param async          - true to run the batch in the service, false to apply it directly
     */
    public static void saveReminderWithOptions(final Context context, final MessageBox statusReceiver, final int tagId, final Reminder reminder, final boolean async) {
        // The reminder's own operation comes first and the copy's insert second, and both go in
        // one batch that the provider applies in one transaction, so the completion and the next
        // occurrence are stored together or not at all.
        final ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        //created operations
        addOperation(reminder, arrayList);
        // status must be non-null here, or equals throws on the caller's thread before any batch
        // is sent.
        if (reminder.status.equals(Reminder.STATUS_COMPLETED)) {
            if (reminder.extraAlarmData != null && reminder.extraAlarmData.length() > 0) {
                // The shallow copy keeps reminderId, the same dateCreate Calendar and the repeat
                // data; a null id makes addOperation emit an insert. For daily data whose second
                // part gives a start time, with a fire date three and a half days after it as the
                // later bound, getNextRemindTimeWrapper adds (3 + 1) days, giving start plus four
                // days; an unknown repeat type throws there.
                final Reminder reminder1 = new Reminder(reminder);
                reminder1.id = null;
                reminder1.status = Reminder.STATUS_NEW;
                reminder1.dateFire = Reminder.getNextRemindTimeWrapper(reminder).calendar;
                addOperation(reminder1, arrayList);
            }
        }
        if (async) {
            // The service path passes sync true, so a successful save is followed by a sync
            // request.
            startBatch(context, statusReceiver, tagId, arrayList, true);
        } else {
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                // The direct path runs on the caller's thread and reports a failure as 3, as the
                // service does. Alarms are refreshed only here; the service path refreshes them
                // only on its first run.
                contentResolver.applyBatch("com.renbetec", arrayList);
                AlarmService.updateAlarms(context);
            } catch (RemoteException | OperationApplicationException e) {
                // With no receiver, a failure on the direct path is dropped without any report.
                if (statusReceiver != null) {
                    final Bundle errBundle = new Bundle();
                    errBundle.putInt(EXTRA_TAG_ID, tagId);
                    errBundle.putString(Intent.EXTRA_TEXT, e.getMessage());
                    statusReceiver.send(3, errBundle);
                }
            }
        }
    }

    /**
     * Packs the operations, sync flag, tag and receiver into an intent; the service works through
     * such intents in the order they arrive.
     */
    public static void startBatch(final Context context, final MessageBox messageBox, final int tagId, final ArrayList<ContentProviderOperation> arrayList, final boolean sync) {
        final Intent intent = new Intent(context, LocalService.class);
        intent.putExtra(EXTRA_OPERATION, arrayList);
        intent.putExtra(EXTRA_SYNC, sync);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.putExtra("extra_status_receiver", messageBox);
        context.startService(intent);
    }

    /**
     * @param statusReceiver - status receiver or null
     * @param reminders      - reminders list
     * @param sync           - start sync process
     * @param async          - true to run the batch in the service, false to apply it directly
     */
    public static void saveReminders(final Context context, final MessageBox statusReceiver, final List<Reminder> reminders, final boolean sync, final boolean async) {
        // All operations for the list, including copies for completed repeating reminders, go into
        // one batch, so one failing operation rolls back the whole list; the tag is always -1 and
        // the direct path refreshes no alarms.
        final ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        for (Reminder reminder : reminders) {
            addOperation(reminder, arrayList);
            if (reminder.status.equals(Reminder.STATUS_COMPLETED)) {
                if (reminder.extraAlarmData != null && reminder.extraAlarmData.length() > 0) {
                    final Reminder reminder1 = new Reminder(reminder);
                    reminder1.id = null;
                    reminder1.status = Reminder.STATUS_NEW;
                    reminder1.dateFire = Reminder.getNextRemindTimeWrapper(reminder).calendar;
                    addOperation(reminder1, arrayList);
                }
            }
        }
        if (async) {
            startBatch(context, statusReceiver, -1, arrayList, sync);
        } else {
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                contentResolver.applyBatch("com.renbetec", arrayList);
            } catch (RemoteException | OperationApplicationException e) {
                if (statusReceiver != null) {
                    final Bundle errBundle = new Bundle();
                    errBundle.putInt(EXTRA_TAG_ID, -1);
                    errBundle.putString(Intent.EXTRA_TEXT, e.getMessage());
                    statusReceiver.send(3, errBundle);
                }
            }
        }
    }

    /**
     * One delete per id in a single batch, always run in the service with sync requested.
     */
    public static void deleteReminders(final Context context, final MessageBox statusReceiver, final Long[] ids) {
        final ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        for (Long id : ids) {
            arrayList.add(ContentProviderOperation.newDelete(ReminderUris.ReminderContract.idUri(String.valueOf(id))).build());
        }
        startBatch(context, statusReceiver, -1, arrayList, true);
    }

    /**
     * No receiver, sync on and run in the service, so a failure is only logged by the service.
     */
    public static void saveReminderList(final Context context, final List<Reminder> reminders) {
        saveReminders(context, null, reminders, true, true);
    }

    /**
     * An insert writes every core column, passing nulls through, but adds the extra columns only
     * when they are set; an update rewrites date_fire, desc and the status data, sound and extra
     * columns, nulls included, so clearing a model field clears it in the row, while date_create
     * and reminder_id keep their stored values and a null status keeps the stored status.
     */
    private static void addOperation(final Reminder reminder, final ArrayList<ContentProviderOperation> arrayList) {
        if (reminder.id == null) {
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ReminderUris.ReminderContract.CONTENT_URI);
            builder.withValue("reminder_id", reminder.reminderId);
            builder.withValue("desc", reminder.description);
            builder.withValue("date_create", new DateHelper.DateTimeValue(reminder.dateCreate).toDbValue());
            builder.withValue("date_fire", new DateHelper.DateTimeValue(reminder.dateFire).toDbValue());
            builder.withValue("extra_alarm_data", reminder.extraAlarmData);
            builder.withValue("status", reminder.status);
            builder.withValue("status_data", reminder.statusData);
            builder.withValue("sound", reminder.sound);
            builder.withValue("sound_data", reminder.soundData);
            if (reminder.extraUri != null) {
                builder.withValue("extra_uri", reminder.extraUri);
            }
            if (reminder.extraAction != null) {
                builder.withValue("extra_action", reminder.extraAction);
            }
            if (reminder.extraData1 != null) {
                builder.withValue("extra_data1", reminder.extraData1);
            }
            if (reminder.extraData2 != null) {
                builder.withValue("extra_data2", reminder.extraData2);
            }
            if (reminder.extraData3 != null) {
                builder.withValue("extra_data3", reminder.extraData3);
            }
            arrayList.add(builder.build());
        } else {
            final ContentProviderOperation.Builder builder;
            // The id becomes part of the item uri, so the update reaches only that row through the
            // provider's id condition.
            builder = ContentProviderOperation.newUpdate(ReminderUris.ReminderContract.idUri("" + reminder.id));
            builder.withValue("date_fire", new DateHelper.DateTimeValue(reminder.dateFire).toDbValue());
            builder.withValue("desc", reminder.description);
            builder.withValue("extra_alarm_data", reminder.extraAlarmData);
            if (reminder.status != null) {
                builder.withValue("status", reminder.status);
            }
            builder.withValue("status_data", reminder.statusData);
            builder.withValue("sound", reminder.sound);
            builder.withValue("sound_data", reminder.soundData);
            builder.withValue("extra_uri", reminder.extraUri);
            builder.withValue("extra_action", reminder.extraAction);
            builder.withValue("extra_data1", reminder.extraData1);
            builder.withValue("extra_data2", reminder.extraData2);
            builder.withValue("extra_data3", reminder.extraData3);
            arrayList.add(builder.build());
        }
    }

    /**
     * Runs once per service instance before any intent is handled, so prefs and store are ready in
     * onHandleIntent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        final ContentResolver contentResolver = getContentResolver();
        this.store = new ReminderRepository(getResources(), contentResolver);
        this.prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(final Intent intent) {
        final Bundle bundle = new Bundle();
        final int msgTag = intent.getIntExtra(EXTRA_TAG_ID, -1);
        final ResultReceiver resultReceiver = intent.getParcelableExtra("extra_status_receiver");

        //send start message on concrete tag id
        if (resultReceiver != null) {
            // Code 1 goes out before any work, so the caller sees this tag start even if the batch
            // later fails.
            final Bundle bundle1 = new Bundle();
            bundle1.putInt(EXTRA_TAG_ID, msgTag);
            resultReceiver.send(1, bundle1);
        }

        // A missing local_version reads as 0, so the first run after install takes this branch.
        boolean performInitialSync = this.prefs.getInt("local_version", 0) <= 0;
        try {
            //first run: update alarms once and remember the local version
            if (performInitialSync) {
                AlarmService.updateAlarms(this);
                // Written only after updateAlarms returns and before the batch, so a failing batch
                // does not repeat the first-run refresh, while a throwing updateAlarms leaves the
                // flag unset and the batch unapplied.
                this.prefs.edit().putInt("local_version", 1).apply();
            }

            final ArrayList<ContentProviderOperation> cpos = (ArrayList<ContentProviderOperation>) intent.getSerializableExtra(EXTRA_OPERATION);
            // The resolver routes the batch to the provider's applyBatch, which runs it in one
            // transaction; results hold one entry per operation, in order.
            final ContentProviderResult[] results = getContentResolver().applyBatch("com.renbetec", cpos);
            bundle.putInt(EXTRA_TAG_ID, msgTag);
            bundle.putParcelableArray("extra_result", results);

            if (intent.getBooleanExtra(EXTRA_SYNC, false)) {
                AlarmService.requestSync(this);
            }

            if (resultReceiver != null) {
                resultReceiver.send(2, bundle);
            }
        } catch (Exception e) {
            // Any exception from the first-run refresh, the batch or the sync request ends here;
            // with a receiver it is reported as code 3 with its message, otherwise it is only
            // logged.
            if (resultReceiver != null) {
                final Bundle errBundle = new Bundle();
                errBundle.putInt(EXTRA_TAG_ID, msgTag);
                errBundle.putString(Intent.EXTRA_TEXT, e.getMessage());
                resultReceiver.send(3, errBundle);
            } else {
                Log.e(TAG, "batch failed", e);
            }
        }
    }
}
