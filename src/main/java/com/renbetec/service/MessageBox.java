package com.renbetec.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the status of LocalService operations and forwards the result code
 * to onStatusChanged.
 */
public abstract class MessageBox extends ResultReceiver {

    /**
     * Flag indicating should be status handler called
     */
    public boolean enabled = true;

    /**
     * Creates a new MessageBox
     *
     * @param handler - nullable handler
     */
    public MessageBox(final Handler handler) {
        // With a null handler, results are delivered on whatever thread sends them.
        super(handler);
    }

    /**
     * status is 1 (started), 2 (finished) or 3 (failed), as sent by LocalService.
     */
    public abstract void onStatusChanged(int status);

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // resultData must be non-null. LocalService always sends a bundle.
        final int msgTag = resultData.getInt(LocalService.EXTRA_TAG_ID);
        // A disabled box drops the status. Only the result code reaches subclasses, not the tag or
        // the results.
        if (enabled) {
            onStatusChanged(resultCode);
        }
    }
}
