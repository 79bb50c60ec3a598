/*
 * Robolectric test of the home screen: it builds MainActivity, clicks each of three entries in
 * turn and then the setting entry, and checks which activity each click starts and that the ad
 * container has been filled.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void entriesOpenTheGalleryWithTheirTypeAndSettingOpensAbout() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.home_slim_layout, R.id.home_sexy_layout, R.id.home_taller_layout};
        // Index i gives type i + 1, so slim, sexy and taller send 1, 2 and 3;
        // getNextStartedActivity removes the intent it returns, so each pass reads only the one
        // its own click started.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
            // With a default of 0, an intent that lacks extra_type fails here.
            assertEquals(i + 1, started.getIntExtra("extra_type", 0));
        }
        home.findViewById(R.id.home_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The native ad fills ad_layout once the stand-in answers.
        assertTrue(((ViewGroup) home.findViewById(R.id.ad_layout)).getChildCount() > 0);
    }
}
