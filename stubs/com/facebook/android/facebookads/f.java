/*
 * Stand-in for the ad SDK that the app was built against (not available here). Listener of a native
 * ad request: told once, with the ad or with an error.
 */
package com.facebook.android.facebookads;

public interface f {
    void onAdLoaded(e ad);

    void onAdError(String error);

    void onAdClicked();
}
