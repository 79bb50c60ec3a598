/*
 * Robolectric tests that drive TallerActivity from the gallery intent to a saved JPEG, and from
 * the static PhotoSaveCompleteActivity.mBitmap when no bean is passed. The first test writes a
 * striped photo into the camera folder, finds it through the media provider and starts the editor
 * with the intent the gallery would send. After the loading layout hides, it renders the
 * TallerView into bitmaps and checks pixels after slider moves, compare, a handle drag, reset and
 * save. Tests that set mBitmap set it back to null. The helpers below tap views, draw them and
 * idle the main looper.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.android.providers.media.MediaProvider;
import com.jalnobex.bodyshape.editor.function.taller.TallerView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TallerActivityTest {
    /**
     * Colours of the source photo's 25px bands, cycling every six bands: row 160 gets index (160 /
     * 25) % 6 = 0.
     */
    private static final int[] STRIPES = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1};
    /**
     * Colour expected at the centre of each handle icon.
     */
    private static final int ORANGE = 0xFFFF9800;

    /** The gallery's intent on a 400x600 photo: handles, slider, compare, bake, reset and save. */
    @Test
    public void stretchesTheBandAndSavesATallerPhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/taller_source.jpg");
        photo.getParentFile().mkdirs();
        Bitmap stripes = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 400; x++) {
                stripes.setPixel(x, y, STRIPES[(y / 25) % STRIPES.length]);
            }
        }
        FileOutputStream out = new FileOutputStream(photo);
        stripes.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Decoded back from the JPEG so the final comparison uses the compressed pixels the
        // activity reads, not the uncompressed stripes.
        Bitmap source = BitmapFactory.decodeFile(photo.getPath());

        // Registers MediaProvider under the "media" authority so the MediaStore query below has a
        // provider to answer it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AllBean.GalleryPhotoBean bean = null;
        // Keeps the last bean whose path matches; if none matches, bean stays null and the next
        // assert fails.
        for (AllBean.GalleryPhotoBean b : AllUtils.MediaStoreUtils.queryImagesInFolder(
                MyApplication.getApplication(), photo.getParent())) {
            if (photo.getPath().equals(b.getPath())) {
                bean = b;
            }
        }
        assertNotNull(bean);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        TallerActivity.startTallerActivity(gallery, bean);
        // startTallerActivity only records the intent on the gallery's shadow; the test takes it
        // and builds the editor with it.
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        ActivityController<TallerActivity> controller = Robolectric.buildActivity(TallerActivity.class, intent).setup();
        final TallerActivity activity = controller.get();
        // Loading runs off the main thread, so this polls until the loading layout is gone, then
        // idles once more to run work posted after it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getLoadingLayout().getVisibility() == View.GONE;
            }
        });
        idle();
        TallerView view = activity.findViewById(R.id.taller_view);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // 50 is the neutral slider position: no stretch.
        assertEquals(50, seekBar.getProgress());

        // Fitted photo with the handle icons a quarter in from its edges and the tip band between them.
        RectF image = new RectF(0, 0, 400, 600);
        // Mapping the photo's bounds through the view matrix gives the fitted rectangle on screen;
        // scale converts screen pixels back to photo pixels.
        view.getMatrix().mapRect(image);
        float scale = image.height() / 600;
        // Centre of a 28dp icon whose right edge sits 30dp in from the view's right edge.
        int iconX = view.getWidth() - dp(30) - dp(28) / 2;
        float upper = image.top + image.height() / 4;
        float lower = image.bottom - image.height() / 4;
        int bandX = Math.round(image.left) + 3;
        // Sample point inside the band, 3px in from the image's left and 6dp below the upper
        // handle; tinted records its brightness while the effect shows.
        int bandY = Math.round(upper) + dp(6);
        Bitmap shot = draw(view);
        assertEquals(ORANGE, shot.getPixel(iconX, Math.round(upper)));
        assertEquals(ORANGE, shot.getPixel(iconX, Math.round(lower)));
        int tinted = brightness(shot.getPixel(bandX, bandY));
        // Alpha 0 below the fitted image means nothing is drawn there yet.
        assertEquals(0, belowImage(shot, image));

        // Slider at 80: the band grows, the picture reaches below its old bottom.
        int progress = slide(seekBar, 0.8f);
        assertEquals(80, progress, 1);
        // Each 50 steps from neutral move 25dp: at 80 the offset is 30 / 50 * 25dp = 15dp, and the
        // upper handle rises by half of it.
        float offset = (progress - 50) / 50f * dp(25);
        shot = draw(view);
        assertEquals(255, belowImage(shot, image));
        assertEquals(ORANGE, shot.getPixel(iconX, Math.round(upper - offset / 2)));
        assertTrue(activity.getSave().isEnabled());

        // Holding compare shows the source as it was fitted; letting go shows the effect again.
        View compare = activity.findViewById(R.id.edit_compare);
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        shot = draw(view);
        assertEquals(0, belowImage(shot, image));
        // Compare draws the source without the band's tint, so the same pixel is more than 40
        // brighter.
        assertTrue(brightness(shot.getPixel(bandX, bandY)) > tinted + 40);
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(255, belowImage(draw(view), image));

        // Dragging a handle and letting go bakes the stretch; the slider returns to 50.
        float handle = upper - offset / 2;
        touch(view, MotionEvent.ACTION_DOWN, 10, handle);
        touch(view, MotionEvent.ACTION_MOVE, 10, handle - 4);
        touch(view, MotionEvent.ACTION_UP, 10, handle - 4);
        idle();
        assertEquals(50, seekBar.getProgress());
        // The drag bakes the stretch: the baked height is the fitted height plus the offset,
        // converted back to bitmap pixels by scale.
        assertEquals(Math.round((image.height() + offset) / scale), view.getCurBitmap(true).getHeight());

        // Reset returns to the source, with the slider neutral and nothing to save.
        activity.findViewById(R.id.edit_reset).performClick();
        idle();
        // Reset hands back the very same source object, not a copy.
        assertSame(activity.getSrcBitmap(), view.getCurBitmap(true));
        assertFalse(view.isChanged());
        assertEquals(50, seekBar.getProgress());
        assertFalse(activity.getSave().isEnabled());

        // Slider at 80 again, then save: a JPEG taller by the stretch whose rows above the band match.
        progress = slide(seekBar, 0.8f);
        offset = (progress - 50) / 50f * dp(25);
        activity.getSave().performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSaveCompleteActivity.class.getName(), complete.getComponent().getClassName());
        Uri uri = complete.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(400, saved.getWidth());
        assertEquals(Math.round((image.height() + offset) / scale), saved.getHeight());
        assertTrue(saved.getHeight() > 600);
        // The upper handle sits a quarter of 600 rows down, at row 150, so rows 0 to 147 must be
        // unchanged; samples every third row at x = 10, 107, 204, 301 and 398, with 40 per channel
        // allowed for JPEG recompression.
        for (int y = 0; y < 148; y += 3) {
            for (int x = 10; x < 400; x += 97) {
                int a = saved.getPixel(x, y);
                int b = source.getPixel(x, y);
                assertEquals("row " + y, Color.red(b), Color.red(a), 40);
                assertEquals("row " + y, Color.green(b), Color.green(a), 40);
                assertEquals("row " + y, Color.blue(b), Color.blue(a), 40);
            }
        }
    }

    /** Without a bean the editor takes the last saved bitmap; back asks before leaving. */
    @Test
    public void reopensTheSavedBitmapAndLeavesThroughTheExitDialog() {
        PhotoSaveCompleteActivity.mBitmap = null;
        // With no bean and no saved bitmap the editor has nothing to edit and finishes at once.
        assertTrue(Robolectric.buildActivity(TallerActivity.class).setup().get().isFinishing());

        PhotoSaveCompleteActivity.mBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        TallerActivity activity = Robolectric.buildActivity(TallerActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, activity.getLoadingLayout().getVisibility());
        // Identity check: the editor uses the saved bitmap object itself.
        assertTrue(activity.getSrcBitmap() == PhotoSaveCompleteActivity.mBitmap);

        activity.onBackPressed();
        AlertDialog dialog = activity.getExitDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and keeps the editor open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The exit button opens the same dialog as back.
        activity.findViewById(R.id.edit_exit).performClick();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Cleared so the static bitmap does not carry into later tests.
        PhotoSaveCompleteActivity.mBitmap = null;
    }

    @Test
    public void save_refusedByTheMediaStore_keepsTheEditorOpen() throws Exception {
        PhotoSaveCompleteActivity.mBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        TallerActivity activity = Robolectric.buildActivity(TallerActivity.class).setup().get();
        idle();
        // Moving the slider leaves an edit, so save has something to write.
        slide(activity.findViewById(R.id.seekbar), 0.8f);
        SlimActivityTest.refuseSave(activity, activity.getLoadingLayout());
        PhotoSaveCompleteActivity.mBitmap = null;
    }

    /** A slider value past the clamp comes back to the slider as the clamped progress. */
    @Test
    public void sliderPastTheClampShowsTheClampedProgress() {
        // A wide photo fits at a low height, so shrinking hits the minimum height before the
        // slider reaches 0.
        PhotoSaveCompleteActivity.mBitmap = Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888);
        TallerActivity activity = Robolectric.buildActivity(TallerActivity.class).setup().get();
        idle();
        TallerView view = activity.findViewById(R.id.taller_view);
        RectF image = new RectF(0, 0, 1000, 200);
        view.getMatrix().mapRect(image);
        // The minimum height is 60dp, so the largest shrink is 60dp minus the fitted height; the
        // assert keeps it inside one slider range.
        float offset = dp(60) - image.height();
        assertTrue(offset > -dp(25) && offset < 0);

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // The clamped offset turned back into progress, rounded half up: an offset of -10dp gives
        // -0.4 * 50 + 50 = 30.
        assertEquals((int) (offset / dp(25) * 50 + 50 + 0.5f), slide(seekBar, 0));
        PhotoSaveCompleteActivity.mBitmap = null;
    }

    private static int slide(SeekBar seekBar, float fraction) {
        // Maps the fraction onto the track between the paddings: 0 is the left end of the track, 1
        // the right end.
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f);
        idle();
        return seekBar.getProgress();
    }

    /** Alpha just below the fitted image: the view itself is transparent there. */
    private static int belowImage(Bitmap shot, RectF image) {
        // Samples 3px below the fitted bottom at its horizontal centre.
        return Color.alpha(shot.getPixel(Math.round(image.centerX()), Math.round(image.bottom) + 3));
    }

    private static int brightness(int color) {
        // Sum of the three channels, from 0 to 765.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event at (x, y) with no meta state, recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap draw(View view) {
        // Fresh ARGB bitmap at the view's size, so pixels the view does not draw stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int dp(float dp) {
        return AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), dp);
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with 10ms sleeps, about five seconds; the final assert fails if
        // the condition never turns true.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
