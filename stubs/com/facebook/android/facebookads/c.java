/*
 * Stand-in for the ad SDK that the app was built against (not available here). A placeholder
 * interstitial: b() shows it, which here changes nothing on screen.
 */
package com.facebook.android.facebookads;

public class c {
    public void b() {
    }
}
