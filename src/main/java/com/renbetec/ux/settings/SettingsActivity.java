/*
 * Hosts SettingsFragment, which shows the alarm sound settings and lets the user change them.
 * Summaries for sound name, volume, audio stream and duration are read from Preferences.AppContext
 * and AudioManager. refreshSummaries rebuilds them on t(), on any change to the "PREFS" shared
 * preferences, and after a file-picker result; a weakly held Settings.System observer refreshes
 * only the volume. Picked sounds come back through a(int, int, Intent), and sounds outside app
 * storage are copied to the private file "main_sound_cached" before their uri is saved.
 */
package com.renbetec.ux.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.g;
import android.support.v7.preference.Preference;
import android.support.v7.preference.f;
import android.support.v7.preference.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bzzzapp.filemanager.ui.FilePickerActivity;
import com.renbetec.R;
import com.renbetec.R1Application;
import com.renbetec.service.AlarmService;
import com.renbetec.util.PermissionUtils;
import com.renbetec.util.Preferences;
import com.renbetec.util.dialog.AudioStreamDialog;
import com.renbetec.util.dialog.DurationDialog;
import com.renbetec.util.dialog.NotificationSoundDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The base class obtains its single settings fragment from createFragment; start() opens this
 * screen from any Context.
 */
public class SettingsActivity extends BaseSettingsActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A new SettingsFragment is returned on every call, so nothing carries over between instances.
     */
    @Override
    protected final g createFragment() {
        return new SettingsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((R1Application) getApplication()).onScreenCreated();
    }

    /**
     * Accepts every directory, so a picker can still be navigated, plus files whose path ends in
     * .mp3, .ogg or .wav.
     */
    public static final class AudioFileFilter implements FileFilter, Serializable {

        private static String[] extensions = {".mp3", ".ogg", ".wav"};

        @Override
        public final boolean accept(File pathname) {
            // The test is case-sensitive. "a.mp3" passes, while "a.MP3" and "a.flac" do not.
            if (!pathname.isDirectory()) {
                for (String ext : extensions) {
                    if (pathname.getPath().endsWith(ext)) return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * The fields are filled in stages. settings and audioManager come from a(Bundle), the four
     * preferences and the observer from the view method, and prefs from a(Context); every summary
     * method checks its preference for null, so it does nothing before the view exists.
     */
    public static final class SettingsFragment extends f implements SharedPreferences.OnSharedPreferenceChangeListener {

        public Preferences.AppContext settings;
        private AudioManager audioManager;
        private Preference notificationSoundPref;
        private Preference volumePref;
        private Preference audioStreamPref;
        private Preference durationPref;
        /**
         * Keeps the last picked uri, so a permission result can finish copying it after the
         * request returns.
         */
        private Uri ringtoneUri;
        private SettingsObserver settingsObserver;
        /**
         * Stays null until a(Context) runs, which is why b() checks it before unregistering.
         */
        private SharedPreferences prefs;

        public SettingsFragment() {
        }

        @Override
        public final void a(Bundle savedInstanceState) {
            super.a(savedInstanceState);
            settings = new Preferences.AppContext(i());
            audioManager = (AudioManager) i().getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Looks up four preferences by key and attaches a click handler to each. Every handler
            // returns true to claim the click. The three dialogs are all shown through k() with
            // the same tag "0".
            View view = super.a(inflater, container, savedInstanceState);
            notificationSoundPref = a((CharSequence) "notification_sound");
            notificationSoundPref.n =  new Preference.c() {

                @Override
                public final boolean a(Preference preference) {
                    NotificationSoundDialog.newInstance().a(k(), "0");
                    return true;
                }

            };

            volumePref = a((CharSequence) "prefs_show_volume");
            volumePref.n =  new Preference.c() {

                @Override
                public final boolean a(Preference preference) {
                    // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only brings up
                    // the system volume panel for the chosen stream.
                    AudioManager audioManager = (AudioManager) i().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(settings.getAudioStream(), AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                    return true;
                }

            };

            audioStreamPref = a((CharSequence) "prefs_audio_stream");
            audioStreamPref.n =  new Preference.c() {

                @Override
                public final boolean a(Preference preference) {
                    AudioStreamDialog.newInstance().a(k(), "0");
                    return true;
                }

            };

            durationPref = a((CharSequence) "prefs_duration");
            durationPref.n =  new Preference.c() {

                @Override
                public final boolean a(Preference preference) {
                    DurationDialog.newInstance().a(k(), "0");
                    return true;
                }

            };

            // The observer watches all of Settings.System, descendants included, and holds this
            // fragment only weakly. One made for an earlier view is unregistered first.
            if (settingsObserver != null) {
                i().getContentResolver().unregisterContentObserver(settingsObserver);
            }
            settingsObserver = new SettingsObserver(new Handler(), this);
            i().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                    true, settingsObserver);
            return view;
        }

        /**
         * A non-null name is shown as given. A null name maps the stored stream to a label:
         * STREAM_ALARM and STREAM_NOTIFICATION get their strings, and any other stream keeps the
         * current summary.
         */
        public final void setAudioStreamSummary(String streamName) {
            if (audioStreamPref != null) {
                if (streamName != null) {
                    audioStreamPref.a(streamName);
                } else {
                    switch (settings.getAudioStream()) {
                        case AudioManager.STREAM_ALARM:
                            audioStreamPref.a(a(R.string.prefs_audio_stream_alarms));
                            break;
                        case AudioManager.STREAM_NOTIFICATION:
                            audioStreamPref.a(a(R.string.prefs_audio_stream_notifications));
                            break;
                    }
                }
            }
        }

        /**
         * With a custom duration, a positive currentTime shows that value, so 30 gives "30 s.".
         * Zero or less falls back to the stored duration, so 45 gives "45s.". Without a custom
         * duration the summary reads by_default.
         */
        public final void updateDurationSummary(int currentTime) {
            if (durationPref != null) {
                if (settings.hasCustomDuration()) {
                    if (currentTime > 0) {
                        durationPref.a(currentTime + " s.");
                    } else {
                        durationPref.a(settings.getDuration() + "s.");
                    }
                } else {
                    durationPref.b(R.string.by_default);
                }
            }
        }

        /**
         * Rebuilds all four summaries from stored values. Passing null and -1 makes the stream and
         * duration parts read the stored settings rather than a value just chosen.
         */
        public final void refreshSummaries() {
            if (notificationSoundPref != null) {
                // contextRef may already be cleared, so a fixed "By default" string serves as the
                // default name when no context is left.
                Context context = settings.contextRef.get();
                String defaultName = context != null
                        ? context.getResources().getString(R.string.by_default)
                        : "By default";
                notificationSoundPref.a(settings.sharedPreferences.getString("notification_sound_name", defaultName));
            }
            updateVolumeSummary();
            setAudioStreamSummary(null);
            updateDurationSummary(-1);
        }

        /**
         * Shown as an integer percentage of the stream's maximum. For example, 5 of a maximum 7
         * becomes 500 / 7 = 71, which reads "71 %".
         */
        private void updateVolumeSummary() {
            if (volumePref != null) {
                int volume = audioManager.getStreamVolume(settings.getAudioStream());
                int maxVolume = audioManager.getStreamMaxVolume(settings.getAudioStream());
                volume = volume * 100 / maxVolume;
                volumePref.a(volume + " %");
            }
        }

        // Copies the sound into app-private storage; on failure the original uri is returned.
        private static Uri copyRingtoneToCache(Context context, Uri ringtoneUri, String fileName) {
            // Streams the data in 1024-byte chunks into a file that MODE_PRIVATE opens fresh on
            // each call, so every copy replaces the previous one. The uri is swapped only after
            // the whole loop finishes. A caught exception leaves the caller's uri in place, even
            // if part of the file was written.
            FileOutputStream outputStream = null;
            InputStream inStream = null;
            try {
                outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                inStream = context.getContentResolver().openInputStream(ringtoneUri);
                byte[] buf = new byte[1024];
                int len;
                while ((len = inStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                File cachedSong = context.getFileStreamPath(fileName);
                ringtoneUri = Uri.fromFile(cachedSong);
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {

                }
            }
            return ringtoneUri;
        }

        /**
         * Sends AudioFileFilter inside FileFilters under "arg_filter". Request code 2 routes the
         * picker's result to case 2 of a(int, int, Intent).
         */
        public final void openFilePicker() {
            Intent intent = new Intent(i(), FilePickerActivity.class);
            ArrayList<FileFilter> filters = new ArrayList<FileFilter>();
            filters.add(new AudioFileFilter());
            intent.putExtra("arg_filter", new com.bzzzapp.filemanager.filter.FileFilters(filters));
            startActivityForResult(intent, 2);
        }

        @Override
        public final void a(int reqCode, int resCode, Intent data) {
            File musicFile = null;
            switch (reqCode) {
                case 1:
                    if (resCode == Activity.RESULT_OK) {
                        ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (ringtoneUri != null) {
                            // A uri containing "external" is copied into private storage only when
                            // WRITE_EXTERNAL_STORAGE is held. Any other uri is stored as it is.
                            if (ringtoneUri.toString().contains("external")
                                    && PermissionUtils.hasPermission(i(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Ringtone ringtone = RingtoneManager.getRingtone(i(), ringtoneUri);
                                // The title is read from the original uri before the copy replaces
                                // ringtoneUri with the private file's uri.
                                settings.setSoundName(ringtone.getTitle(i()));
                                ringtoneUri = copyRingtoneToCache(i(), ringtoneUri, "main_sound_cached");
                                settings.setSoundUri(ringtoneUri.toString());
                            } else {
                                if (ringtoneUri.toString().contains("external")) {
                                    // The copy is deferred. ringtoneUri keeps the picked uri, and
                                    // a(int, int[]) with code 1 finishes the work once the
                                    // permission is granted.
                                    PermissionUtils.requestPermission(this, 1);
                                } else {
                                    Ringtone ringtone = RingtoneManager.getRingtone(i(), ringtoneUri);
                                    settings.setSoundName(ringtone.getTitle(i()));
                                    settings.setSoundUri(ringtoneUri.toString());
                                }
                            }
                        }
                        // Runs for every OK result of code 1, even when the uri was null or the
                        // copy is still waiting for permission.
                        AlarmService.refresh(i());
                    }
                    break;
                case 2:
                    if (resCode == Activity.RESULT_OK) {
                        // Only pro users can set a file from the picker. Others are sent to
                        // GoProActivity with 3, and nothing is stored.
                        if (settings.isPro()) {
                            String filePath = data.getStringExtra("result_file_path");
                            musicFile = new File(filePath);
                            Uri fileUri = Uri.fromFile(musicFile);
                            if (fileUri.toString().contains("external")) {
                                Ringtone ringtone = RingtoneManager.getRingtone(i(), fileUri);
                                settings.setSoundName(ringtone.getTitle(i()));
                                Uri cachedUri = copyRingtoneToCache(i(), fileUri, "main_sound_cached");
                                settings.setSoundUri(cachedUri.toString());
                            } else {
                                Ringtone ringtone = RingtoneManager.getRingtone(i(), fileUri);
                                settings.setSoundName(ringtone.getTitle(i()));
                                settings.setSoundUri(fileUri.toString());
                            }
                        } else {
                            GoProActivity.start(i(), 3);
                        }
                    }
                    // Summaries are rebuilt for every code-2 result, including a cancelled pick.
                    refreshSummaries();
                    break;
            }

        }

        @Override
        public final void a(int requestCode, int[] grantResults) {
            switch (requestCode) {
                case 1:
                    if (ringtoneUri != null) {
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Ringtone ringtone = RingtoneManager.getRingtone(i(), ringtoneUri);
                            settings.setSoundName(ringtone.getTitle(i()));
                            ringtoneUri = copyRingtoneToCache(i(), ringtoneUri, "main_sound_cached");
                            settings.setSoundUri(ringtoneUri.toString());
                            AlarmService.refresh(i());
                        } else {
                            // permission denied
                        }
                    }
                    break;
                case 2:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openFilePicker();
                    } else {
                        // permission denied
                    }
                    break;
            }
        }

        /**
         * Undoes the listener registration made in a(Context); prefs is null if that never ran.
         * The system-settings observer made with the view goes too.
         */
        @Override
        public final void b() {
            if (settingsObserver != null) {
                i().getContentResolver().unregisterContentObserver(settingsObserver);
                // Clearing the field keeps the view method from unregistering the same observer a
                // second time.
                settingsObserver = null;
            }
            super.b();
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public final void c() {
            // Gives the preference manager the same "PREFS" name that a(Context) opens for its
            // listener, then calls its b() and loads R.xml.preferences.
            i preferenceManager = this.a_5;
            preferenceManager.a("PREFS");
            preferenceManager.b();
            d(R.xml.preferences);
        }

        @Override
        public final void a(Context context) {
            super.a(context);
            // Mode 0 is Context.MODE_PRIVATE. The listener stays registered until b() runs.
            prefs = i().getSharedPreferences("PREFS", 0);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            refreshSummaries();
        }

        /**
         * Holds the fragment only weakly, so the content resolver's registration never keeps a
         * released fragment alive. Its Handler comes from the view method, so callbacks run on
         * that thread's looper.
         */
        public static final class SettingsObserver extends ContentObserver {

            private WeakReference<SettingsFragment> fragment;

            public SettingsObserver(Handler handler, SettingsFragment fragment) {
                super(handler);
                this.fragment = new WeakReference<SettingsFragment>(fragment);
            }

            @Override
            public final boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public final void onChange(boolean selfChange) {
                super.onChange(selfChange);
                SettingsFragment fragment = this.fragment.get();
                if (fragment != null) {
                    fragment.updateVolumeSummary();
                }
            }
        }

        @Override
        public final void t() {
            // Summaries are rebuilt after the parent's t(), picking up changes made while the
            // fragment was not shown.
            super.t();
            refreshSummaries();
        }
    }
}
