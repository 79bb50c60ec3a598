package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.jalnobex.bodyshape.editor.SlimActivityTest.event;
import static com.jalnobex.bodyshape.editor.SlimActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.android.providers.media.MediaProvider;
import com.jalnobex.bodyshape.editor.function.sexy.SexyView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The sexy job, opened as the gallery opens it: a photo of the camera folder listed through the
 * media store and handed over by SexyActivity.startSexyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SexyActivityTest {
    private static final int HANDLE = 0xFFFF8C00; // the sexy_spend placeholder's colour
    private MediaProvider provider;
    private SexyActivity activity;
    private SexyView view;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void sexyJob_movesScalesTurnsSwellsResetsAndSaves() throws Exception {
        activity = start(writePhoto());
        view = (SexyView) activity.findViewById(R.id.sexy_view);
        waitFor(() -> view.getSrcBitmap() != null && !view.isLayoutRequested()
                && activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // The guide opened by itself on this first run; help opens it again.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof AllUtils.GifGuideDialog && guide.isShowing());
        guide.dismiss();
        activity.findViewById(R.id.help).performClick();
        assertTrue(guide.isShowing());
        guide.dismiss();
        Bitmap original = view.getSrcBitmap().copy(Bitmap.Config.ARGB_8888, false);

        // The item sits in the middle, radius a quarter of the shorter side, its handle on the
        // lower right corner of its bounds.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        float r = Math.min(view.getWidth(), view.getHeight()) / 4f;
        assertEquals(HANDLE, shot().getPixel((int) (cx + r), (int) (cy + r)));
        // Dragging the body moves it.
        drag(cx, cy, cx + 40, cy);
        cx += 40;
        Bitmap shot = shot();
        assertEquals(HANDLE, shot.getPixel((int) (cx + r), (int) (cy + r)));
        assertNotEquals(HANDLE, shot.getPixel((int) (cx - 40 + r), (int) (cy + r)));
        // Dragging the handle a quarter turn round and nearer the centre turns and shrinks it.
        drag(cx + r, cy + r, cx - 0.8f * r, cy + 0.8f * r);
        r *= 0.8f;
        assertEquals(HANDLE, shot().getPixel((int) (cx - r), (int) (cy + r)));

        // The slider's strength swells the picture under the item on release, more at 80 than 20.
        int swell20 = swell(original, 20, cx, cy, r);
        int swell80 = swell(original, 80, cx, cy, r);
        assertTrue(swell20 + " < " + swell80, swell20 > 0 && swell80 > swell20);
        Bitmap swollen = view.getSrcBitmap();

        // Holding compare shows the original; letting go the swollen picture.
        View compare = activity.findViewById(R.id.edit_compare);
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        assertTrue(original.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        assertSame(swollen, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // Reset brings back the original, the slider to 0 and disables the edit buttons.
        activity.findViewById(R.id.edit_reset).performClick();
        assertTrue(original.sameAs(view.getSrcBitmap()));
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
        assertFalse(activity.findViewById(R.id.edit_save).isEnabled());

        // Exit asks first; cancel stays.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(exit.isShowing());

        // Save writes the swollen picture and opens the save-complete screen.
        swell(original, 80, cx, cy, r);
        swollen = view.getSrcBitmap();
        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSaveCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertSame(swollen, PhotoSaveCompleteActivity.mBitmap);
        Uri uri = next.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI);
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        long toSwollen = 0, toOriginal = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                toSwollen += diff(saved.getPixel(x, y), swollen.getPixel(x, y));
                toOriginal += diff(saved.getPixel(x, y), original.getPixel(x, y));
            }
        }
        assertTrue(toSwollen + " < " + toOriginal, 2 * toSwollen < toOriginal);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void save_refusedByTheMediaStore_keepsTheEditorOpen() throws Exception {
        activity = start(writePhoto());
        view = (SexyView) activity.findViewById(R.id.sexy_view);
        View loading = activity.findViewById(R.id.loading_layout);
        waitFor(() -> view.getSrcBitmap() != null && loading.getVisibility() == View.GONE);
        SlimActivityTest.refuseSave(activity, loading);
    }

    /**
     * Moves the slider to the value and lets go; waits for the render and checks it against the
     * original: pixels beyond the swell's reach (the item's diameter from its centre) are kept.
     * Returns the summed colour change under the item.
     */
    private int swell(Bitmap original, int value, float cx, float cy, float r) throws Exception {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        float x = seekBar.getPaddingLeft() + value / 100f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        Bitmap old = view.getSrcBitmap();
        seekBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f));
        seekBar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f));
        assertEquals(value, seekBar.getProgress());
        waitFor(() -> view.getSrcBitmap() != old);
        Bitmap after = view.getSrcBitmap();
        assertTrue(activity.findViewById(R.id.edit_save).isEnabled());
        // Into bitmap pixels.
        Matrix invert = new Matrix();
        view.getImageMatrix().invert(invert);
        float[] c = {cx, cy};
        invert.mapPoints(c);
        r = invert.mapRadius(r);
        int under = 0, far = 0;
        for (int y = 0; y < after.getHeight(); y++) {
            for (int x2 = 0; x2 < after.getWidth(); x2++) {
                double d = Math.hypot(x2 - c[0], y - c[1]);
                if (d < r) {
                    under += diff(after.getPixel(x2, y), original.getPixel(x2, y));
                } else if (d > 2 * r + 2) {
                    assertEquals("changed at " + x2 + "," + y, original.getPixel(x2, y), after.getPixel(x2, y));
                    far++;
                }
            }
        }
        assertTrue(far > 1000);
        return under;
    }

    private static int diff(int p, int q) {
        return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
    }

    /** The view as drawn: picture, circle and handle. */
    private Bitmap shot() {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 160x120 PNG in the camera folder (gradients under a checkerboard, so any swell shows), listed through the media store. */
    private static AllBean.GalleryPhotoBean writePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                bitmap.setPixel(x, y, Color.rgb(x, y * 2, ((x / 6 + y / 6) % 2) * 200));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File file = new File(AllUtils.StoragePaths.cameraPath, "IMG_S.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        AllUtils.MediaStoreUtils.insertImage(RuntimeEnvironment.getApplication(), file.getName(), "image/png",
                System.currentTimeMillis(), null, 0, bytes.size(), file.getAbsolutePath(), 160, 120);
        return AllUtils.MediaStoreUtils.queryImagesInFolder(RuntimeEnvironment.getApplication(), AllUtils.StoragePaths.cameraPath).get(0);
    }

    /** Starts SexyActivity with the intent the gallery's tap builds. */
    private static SexyActivity start(AllBean.GalleryPhotoBean bean) {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        SexyActivity.startSexyActivity(gallery, bean);
        return Robolectric.buildActivity(SexyActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }
}
