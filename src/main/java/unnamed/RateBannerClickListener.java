package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import b.f.a.d.a.e.b_2;
import b.f.a.d.a.g.m_2;
import b.f.a.d.a.g.p_2;

import app.core.AnalyticsSetup;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbetec.ui.banner.RateBannerView;

import java.util.concurrent.Executor;

/**
 * kind 0 is the dismiss button and kind 1 the Play Store button. banner must be a RateBannerView.
 * context is only tested for being an Activity.
 */
public final class RateBannerClickListener implements View.OnClickListener {

    public final int kind;
    public final Object banner;
    public final Object context;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // DISMISSED
                if (context instanceof Activity) {
                    // report the event to Firebase Analytics
                    FirebaseAnalytics analytics = AnalyticsSetup.firebaseAnalytics;
                    // The event is logged only when context is an Activity and the shared
                    // analytics instance has been set. Otherwise it is silently skipped.
                    if (analytics != null) {
                        Bundle bundle = Bundle.EMPTY;
                        analytics.a_5.d(null, "BANNER_RATE_DISMISSED", bundle, false, true, null);
                    }
                }
                ((RateBannerView) banner).getPrefsWrapper().preferences.edit().putBoolean("rated", true).apply();
                // apply() updates the in-memory preferences at once, so receivers of this
                // broadcast already read "rated" as true.
                Intent intent = new Intent("com.renbetec.action_rescheduled");
                ((RateBannerView) banner).getContext().sendBroadcast(intent);
                ((RateBannerView) banner).setVisibility(View.GONE);
                // Only dismiss hides the banner. The Play Store case leaves its visibility
                // unchanged.
                break;
            }
            case 1: {
                // GO TO PLAY STORE
                if (context instanceof Activity) {
                    // report the event to Firebase Analytics
                    FirebaseAnalytics analytics = AnalyticsSetup.firebaseAnalytics;
                    if (analytics != null) {
                        Bundle bundle = Bundle.EMPTY;
                        analytics.a_5.d(null, "BANNER_RATE_GO_TO_PLAY_STORE", bundle, false, true, null);
                    }
                }
                ((RateBannerView) banner).getPrefsWrapper().preferences.edit().putBoolean("rated", true).apply();
                Intent intent = new Intent("com.renbetec.action_rescheduled");
                ((RateBannerView) banner).getContext().sendBroadcast(intent);
                // requesting review
                Activity activity = (Activity) (((RateBannerView) banner).getContext() instanceof Activity ? ((RateBannerView) banner).getContext() : null);
                if (activity != null) {
                    PlayCoreDialogWrapperActivity.a(activity);
                    Context applicationContext = activity.getApplicationContext();
                    // Falls back to the activity itself when no application context is returned.
                    Context reviewContext = applicationContext == null ? activity : applicationContext;
                    b.f.a.d.a.e.d manager = new b.f.a.d.a.e.d(reviewContext);
                    new Handler(Looper.getMainLooper());
                    b.f.a.d.a.e.d.c.a(4, "requestInAppReview (%s)", new Object[]{manager.b});
                    m_2 taskSource = new m_2<>();
                    manager.a.b(new b_2(manager, taskSource, taskSource));
                    p_2 request = taskSource.a;
                    p.f.b.d.d(request, "manager.requestReviewFlow()");
                    RateBannerView.ReviewCallback callback = new RateBannerView.ReviewCallback(activity);
                    Executor executor = b.f.a.d.a.g.d.a;
                    request.b.a(new b.f.a.d.a.g.f<>(executor, callback));
                    request.c();
                }
                break;
            }
            default:
                // Any kind other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public RateBannerClickListener(int kind, Object banner, Object context) {
        this.kind = kind;
        this.banner = banner;
        this.context = context;
    }
}
