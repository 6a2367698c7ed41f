/*
 * Lets the user choose a repeat period of 1, 7, 30 or 365 days for a reminder passed in as JSON.
 * The reminder is parsed from the arguments, and its extraAlarmData string preselects a radio
 * button. The done menu item writes "<days>;<date string>" back into extraAlarmData. Depending on
 * the returnReminder argument, that string is returned to the caller as a result, or the whole
 * reminder is saved through LocalService, whose outcome arrives in WriteMessageBox. The done
 * action works only for pro users; everyone else is sent to GoProActivity.
 */
package com.renbetec.ux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renbetec.R;
import com.renbetec.util.CursorMapper;
import com.renbetec.util.DateHelper.DateTimeValue;
import com.renbetec.util.Preferences.AppContext;
import com.renbetec.io.model.Reminder;
import com.renbetec.service.LocalService;
import com.renbetec.service.MessageBox;
import com.renbetec.ux.settings.GoProActivity;

import java.lang.ref.WeakReference;

public class ReminderPeriodFragment extends g {

    private static final String TAG = ReminderPeriodFragment.class.getSimpleName();
    /**
     * Created in the constructor so it exists before any save; it reports save status back to this
     * fragment.
     */
    private WriteMessageBox messageBox;
    private Reminder reminder;
    private boolean returnReminder = true;
    private AppContext settings;
    private RadioGroup periodGroup;

    public ReminderPeriodFragment() {
        // new Handler() binds to the looper of the constructing thread, so status callbacks run on
        // that thread.
        messageBox = new WriteMessageBox(this);
    }

    /**
     * Creates a new instance of {@link ReminderPeriodFragment}
     *
     * @param returnReminder indicates whether this fragment must return the period data to caller
     *                       or save the {@link Reminder}
     * @param extraData      serialized {@link Reminder} object
     */
    public static g newInstance(String extraData, boolean returnReminder) {
        // Both values travel in the arguments bundle under "extra_reminder" and
        // "extra_return_reminder" and are read back in a(Bundle).
        g fragment = new ReminderPeriodFragment();
        Bundle b = new Bundle();
        b.putString("extra_reminder", extraData);
        b.putBoolean("extra_return_reminder", returnReminder);
        fragment.e(b);
        return fragment;
    }

    private void finishOrSave() {
        // Return mode hands back only the period string, under Intent.EXTRA_RETURN_RESULT with
        // RESULT_OK. Save mode passes -1 and messageBox, and the screen closes later, only when
        // status 2 arrives.
        if (returnReminder) {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, reminder.extraAlarmData);
            i().setResult(Activity.RESULT_OK, intent);
            i().finish();
        } else
            LocalService.saveReminder(i(), messageBox, -1, reminder);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reminder_period, container, false);
        periodGroup = (RadioGroup) root.findViewById(R.id.radioGroup1);
        // extraAlarmData has the form "<days>;<date string>", so at least two parts are needed;
        // for "30;..." data[0] is 30 and radio3 is checked. Any other number leaves nothing
        // checked, and a non-numeric first part makes parseInt throw NumberFormatException.
        if (reminder.extraAlarmData != null && reminder.extraAlarmData.length() > 0) {
            String[] data = reminder.extraAlarmData.split(";");
                if (data.length >= 2)
                    switch (Integer.parseInt(data[0])) {
                        case 1:
                            periodGroup.check(R.id.radio1);
                            break;
                        case 7:
                            periodGroup.check(R.id.radio2);
                            break;
                        case 30:
                            periodGroup.check(R.id.radio3);
                            break;
                        case 365:
                            periodGroup.check(R.id.radio4);
                            break;
                    }
        }
        return root;
    }

    @Override
    public final void a(Context context) {
        super.a(context);
        settings = new AppContext(context);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // A missing reminder argument falls back to "{}", which Gson turns into a Reminder with
        // default field values.
        String rawData = p_2.getString("extra_reminder", "{}");
        // reminder must be set here, before a(LayoutInflater, ...) reads reminder.extraAlarmData.
        reminder = CursorMapper.getGson().fromJson(rawData, Reminder.class);
        // Without the key, getBoolean returns false, which selects save mode and replaces the
        // field's default of true.
        returnReminder = p_2.getBoolean("extra_return_reminder");
        n();
    }

    @Override
    public final boolean a_(MenuItem item) {
        boolean result;
        // The date part always comes from dateFire, whichever period is chosen; for example,
        // picking radio2 stores "7;" followed by that date's data string.
        DateTimeValue dateTime = new DateTimeValue(reminder.dateFire);
        switch (item.getItemId()) {
            case R.id.menu_reminder_period_done:
                // Non-pro users get GoProActivity started with 10 instead, and extraAlarmData is
                // left unchanged.
                if (settings.isPro()) {
                    // With no button checked the id is -1, no case matches, and the item is still
                    // consumed without finishing or saving.
                    switch (periodGroup.getCheckedRadioButtonId()) {
                        case R.id.radio1:
                            reminder.extraAlarmData = "1;" + dateTime.toDataString();
                            finishOrSave();
                            break;
                        case R.id.radio2:
                            reminder.extraAlarmData = "7;" + dateTime.toDataString();
                            finishOrSave();
                            break;
                        case R.id.radio3:
                            reminder.extraAlarmData = "30;" + dateTime.toDataString();
                            finishOrSave();
                            break;
                        case R.id.radio4:
                            reminder.extraAlarmData = "365;" + dateTime.toDataString();
                            finishOrSave();
                            break;
                    }
                }
                else
                    GoProActivity.start(i(), 10);
                result = true;
                break;
            default:
                result = super.a_(item);
        }
        return result;
    }

    /**
     * Static with a weak reference, so a pending status callback does not keep the fragment
     * reachable.
     */
    private static class WriteMessageBox extends MessageBox {
        private WeakReference<ReminderPeriodFragment> fragmentRef;

        public WriteMessageBox(ReminderPeriodFragment fragment) {
            super(new Handler());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onStatusChanged(int what) {
            ReminderPeriodFragment fragment = fragmentRef.get();
            // Only status 2 is acted on, and only while the fragment is still referenced and l()
            // is true: it shows the ok toast and finishes; all other statuses are ignored.
            if (fragment != null && fragment.l())
                if (what == 2) {
                    Toast.makeText(fragment.i(), R.string.ok, Toast.LENGTH_SHORT).show();
                    fragment.i().finish();
                }
        }
    }
}
