/*
 * Stand-in for the ad SDK that the app was built against (not available here). Listener of an
 * interstitial request: told once, with the ad or with an error.
 */
package com.facebook.android.facebookads;

public interface d {
    void onAdLoad(c ad);

    void onAdError(String error);

    void onAdClick();

    void onAdClosed();
}
