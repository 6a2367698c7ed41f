// Stand-in for the MoPub SDK's banner view (discontinued; no ad network here): an empty view whose
// every load fails with NO_CONNECTION, reported to the listener on the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    public enum MoPubAdSize { MATCH_VIEW, HEIGHT_50, HEIGHT_90, HEIGHT_250, HEIGHT_280 }

    private BannerAdListener listener;
    private String adUnitId;
    private String keywords;
    private boolean autorefresh = true;

    public MoPubView(Context context) { super(context); }

    public MoPubView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    public String getKeywords() { return keywords; }

    public void setAutorefreshEnabled(boolean enabled) { this.autorefresh = enabled; }

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    /**
     * Unlike MoPub, which requests a banner from the network, this stub ignores size and posts
     * onBannerFailed with NO_CONNECTION on the main thread.
     */
    public void loadAd(MoPubAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onBannerFailed(this, MoPubErrorCode.NO_CONNECTION);
        });
    }

    public void loadAd() { loadAd(MoPubAdSize.MATCH_VIEW); }

    public void destroy() { listener = null; }
}
