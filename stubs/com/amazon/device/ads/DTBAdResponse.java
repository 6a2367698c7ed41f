// Stand-in for the Amazon Publisher Services SDK (not on Maven Central; no ad network here): a bid's keywords.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String moPubKeywords;

    public DTBAdResponse(String moPubKeywords) { this.moPubKeywords = moPubKeywords; }

    public String getMoPubKeywords() { return moPubKeywords; }
}
