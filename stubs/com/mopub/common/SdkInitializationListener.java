// Stand-in for the MoPub SDK (discontinued; no ad network here): plain stand-in, see MoPub.java.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
