/*
 * Checks the shared AdPreloader's three caches (interstitial, native and banner) by reading its
 * private fields through reflection. Queued loads run only when a test idles the main looper.
 * freshPreloader nulls the singleton before each test so no cache or counter carries over. fill
 * runs init and waits out the start delay. Each test then takes entries and compares queue sizes,
 * pending counters and what the listeners received.
 */
package com.jalnobex.bodyshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.android.facebookads.a_2;
import com.facebook.android.facebookads.b;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPreloaderTest {
    private AdPreloader preloader;
    /**
     * Collects every object passed to either listener's onAdLoaded, in arrival order, so tests can
     * count and compare what was served.
     */
    private final List<Object> served = new ArrayList<>();

    private final f nativeListener = new f() {
        @Override public void onAdLoaded(e ad) { served.add(ad); }
        @Override public void onAdError(String error) {}
        @Override public void onAdClicked() {}
    };
    private final b bannerListener = new b() {
        @Override public void onAdLoaded(a_2 ad) { served.add(ad); }
        @Override public void onAdError(String error) {}
        @Override public void onAdClick() {}
    };

    @Before
    public void freshPreloader() throws Exception {
        // Clearing the private static instance makes getInstance build a new preloader for this
        // test.
        Field instance = AdPreloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        preloader = AdPreloader.getInstance();
    }

    private Object field(String name) throws Exception {
        Field field = AdPreloader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(preloader);
    }

    /**
     * Size of one of the preloader's private cache queues, looked up by field name.
     */
    private int cached(String name) throws Exception {
        return ((Queue<?>) field(name)).size();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 1900 ms after init is when the first batches are due; the extra idle then runs any refill
     * those loads queued.
     */
    private void fill() {
        preloader.init(Robolectric.buildActivity(Activity.class).get(), true, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        idle();
    }

    @Test
    public void initFillsTwoOfEachKindAfterItsDelay() throws Exception {
        preloader.init(Robolectric.buildActivity(Activity.class).get(), true, true);
        // At 1899 ms every cache is still empty, and one more millisecond fills each to two, so
        // the start delay is exactly 1900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1899));
        assertEquals(0, cached("interstitialCache") + cached("nativeCache") + cached("bannerCache"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, cached("interstitialCache"));
        assertEquals(2, cached("nativeCache"));
        assertEquals(2, cached("bannerCache"));
        assertEquals(0, field("pendingInterstitialCount"));
    }

    @Test
    public void showInterstitialTakesOneAndAsksForOneReplacement() throws Exception {
        fill();
        // Showing takes one of the two cached entries, leaving 1, and counts one replacement as
        // pending until the looper runs it.
        preloader.showInterstitial();
        assertEquals(1, cached("interstitialCache"));
        assertEquals(1, field("pendingInterstitialCount"));
        idle();
        assertEquals(2, cached("interstitialCache"));
    }

    @Test
    public void emptyCacheAsksForABatchOfTwoOnlyWhenNothingIsPending() throws Exception {
        // Nothing is cached or pending, so the first call asks for a batch of two. The second call
        // sees 2 pending and asks for nothing more, so the counter stays 2 rather than 4.
        preloader.showInterstitial();
        assertEquals(2, field("pendingInterstitialCount"));
        preloader.showInterstitial();
        assertEquals(2, field("pendingInterstitialCount"));
        idle();
        assertEquals(2, cached("interstitialCache"));
        assertEquals(0, field("pendingInterstitialCount"));
    }

    @Test
    public void nativeAndBannerAreServedFromTheCacheAndRefilled() throws Exception {
        fill();
        // Both callers are answered at once from full caches: 2 objects served, each cache goes
        // from 2 to 1, and idling refills both to 2.
        preloader.loadNative(nativeListener);
        preloader.loadBanner(bannerListener);
        assertEquals(2, served.size());
        assertEquals(1, cached("nativeCache"));
        assertEquals(1, cached("bannerCache"));
        idle();
        assertEquals(2, cached("nativeCache"));
        assertEquals(2, cached("bannerCache"));
    }

    @Test
    public void callersWaitForTheNextLoadWhenTheCacheIsEmpty() throws Exception {
        // There is no idle after init, so the caches are still empty when both callers ask, and
        // nothing is served yet.
        preloader.init(Robolectric.buildActivity(Activity.class).get(), true, true);
        preloader.loadNative(nativeListener);
        preloader.loadBanner(bannerListener);
        assertEquals(0, served.size());
        assertEquals(2, field("pendingNativeCount"));
        idle();
        // The first of each batch goes to the waiter, which asks for one replacement; the second is cached.
        assertEquals(2, served.size());
        // 2 rather than 1 because the replacement requested for the waiter also arrives during the
        // same idle.
        assertEquals(2, cached("nativeCache"));
        assertEquals(2, cached("bannerCache"));
    }

    @Test
    public void entriesOlderThan45MinutesAreDropped() throws Exception {
        fill();
        // Every cached interstitial is set back 45 minutes and 1 second, just past the 45-minute
        // limit.
        Field loadedAt = AdPreloader.CachedInterstitial.class.getDeclaredField("loadedAt");
        loadedAt.setAccessible(true);
        Queue<?> interstitials = (Queue<?>) field("interstitialCache");
        for (Object entry : interstitials) {
            loadedAt.set(entry, System.currentTimeMillis() - 45 * 60 * 1000L - 1000);
        }
        // All stale: nothing is shown, and as for an empty cache a batch of 2 is asked for.
        preloader.showInterstitial();
        assertEquals(0, interstitials.size());
        assertEquals(2, field("pendingInterstitialCount"));

        Field nativeLoadedAt = AdPreloader.CachedNative.class.getDeclaredField("loadedAt");
        nativeLoadedAt.setAccessible(true);
        Queue<?> natives = (Queue<?>) field("nativeCache");
        // Only the head native is aged, to 46 minutes; the second entry stays fresh and is kept
        // for the comparison below.
        nativeLoadedAt.set(natives.peek(), System.currentTimeMillis() - 46 * 60 * 1000L);
        Object fresh = natives.toArray()[1];
        preloader.loadNative(nativeListener);
        assertEquals(1, served.size());
        Field ad = AdPreloader.CachedNative.class.getDeclaredField("ad");
        ad.setAccessible(true);
        // The stale head is skipped, and the fresh entry's own ad object is the one served.
        assertSame(ad.get(fresh), served.get(0));
    }
}
