/*
 * Plays a sound, vibrates, or both on request, and stops itself after a timeout. Callers use the
 * static play and stop helpers, which send start intents. onStartCommand records the request in
 * the fields, starts the vibration pattern and calls startPlayback, which sets up one reused
 * MediaPlayer and prepares it asynchronously so that onPrepared starts it. onCompletion either
 * replays the same source or stops the service, and onError stops it. Every path ends in stopSelf,
 * either directly or through ServiceHandler's delayed message, and onDestroy cancels vibration,
 * releases the player and drops pending messages.
 */
package com.renbetec.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.format.DateUtils;

import com.renbetec.R;
import app.core.Defaults.Preferences;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * {@link Service} that plays a {@link Uri} and/or vibrates, stopping itself after a timeout
 */
public class PlaybackService extends Service implements OnCompletionListener, OnErrorListener, OnPreparedListener {
    
    private static final String TAG = PlaybackService.class.getSimpleName();
    private static final String ACTION_PLAY = "com.renbetec.action.PLAY";
    private static final String ACTION_STOP = "com.renbetec.action.STOP";
    private static final String EXTRA_URI = "com.renbetec.EXTRA_URI";
    private static final String EXTRA_VIBRATE = "com.renbetec.EXTRA_VIBRATE";
    private static final String EXTRA_INSISTENT = "com.renbetec.EXTRA_INSISTENT";
    private AudioManager audioManager;
    private Vibrator vibrator;
    private Preferences settings;
    private MediaPlayer mediaPlayer = null;
    private boolean vibrate;
    private boolean hasSound;
    private boolean insistent;
    private Uri dataSource = null;
    /**
     * Any message this handler receives stops the service. Each request removes pending messages
     * before posting its own delayed one, so only the latest timeout is pending.
     */
    private final ServiceHandler handler = new ServiceHandler(this);

    public static Uri getDefaultSoundUri() {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + File.pathSeparator + File.separator + File.separator + "com.renbetec" + File.separator
                + R.raw.notify1);

    }

    /**
     * Stops the playback
     * 
     * @param context cannot be <code>null</code>
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * Starts playing the given sound and/or vibrating
     *
     * @param context cannot be <code>null</code>
     * @param source sound to play, may be <code>null</code>
     */
    public static void play(Context context, Uri source, boolean vibrate, boolean insistent) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(ACTION_PLAY);
        // Without a source no URI extra is set, so onStartCommand reads null and sound is off for
        // that request.
        if (source != null)
            intent.putExtra(PlaybackService.EXTRA_URI, source);
        intent.putExtra(PlaybackService.EXTRA_VIBRATE, vibrate);
        intent.putExtra(PlaybackService.EXTRA_INSISTENT, insistent);
        context.startService(intent);
    }

    /**
     * Sets the requested source on the player. If that throws anything, the default sound is saved
     * into the "PREFS" preferences as the notification sound with the by_default label, and the
     * default is tried instead. Returns false only when the default also fails with IOException;
     * other exceptions from that second attempt are not caught here.
     */
    private boolean setSource(MediaPlayer player, Uri source) {
        boolean success = true;
        try {
            player.setDataSource(this, source);
        } catch(Exception ex) {
            SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
            Uri defaultUri = getDefaultSoundUri();
            prefs.edit()
                 .putString("notification_sound", defaultUri.toString())
                 .putString("notification_sound_name", getString(R.string.by_default))
                 .apply();
            try {
                player.setDataSource(this, getDefaultSoundUri());
            } catch (IOException e) {
                success = false;
            }
        }
        return success;
    }

    public static Uri getPackageSoundUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + File.pathSeparator + File.separator + File.separator + context.getPackageName() + File.separator
                + R.raw.long_vibro);
    }

    /**
     * The first call creates and configures the player, and later calls, such as replays from
     * onCompletion, reset it so it accepts a data source again. When no source could be set, the
     * player stays idle until the timeout stops the service.
     */
    private void startPlayback() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(settings.getVolumeStream());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else
            mediaPlayer.reset();
        if (setSource(mediaPlayer, dataSource))
            mediaPlayer.prepareAsync();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Insistent mode loops by preparing the same dataSource again, so the loop ends only
        // through the timeout, a stop request or an error.
        if (insistent)
            startPlayback();
        else
            stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        settings = new Preferences(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the handler first keeps a pending timeout from calling stopSelf on a service
        // that is already being destroyed.
        handler.removeCallbacksAndMessages(null);
        vibrator.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // The field is nulled so that a later startPlayback would build a new player instead
            // of touching the released one.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which could restart playback in insistent mode.
        stopSelf();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_PLAY)) {
            // A request without a sound clears the earlier one, so it is not played again.
            dataSource = intent.getParcelableExtra(EXTRA_URI);
            // Vibration needs both the request flag and a configured pattern in settings; a null
            // pattern turns it off.
            vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, false) && settings.getNotificationVibration() != null;
            hasSound = dataSource != null;
            insistent = intent.getBooleanExtra(EXTRA_INSISTENT, false);
            if (vibrate)
                vibrator.vibrate(settings.getNotificationVibration(), insistent ? 0 : -1);
            if (hasSound)
                startPlayback();
            // With neither sound nor vibration the service stops at once; the timeout posted below
            // is cleared again by onDestroy.
            if (!hasSound && !vibrate)
                stopSelf();
            else if (!hasSound && !insistent) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 3000);
                // A short vibration alone keeps this 3-second stop instead of the long timeout.
                return START_NOT_STICKY;
            }
        } else if (action != null && action.equals(ACTION_STOP)) {
            // After stopSelf the code still falls through and posts a new timeout, which onDestroy
            // then removes.
            stopSelf();
        }
        // Stop the service after the configured duration in seconds, or after one minute
        handler.removeCallbacksAndMessages(null);
        // Example: a limited playback of 30 seconds posts 30 × 1000 = 30000 ms; when playback is
        // not limited the delay is 60000 ms.
        handler.sendEmptyMessageDelayed(0, settings.isPlaybackLimited() ? settings.getPlaybackDuration() * 1000 : DateUtils.MINUTE_IN_MILLIS);
        return START_NOT_STICKY;
    }

    /**
     * Holds the service weakly so that a delayed message does not keep it reachable; if the
     * service is already gone, the message does nothing.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<PlaybackService> serviceRef;

        private ServiceHandler(PlaybackService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            PlaybackService service = serviceRef.get();
            if (service != null)
                service.stopSelf();
        }
    }
}
