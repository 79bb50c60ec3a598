/*
 * Stand-in for the ad SDK's manager that the app was built against (not available here). It
 * serves no real ads: each request is answered on the main looper with a placeholder ad from
 * com.facebook.android.facebookads (an interstitial whose show changes nothing on screen, a native
 * ad that inflates the layout it was asked for, a banner that shows a plain labelled box). The
 * activity may be null.
 */
package com.android.air.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.android.facebookads.a_2;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.c;
import com.facebook.android.facebookads.d;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

public class AdMgr {
    public static final Companion Companion = new Companion();
    private static final AdMgr INSTANCE = new AdMgr();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static class Companion {
        public AdMgr getINSTANCE() {
            return INSTANCE;
        }
    }

    public void loadInterstitial(Activity activity, String placementId, final d listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad(new c());
            }
        });
    }

    public void loadNativeAd(Activity activity, String placementId, final int layoutId, final f listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new e(layoutId));
            }
        });
    }

    public void loadBannerAd(Activity activity, String placementId, final b listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new a_2());
            }
        });
    }
}
