/*
 * Keeps small queues of preloaded interstitial, native and banner ads, so a screen can get one at
 * once instead of waiting on a network load. init stores the activity and, after a delay, asks
 * AdMgr for two ads of each kind. Each load callback posts back to the main looper, where it
 * lowers a pending counter and either hands the ad to the oldest queued waiter or caches it.
 * showInterstitial, loadNative and loadBanner take the first unused, unexpired entry and start one
 * new request to replace it. On an empty cache they start two requests only if none are pending,
 * and native and banner callers are parked as weak waiters.
 */
package com.jalnobex.bodyshape;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.air.mgr.AdMgr;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.f;
import com.jalnobex.bodyshape.editor.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public class AdPreloader {
    /**
     * Context for every AdMgr request made by this class; init sets it, so init has to run before
     * any preload, show or load call.
     */
    private Activity activity;

    /**
     * Requests sent but not yet answered. Each count goes up when a request goes out and down on
     * the main looper on success or error. The empty-cache paths check for zero, so repeated calls
     * while loads are in flight do not pile up extra requests.
     */
    private int pendingInterstitialCount = 0;
    private int pendingNativeCount = 0;
    private int pendingBannerCount = 0;

    /**
     * Native caching stays off unless init turns it on, and then loadNative goes straight to AdMgr
     * on each call; banner caching defaults to on.
     */
    private boolean nativeCacheEnabled = false;
    private boolean bannerCacheEnabled = true;

    /**
     * FIFO order: poll returns the oldest ad, which is the one closest to its 45-minute limit.
     */
    private Queue<CachedInterstitial> interstitialCache = new LinkedList<>();
    private Queue<CachedNative> nativeCache = new LinkedList<>();
    private Queue<CachedBanner> bannerCache = new LinkedList<>();

    /**
     * Created lazily by getInstance with no locking. The queues and counters are not synchronized
     * either, so the load callbacks post every change through mainHandler, the thread the activity
     * callers run on.
     */
    private static AdPreloader instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Listeners waiting for an ad to arrive while the cache is empty
    private Queue<WeakNativeListener> nativeWaiters = new LinkedList<>();
    private Queue<WeakBannerListener> bannerWaiters = new LinkedList<>();

    private AdPreloader() {}

    public static AdPreloader getInstance() {
        if (instance == null) instance = new AdPreloader();
        return instance;
    }

    /**
     * Stores the activity and cache flags, then waits 1900 ms on the main looper before the first
     * preload round. Calling it again replaces the activity and flags and schedules another round
     * of two requests per kind.
     */
    public void init(@NonNull Activity activity, boolean enableNativeCache, boolean enableBannerCache) {
        this.activity = activity;
        this.nativeCacheEnabled = enableNativeCache;
        this.bannerCacheEnabled = enableBannerCache;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAll();
            }
        }, 1900);
    }

    /**
     * Two requests per kind set each cache's target depth at two; after that, each claim replaces
     * itself with exactly one new request.
     */
    private void preloadAll() {
        preloadInterstitials(2);
        preloadNatives(2);
        preloadBanners(2);
    }

    private void preloadInterstitials(int count) {
        for (int i = 0; i < count; i++) {
            // The count goes up before the request goes out, so a callback that fires at once
            // still finds a positive count to lower.
            pendingInterstitialCount++;
            loadInterstitialAd(activity, new com.facebook.android.facebookads.d() {
                @Override
                public void onAdLoad(@NotNull final com.facebook.android.facebookads.c ad) {
                    // Posting keeps every queue and counter change on the main thread, the same
                    // thread the public methods use.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            interstitialCache.add(new CachedInterstitial(ad));
                            pendingInterstitialCount--;
                        }
                    });
                }

                @Override
                public void onAdError(@NotNull String error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load is not retried here; the next showInterstitial that
                            // finds an empty cache with nothing pending starts a fresh pair.
                            pendingInterstitialCount--;
                        }
                    });
                }

                @Override
                public void onAdClick() {}

                @Override
                public void onAdClosed() {}
            });
        }
    }

    private void preloadNatives(int count) {
        for (int i = 0; i < count; i++) {
            pendingNativeCount++;
            // Passed unwrapped (needWrap false): a weak wrapper would leave this anonymous
            // listener with no other reference, so it could be collected before AdMgr answers.
            requestNative(activity, new f() {
                @Override
                public void onAdError(@NotNull String error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingNativeCount--;
                        }
                    });
                }

                @Override
                public void onAdLoaded(final com.facebook.android.facebookads.e nativeAd) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingNativeCount--;
                            // A waiting caller takes the fresh ad ahead of the cache, and one more
                            // request is started because this ad never enters the cache. If the
                            // waiter's listener has since been collected, the weak wrapper drops
                            // the ad. With no waiter, the ad is cached.
                            f waiter = nativeWaiters.poll();
                            if (waiter != null) {
                                waiter.onAdLoaded(nativeAd);
                                preloadNatives(1);
                            } else {
                                nativeCache.add(new CachedNative(nativeAd));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {}
            }, false);
        }
    }

    private void preloadBanners(int count) {
        for (int i = 0; i < count; i++) {
            pendingBannerCount++;
            requestBanner(activity, new b() {
                @Override
                public void onAdError(@NotNull String error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingBannerCount--;
                        }
                    });
                }

                @Override
                public void onAdLoaded(final com.facebook.android.facebookads.a_2 ad) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingBannerCount--;
                            // Same hand-off as for natives: the oldest waiting banner caller gets
                            // the ad first, otherwise it goes to the cache.
                            b waiter = bannerWaiters.poll();
                            if (waiter != null) {
                                waiter.onAdLoaded(ad);
                                preloadBanners(1);
                            } else {
                                bannerCache.add(new CachedBanner(ad));
                            }
                        }
                    });
                }

                @Override
                public void onAdClick() {}
            }, false);
        }
    }

    /**
     * Example: with the cache empty and one load still pending, it returns without a new request;
     * with the cache empty and nothing pending, it starts two requests and shows nothing this
     * time.
     */
    public void showInterstitial() {
        if (interstitialCache.isEmpty()) {
            if (pendingInterstitialCount == 0) preloadInterstitials(2);
            return;
        }
        CachedInterstitial item;
        // Expired entries are polled and dropped until one claims. If all are stale the cache ends
        // up empty and is handled as an empty one.
        do {
            item = interstitialCache.poll();
            if (item == null) {
                showInterstitial();
                return;
            }
        } while (!item.claim());
        // The claimed ad is replaced by one new request, which keeps the cache near two.
        preloadInterstitials(1);
    }

    /**
     * With caching on, a fresh cached ad is delivered at once on the caller's thread; if none is
     * ready, the listener is queued weakly and gets the next loaded ad. With caching off, each
     * call makes its own weakly wrapped AdMgr request.
     */
    public void loadNative(f listener) {
        if (nativeCacheEnabled) {
            if (nativeCache.isEmpty()) {
                // Held weakly, so the listener of a destroyed screen can be collected, but its
                // entry stays in the queue and will still take one loaded ad.
                nativeWaiters.add(new WeakNativeListener(listener));
                if (pendingNativeCount == 0) preloadNatives(2);
                return;
            }
            CachedNative item;
            do {
                item = nativeCache.poll();
                // All stale: the drained cache queues the caller and refills, as an empty one does.
                if (item == null) {
                    loadNative(listener);
                    return;
                }
            } while (!item.claim());
            listener.onAdLoaded(item.ad);
            preloadNatives(1);
        } else {
            requestNative(activity, listener, true);
        }
    }

    /**
     * Follows the same flow as loadNative, but with the banner cache, the banner waiters and
     * banner requests.
     */
    public void loadBanner(b listener) {
        if (bannerCacheEnabled) {
            if (bannerCache.isEmpty()) {
                bannerWaiters.add(new WeakBannerListener(listener));
                if (pendingBannerCount == 0) preloadBanners(2);
                return;
            }
            CachedBanner item;
            do {
                item = bannerCache.poll();
                // All entries were stale: the recursive call takes the empty-cache branch and
                // queues this listener.
                if (item == null) {
                    loadBanner(listener);
                    return;
                }
            } while (!item.claim());
            listener.onAdLoaded(item.ad);
            preloadBanners(1);
        } else {
            requestBanner(activity, listener, true);
        }
    }

    private static void loadInterstitialAd(Activity activity, com.facebook.android.facebookads.d listener) {
        String placementId = "710001";
        AdMgr.Companion.getINSTANCE().loadInterstitial(activity, placementId, listener);
    }

    /**
     * needWrap is true only for direct caller requests; the weak wrapper lets AdMgr hold the
     * request without keeping the caller alive.
     */
    private static void requestNative(Activity activity, f listener, boolean needWrap) {
        AdMgr.Companion.getINSTANCE().loadNativeAd(activity, "720001", R.layout.layout_native_ad_view,
                needWrap ? new WeakNativeListener(listener) : listener);
    }

    private static void requestBanner(Activity activity, b listener, boolean needWrap) {
        AdMgr.Companion.getINSTANCE().loadBannerAd(activity, "730001",
                needWrap ? new WeakBannerListener(listener) : listener);
    }

    /**
     * Holds one loaded interstitial together with its single-use and age state; unlike the native
     * and banner holders, claiming it also calls b() on the ad.
     */
    public static class CachedInterstitial {
        private com.facebook.android.facebookads.c ad;
        private boolean used;
        private long loadedAt;

        public CachedInterstitial(com.facebook.android.facebookads.c ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        /**
         * True only if the entry was never claimed and is no older than 45 minutes.
         */
        public boolean isAvailable() {
            return !isUsed() && !isExpired();
        }

        /**
         * Marks the entry used, so a second claim returns false; expired entries also return
         * false, and the callers then drop them.
         */
        public boolean claim() {
            if (isAvailable()) {
                ad.b();
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() { return used; }
        public void setUsed(boolean used) { this.used = used; }

        // Cached ads are considered stale after 45 minutes
        public boolean isExpired() {
            // Milliseconds become minutes in float: 2,700,000 ms gives 2700 s, which is 45.0 min
            // and not over 45, so the ad is still fresh; any later instant counts as expired.
            float elapsedSeconds = (System.currentTimeMillis() - loadedAt) * 1.0f / 1000;
            float elapsedMinutes = elapsedSeconds / 60f;
            return elapsedMinutes > 45;
        }
    }

    public static class CachedNative {
        private com.facebook.android.facebookads.e ad;
        private boolean used;
        private long loadedAt;

        public CachedNative(com.facebook.android.facebookads.e ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isAvailable() {
            return !isUsed() && !isExpired();
        }

        public boolean claim() {
            if (isAvailable()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() { return used; }
        public void setUsed(boolean used) { this.used = used; }

        /**
         * Same 45-minute rule, but loadedAt is taken when the ad reaches the main thread and is
         * wrapped, not when it was requested.
         */
        public boolean isExpired() {
            float elapsedSeconds = (System.currentTimeMillis() - loadedAt) * 1.0f / 1000;
            float elapsedMinutes = elapsedSeconds / 60f;
            return elapsedMinutes > 45;
        }
    }

    public static class CachedBanner {
        private boolean used;
        private long loadedAt;
        private com.facebook.android.facebookads.a_2 ad;

        public CachedBanner(com.facebook.android.facebookads.a_2 ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isAvailable() {
            return !isUsed() && !isExpired();
        }

        public boolean claim() {
            if (isAvailable()) {
                setUsed(true);
                return true;
            }
            return false;
        }

        public boolean isUsed() { return used; }
        public void setUsed(boolean used) { this.used = used; }

        public boolean isExpired() {
            float elapsedSeconds = (System.currentTimeMillis() - loadedAt) * 1.0f / 1000;
            float elapsedMinutes = elapsedSeconds / 60f;
            return elapsedMinutes > 45;
        }
    }

    /**
     * Forwards a callback only while the wrapped listener is still strongly reachable elsewhere;
     * after it is collected, every call does nothing.
     */
    public static class WeakNativeListener implements f {
        private WeakReference<f> listenerRef;

        public WeakNativeListener(f listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdLoaded(com.facebook.android.facebookads.e ad) {
            f listener = listenerRef.get();
            if (listener != null) listener.onAdLoaded(ad);
        }

        @Override
        public void onAdError(@NotNull String error) {
            f listener = listenerRef.get();
            if (listener != null) listener.onAdError(error);
        }

        @Override
        public void onAdClicked() {
            f listener = listenerRef.get();
            if (listener != null) listener.onAdClicked();
        }
    }

    /**
     * Banner counterpart of WeakNativeListener, with the same forward-or-drop rule for each
     * callback.
     */
    public static class WeakBannerListener implements b {
        private WeakReference<b> listenerRef;

        public WeakBannerListener(b listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAdLoaded(com.facebook.android.facebookads.a_2 banner) {
            b listener = listenerRef.get();
            if (listener != null) listener.onAdLoaded(banner);
        }

        @Override
        public void onAdError(@NotNull String error) {
            b listener = listenerRef.get();
            if (listener != null) listener.onAdError(error);
        }

        @Override
        public void onAdClick() {
            b listener = listenerRef.get();
            if (listener != null) listener.onAdClick();
        }
    }
}
