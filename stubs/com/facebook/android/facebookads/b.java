/*
 * Stand-in for the ad SDK that the app was built against (not available here). Listener of a banner
 * request: told once, with the banner or with an error.
 */
package com.facebook.android.facebookads;

public interface b {
    void onAdLoaded(a_2 ad);

    void onAdError(String error);

    void onAdClick();
}
