// Stand-in for the MoPub SDK (discontinued; no ad network here): the error codes its listeners get.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NO_CONNECTION, UNSPECIFIED, SERVER_ERROR, CANCELLED, VIDEO_PLAYBACK_ERROR, CANCEL_CALLED_TOO_FAST,
    NETWORK_TIMEOUT, INTERNAL_ERROR, ADAPTER_NOT_FOUND
}
