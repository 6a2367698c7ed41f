// Stand-in for the Amazon Publisher Services SDK (not on Maven Central; no ad network here): each bid
// request fails with NETWORK_ERROR, reported to the callback on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();
    private int autoRefreshSeconds;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void setAutoRefresh(int seconds) { this.autoRefreshSeconds = seconds; }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
            callback.onFailure(new AdError(AdError.ErrorCode.NETWORK_ERROR, "no ad network here")));
    }
}
