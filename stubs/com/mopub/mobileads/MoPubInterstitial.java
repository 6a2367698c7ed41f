// Stand-in for the MoPub SDK's interstitial (discontinued; no ad network here): never ready; each load
// fails with NO_CONNECTION, reported to the listener on the main thread.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private String keywords;

    public MoPubInterstitial(Activity activity, String adUnitId) { }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public InterstitialAdListener getInterstitialAdListener() { return listener; }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    /**
     * Unlike MoPub, which fetches an ad from the network, this stub posts onInterstitialFailed
     * with NO_CONNECTION on every load.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_CONNECTION);
        });
    }

    public boolean isReady() { return false; }

    public boolean show() { return false; }

    public void destroy() { listener = null; }
}
