// Stand-in for the MoPub SDK (discontinued; no ad network here): initialisation finishes at once, on the main thread,
// and every ad request then fails with NO_CONNECTION, so the app goes on as it does without ads.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private static boolean initialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }

    public static boolean isSdkInitialized() { return initialized; }
}
