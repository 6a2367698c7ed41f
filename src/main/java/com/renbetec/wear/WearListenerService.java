/*
 * Saves text arriving on the set-reminder key as a new reminder for Pro users, or opens the
 * upgrade screen for others. The handler checks the event's a() value against a package-specific
 * key, initializes the application, logs an analytics event, then branches on Pro status.
 */
package com.renbetec.wear;

import android.content.Intent;

import com.google.android.gms.wearable.c;
import com.google.android.gms.wearable.d;
import com.renbetec.R1Application;
import com.renbetec.util.Analytics;
import com.renbetec.util.DateHelper;
import com.renbetec.util.Preferences;
import com.renbetec.io.model.Reminder;
import com.renbetec.service.LocalService;
import com.renbetec.ux.settings.GoProActivity;

import java.io.UnsupportedEncodingException;

public class WearListenerService extends d {
    private static final String TAG = WearListenerService.class.getSimpleName();

    @Override
    public final void a(c messageEvent) {
        // Messages on this path carry the text of a new reminder typed on the watch
        boolean isReminder = messageEvent.a().equals(getPackageName() + "/set-reminder");
        try {
            // Events whose a() value differs from the key are ignored, with nothing logged or
            // saved.
            if (isReminder) {
                ((R1Application)getApplication()).ensureInitialized();
                Analytics.trackEvent(this, "NEW_RMNDR_SAVE_FROM_WATCH");
                Preferences.AppContext appContext = new Preferences.AppContext(this);
                if (appContext.isPro()) {
                    // The bytes from b() are decoded as UTF-8 and stored unchanged as the
                    // description, so an empty array gives an empty description.
                    String message = new String(messageEvent.b(), "UTF-8");
                    Reminder reminder = new Reminder();
                    reminder.status = "NEW";
                    reminder.description = message;
                    DateHelper.DateTimeValue nextFire = new DateHelper.DateTimeValue();
                    nextFire.applyDefault();
                    // The fire time is whatever applyDefault set on the new value.
                    reminder.dateFire = nextFire.time;
                    Preferences.AppContext appContext2 = new Preferences.AppContext(this);
                    reminder.dateCreate = appContext2.currentDateTime().time;
                    LocalService.saveReminder(this, null, -1, reminder, false);
                } else {
                    // Non-Pro users get the upgrade activity instead, and the message bytes are
                    // never decoded.
                    Intent intent = new Intent(this, GoProActivity.class);
                    intent.addFlags(268435456);
                    intent.putExtra("from", 8);
                    startActivity(intent);
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
    }
}
