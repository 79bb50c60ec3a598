/*
 * Robolectric tests of the screen shown after a save. The first test writes a red JPEG to the
 * camera folder, registers it with the media store and starts the screen with that uri and type 1.
 * It then checks the picture shown, which buttons are visible, the ad and the button that moves on
 * to the taller editor. The second test starts the screen with no extras and checks that back goes
 * home.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaveCompleteActivityTest {

    @Test
    public void showsTheSavedPhotoAndReopensItInTheOtherEditors() throws Exception {
        // Registers the media provider under the "media" authority, so the insert below has a
        // provider to answer it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File saved = new File(camera, "PerfectMe1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the DATA column is set, so the new row points at the file just written and the
        // returned uri identifies it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, saved.getAbsolutePath());
        Uri uri = MyApplication.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The static bitmap is set before the screen is built, because the screen's checks below
        // run against it.
        PhotoSaveCompleteActivity.mBitmap = bitmap;

        Intent intent = new Intent(MyApplication.getApplication(), PhotoSaveCompleteActivity.class);
        intent.putExtra(PhotoSaveCompleteActivity.INTENT_URI, uri);
        // Type 1 is the slim type; with it btn1 is hidden and btn3 is shown, as asserted below.
        intent.putExtra(PhotoSaveCompleteActivity.INTENT_TYPE, 1);
        PhotoSaveCompleteActivity complete = Robolectric.buildActivity(PhotoSaveCompleteActivity.class, intent).setup().get();
        // Runs the work that startup posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) complete.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        // The centre pixel of the 60x40 picture must still be clearly red; the loose bounds allow
        // for JPEG loss.
        assertTrue(Color.red(shown.getPixel(30, 20)) > 200 && Color.green(shown.getPixel(30, 20)) < 50);
        assertEquals(View.GONE, complete.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.VISIBLE, complete.findViewById(R.id.btn3).getVisibility());
        assertTrue(((ViewGroup) complete.findViewById(R.id.ad1_layout)).getChildCount() > 0);

        // btn2 must start TallerActivity and finish this screen; building TallerActivity from that
        // intent then shows it accepts what it was given and stays open.
        complete.findViewById(R.id.btn2).performClick();
        Intent taller = shadowOf(complete).getNextStartedActivity();
        assertEquals(TallerActivity.class.getName(), taller.getComponent().getClassName());
        assertTrue(complete.isFinishing());
        assertFalse(Robolectric.buildActivity(TallerActivity.class, taller).setup().get().isFinishing());
    }

    @Test
    public void backReturnsHomeWithClearTop() {
        // Built without extras, the screen must still start and keep btn1 hidden.
        PhotoSaveCompleteActivity complete = Robolectric.buildActivity(PhotoSaveCompleteActivity.class).setup().get();
        assertEquals(View.GONE, complete.findViewById(R.id.btn1).getVisibility());
        complete.onBackPressed();
        Intent home = shadowOf(complete).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes the return to MainActivity drop the screens stacked above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(complete.isFinishing());
    }
}
