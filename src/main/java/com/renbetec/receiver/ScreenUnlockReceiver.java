/*
 * Reads the call state from TelephonyManager on each received broadcast and hands the alarm
 * refresh to AlarmService.sendAlarm only when the phone is idle.
 */
package com.renbetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renbetec.service.AlarmService;

/**
 * Updates alarms when the user unlocks the screen, unless a call is ringing or active.
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any RuntimeException from the call-state lookup, such as a SecurityException when
        // phone-state access is denied, is swallowed and no refresh is sent.
        try {
            final int callState = telephonyManager.getCallState();
            if (callState != TelephonyManager.CALL_STATE_RINGING && callState != TelephonyManager.CALL_STATE_OFFHOOK) {
                AlarmService.sendAlarm(context);
            }
        } catch (RuntimeException e) {
            //ignored
        }
    }
}
