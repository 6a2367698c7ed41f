/*
 * Handles the two buttons of a RateBannerView. Both kinds log an analytics event when context is
 * an Activity, store "rated" as true in the banner's preferences and send the
 * com.renbetec.action_rescheduled broadcast. Kind 0 then hides the banner, and kind 1 instead
 * starts an in-app review request through the Play review library. banner must be a
 * RateBannerView, while context is only type-tested and never cast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.core.AnalyticsSetup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbetec.ui.banner.RateBannerView;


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
                    // The analytics instance is a static field that may be unset; a null only
                    // skips logging, and the preference, broadcast and hiding still run.
                    if (analytics != null) {
                        Bundle bundle = Bundle.EMPTY;
                        analytics.logEvent("BANNER_RATE_DISMISSED", bundle);
                    }
                }
                ((RateBannerView) banner).getPrefsWrapper().getPrefs().edit().putBoolean("rated", true).apply();
                // The intent carries only the action, with no extras or target component.
                Intent intent = new Intent("com.renbetec.action_rescheduled");
                ((RateBannerView) banner).getContext().sendBroadcast(intent);
                ((RateBannerView) banner).setVisibility(View.GONE);
                break;
            }
            case 1: {
                // GO TO PLAY STORE
                if (context instanceof Activity) {
                    // report the event to Firebase Analytics
                    FirebaseAnalytics analytics = AnalyticsSetup.firebaseAnalytics;
                    if (analytics != null) {
                        Bundle bundle = Bundle.EMPTY;
                        analytics.logEvent("BANNER_RATE_GO_TO_PLAY_STORE", bundle);
                    }
                }
                ((RateBannerView) banner).getPrefsWrapper().getPrefs().edit().putBoolean("rated", true).apply();
                Intent intent = new Intent("com.renbetec.action_rescheduled");
                ((RateBannerView) banner).getContext().sendBroadcast(intent);
                // requesting review
                Activity activity = (Activity) (((RateBannerView) banner).getContext() instanceof Activity ? ((RateBannerView) banner).getContext() : null);
                if (activity != null) {
                    Context applicationContext = activity.getApplicationContext();
                    // The application context is preferred for the ReviewManager, falling back to
                    // the activity when it is null.
                    Context reviewContext = applicationContext == null ? activity : applicationContext;
                    ReviewManager manager = ReviewManagerFactory.create(reviewContext);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    RateBannerView.ReviewCallback callback = new RateBannerView.ReviewCallback(activity);
                    // ReviewCallback, built with the activity, runs once the request task
                    // completes, whether it succeeded or failed.
                    request.addOnCompleteListener(callback);
                }
                break;
            }
            default:
                throw null;
        }
    }

    public RateBannerClickListener(int kind, Object banner, Object context) {
        this.kind = kind;
        this.banner = banner;
        this.context = context;
    }
}
