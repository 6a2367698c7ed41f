/*
 * Follows the call state across broadcasts in static fields and, when a call goes from ringing
 * straight to idle without being picked up, starts a recall reminder for the caller's number.
 */
package com.renbetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renbetec.service.AddRecallService;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * The static state lasts as long as the process, and it starts at idle so the first ringing
     * broadcast cannot trigger a recall.
     */
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static String incomingNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (state != null) {
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    && lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // The number in this broadcast wins; otherwise the one stored while ringing is
                // used, and with neither nothing is enqueued.
                if (number != null) {
                    AddRecallService.enqueueRecall(context, number);
                } else if (incomingNumber != null) {
                    AddRecallService.enqueueRecall(context, incomingNumber);
                }
            }
            lastState = state;
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // A repeated ringing broadcast without the number keeps the one already stored.
                if (number != null) {
                    incomingNumber = number;
                }
            } else {
                // An answered call passes through ringing, offhook and idle; at idle, lastState is
                // offhook, so no recall is made, and the number is dropped here.
                incomingNumber = null;
            }
        }
    }
}
