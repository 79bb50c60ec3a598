/*
 * Drives AboutActivity under Robolectric. The first test checks the app name, the version line and
 * a filled ad slot, then checks that back finishes the screen. The second checks that the two
 * privacy views start a view intent only once some activity can handle it.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameVersionAndAdAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling lets queued work run before the checks, including whatever fills ad_layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.appname)).getText().toString());
        assertEquals("version 1.0.1.0529", ((TextView) about.findViewById(R.id.app_versionname)).getText().toString());
        assertTrue(((ViewGroup) about.findViewById(R.id.ad_layout)).getChildCount() > 0);
        about.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyOpensThePolicyOnlyWhenAViewerResolvesIt() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no activity able to view an https link, the click starts nothing and does not
        // throw.
        assertNull(shadowOf(about).getNextStartedActivity());

        ComponentName viewer = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering an activity with a VIEW, DEFAULT and https filter makes the intent
        // resolvable, so the click on the other privacy view, privacy_tip, goes through.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        about.findViewById(R.id.privacy_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://policy.example/privacy", started.getDataString());
    }
}
