/*
 * Shows a banner that asks the user for the phone-state permission. init inflates the layout,
 * wires the dismiss and grant buttons and sets the view's visibility from shouldShowBanner.
 * Dismissing stores the "is_permission_asked" flag in the AppContext preferences, and that flag
 * keeps the banner hidden from then on. Granting is passed to a BannerActionListener taken from
 * the context.
 */
package com.renbetec.ui.banner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renbetec.R;
import com.renbetec.util.Analytics;
import com.renbetec.util.DateHelper.DateTimeValue;
import com.renbetec.util.PermissionUtils;
import com.renbetec.util.Preferences.AppContext;

import java.lang.ref.WeakReference;

public class PermissionBannerView extends FrameLayout {

    private static final String TAG = PermissionBannerView.class.getSimpleName();
    AppContext settings;
    private Button dismissButton;
    private Button grantButton;
    private WeakReference<BannerActionListener> listenerRef;

    /**
     * All four conditions must hold: Android 6.0 or later, a first launch more than five seconds
     * ago, the "is_permission_asked" flag unset, and READ_PHONE_STATE still missing. Example: for
     * a first launch at time T, the banner shows only once now is later than T + 5000 ms.
     */
    static boolean shouldShowBanner(Context context, AppContext context2) {
        DateTimeValue local = context2.getFirstLaunchTime();
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && local.plusMillis(DateUtils.SECOND_IN_MILLIS * 5).isPast()
                && !context2.prefs.getBoolean("is_permission_asked", false)
                && !PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public PermissionBannerView(Context context) {
        super(context);
        init(context);
    }

    public PermissionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // The listener is held weakly so the view does not keep its context reachable. A context
        // that does not implement BannerActionListener leaves listenerRef null, and the grant
        // button then only logs.
        if (context instanceof BannerActionListener)
            listenerRef = new WeakReference<>((BannerActionListener) context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_banner_permission, this, true);
        dismissButton = (Button) findViewById(R.id.btn1);
        grantButton = (Button) findViewById(R.id.btn2);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (context instanceof Activity)
                    Analytics.logEvent((Activity) context, "BANNER_PERMISSION_DISMISSED");
                // settings is assigned at the end of init, before any click can arrive, so it is
                // already set when this runs.
                settings.prefs.edit().putBoolean("is_permission_asked", true).apply();
                Intent intent = new Intent("com.renbetec.action_rescheduled");
                getContext().sendBroadcast(intent);
                setVisibility(View.GONE);
            }
        });
        grantButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (context instanceof Activity)
                    Analytics.logEvent((Activity) context, "BANNER_PERMISSION_GRANTED");
                // Unlike dismissing, granting neither sets is_permission_asked nor hides the
                // banner; the request itself is left to the listener.
                BannerActionListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null)
                    listener.requestPermission();
            }
        });
        // Visibility is decided once, here, and nothing in this class checks the conditions again
        // later.
        settings = new AppContext(context);
        boolean shouldShowBanner = shouldShowBanner(context, settings);
        setVisibility(shouldShowBanner ? View.VISIBLE : View.GONE);
    }
}
