/*
 * Robolectric tests of the slim editor and its save. Each test writes a photo to the camera
 * folder, registers it through MediaStoreUtils, starts SlimActivity with the intent that
 * startSlimActivity builds, and waits through waitFor until the picture is loaded and laid out.
 * Strokes are sent as down, move and up touch events in view pixels; the checks convert them to
 * bitmap pixels through scale and compare the pixels with copies taken before. The fields
 * activity, view and scale are set by open and read by the stroke helpers, so open must run first.
 * SexyActivityTest reuses refuseSave, event and waitFor.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalnobex.bodyshape.editor.function.slim.SlimView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The slim job and its save, driven as the gallery opens the editor: a photo of the camera folder,
 * listed through the media store, handed over by SlimActivity.startSlimActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SlimActivityTest {
    /**
     * Kept so tearDown can shut the provider down after each test.
     */
    private MediaProvider provider;
    private SlimActivity activity;
    private SlimView view;
    /** Bitmap pixels per view pixel (the view shows the whole picture). */
    private float scale;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Sticky events left by earlier tests would make the RefreshDataEvent checks in the save
        // tests pass or fail for the wrong reason.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void slimJob_loadsStrokesUndoesRedoesComparesAndExits() throws Exception {
        open(writePhoto("IMG_1.jpg", photo()));
        // Fitted: the view takes the picture's shape and fills its container's width.
        View container = (View) view.getParent();
        Bitmap shown = view.getSrcBitmap();
        // The view edits at the picture's full resolution: its source bitmap is as wide as the
        // activity's.
        assertEquals(activity.getSrcBitmap().getWidth(), shown.getWidth());
        assertEquals(container.getWidth(), view.getWidth());
        // For the 480x320 photo in a container W pixels wide, the height must be W * 320 / 480,
        // within one pixel.
        assertEquals(container.getWidth() * shown.getHeight() / (float) shown.getWidth(), view.getHeight(), 1f);
        // The guide opened by itself, once; help opens it again.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof AllUtils.GifGuideDialog && guide.isShowing());
        assertEquals(activity.getString(R.string.slim_guide_title), ((TextView) guide.findViewById(R.id.guide_title)).getText().toString());
        // The flag is stored once the guide has shown, which is why the second editor opened below
        // does not show it by itself.
        assertTrue(AllUtils.getBoolean(SlimActivity.PRE_SLIM_KEY));
        guide.findViewById(R.id.guide_button).performClick();
        assertFalse(guide.isShowing());
        activity.findViewById(R.id.help).performClick();
        assertTrue(guide.isShowing());
        guide.dismiss();
        // Nothing is edited yet, so undo, redo, compare and save are all off.
        assertButtons(false, false, false);

        // Default brush (12.5dp) along a row.
        Bitmap before = copy(view.getSrcBitmap());
        int brush = SlimActivity.getDefaultSlimSize();
        // Row 70 in view pixels, dragged from x 60 to x 120.
        int changed1 = strokeAndCheck(before, 60, 70, 120, 70, brush);
        Bitmap afterFirst = copy(view.getSrcBitmap());
        assertButtons(true, false, true);

        // Holding compare shows the original, releasing it the edit.
        View compare = activity.findViewById(R.id.edit_compare);
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // While compare is held, the view shows the activity's own original bitmap object.
        assertSame(activity.getSrcBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        assertSame(view.getSrcBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());

        // The smallest brush (5dp), picked on the seek bar, pushes a narrower region.
        SlimView.CustomSeekButton seek = activity.getSeekButton();
        RectF first = seek.getRangeRect().get(0);
        // Tapping the centre of the first range rect selects that size.
        seek.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first.centerX(), first.centerY()));
        seek.dispatchTouchEvent(event(MotionEvent.ACTION_UP, first.centerX(), first.centerY()));
        // Row 170 keeps this stroke clear of the first one, so the two counts of changed pixels
        // can be compared.
        int changed2 = strokeAndCheck(afterFirst, 60, 170, 120, 170, AllUtils.DensityUtils.dpToPx(activity, 5f));
        assertTrue(changed2 > 0 && changed2 < changed1);
        Bitmap afterSecond = copy(view.getSrcBitmap());

        // Undo brings back the earlier pixels, redo the edited ones; undoing all disables compare.
        activity.findViewById(R.id.edit_undo).performClick();
        // The check runs right after the click, so undo must restore the earlier bitmap at once;
        // redo is awaited below until the bitmap object changes.
        assertTrue(afterFirst.sameAs(view.getSrcBitmap()));
        assertButtons(true, true, true);
        Bitmap undone = view.getSrcBitmap();
        activity.findViewById(R.id.edit_redo).performClick();
        waitFor(() -> view.getSrcBitmap() != undone);
        assertTrue(afterSecond.sameAs(view.getSrcBitmap()));
        assertButtons(true, false, true);
        activity.findViewById(R.id.edit_undo).performClick();
        activity.findViewById(R.id.edit_undo).performClick();
        assertTrue(before.sameAs(view.getSrcBitmap()));
        // With every step undone, only redo stays on, and compare and save turn off because the
        // picture equals the original.
        assertButtons(false, true, false);

        // Exit asks first.
        activity.findViewById(R.id.edit_exit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.edit_exit_dialog_content),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // Confirming exit finishes the editor.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A second editor does not open the guide by itself; a photo stored turned is shown upright.
        open(writePhoto("IMG_2.jpg", photo(), 90));
        // The latest dialog may still be the exit dialog of the first editor, so the check is only
        // that it is not a guide.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AllUtils.GifGuideDialog);
        assertEquals(320, activity.getSrcBitmap().getWidth());
        assertEquals(480, activity.getSrcBitmap().getHeight());
    }

    @Test
    public void save_writesTheEditToTheCameraFolderAndOpensSaveComplete() throws Exception {
        // Earlier tests of the run may have saved into the same camera folder.
        File[] old = new File(AllUtils.StoragePaths.cameraPath).listFiles();
        // Clearing the folder leaves exactly one file that matches the saved-name pattern below.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        open(writePhoto("IMG_1.jpg", photo()));
        Bitmap before = copy(view.getSrcBitmap());
        strokeAndCheck(before, 60, 70, 120, 70, SlimActivity.getDefaultSlimSize());
        Bitmap edited = view.getSrcBitmap();

        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The pattern is PerfectMe, eight digits, an underscore, six digits and .jpg.
        File[] saved = new File(AllUtils.StoragePaths.cameraPath).listFiles((dir, name) -> name.matches("PerfectMe\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, saved.length);
        Bitmap decoded = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(edited.getWidth(), decoded.getWidth());
        assertEquals(edited.getHeight(), decoded.getHeight());
        // Where the stroke changed the picture, the file holds the edited pixels, not the original ones.
        long toEdited = 0, toBefore = 0;
        for (int y = 0; y < edited.getHeight(); y++) {
            for (int x = 0; x < edited.getWidth(); x++) {
                // Only pixels that the stroke moved by more than 40 in summed RGB are compared,
                // because JPEG compression changes the rest slightly anyway.
                if (dist(edited.getPixel(x, y), before.getPixel(x, y)) > 40) {
                    toEdited += dist(decoded.getPixel(x, y), edited.getPixel(x, y));
                    toBefore += dist(decoded.getPixel(x, y), before.getPixel(x, y));
                }
            }
        }
        // The file must be more than three times nearer to the edit than to the original in those
        // pixels.
        assertTrue(toBefore > 0 && toEdited < toBefore / 3);
        // The saved file carries Exif Make and ImageWidth tags; ImageWidth equals the edited
        // width.
        ExifInterface exif = new ExifInterface(saved[0].getPath());
        assertEquals("artfilterpro", exif.getAttribute("Make"));
        assertEquals(String.valueOf(edited.getWidth()), exif.getAttribute("ImageWidth"));

        // The media store lists it where the gallery looks, and the complete screen gets its uri.
        Uri listed = null;
        for (AllBean.GalleryPhotoBean bean : AllUtils.MediaStoreUtils.queryImagesInFolder(activity, AllUtils.StoragePaths.dcimCameraPath)) {
            if (bean.getPath().equals(saved[0].getAbsolutePath())) {
                listed = bean.getUri();
            }
        }
        assertNotNull(listed);
        // The uri handed to the complete screen must be the one the media store lists for the
        // saved file.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSaveCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(listed, next.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI));
        assertEquals(1, next.getIntExtra(PhotoSaveCompleteActivity.INTENT_TYPE, 0));
        // The edited bitmap object is passed on through the static field, not decoded again.
        assertSame(edited, PhotoSaveCompleteActivity.mBitmap);
        // Both sticky refresh events are posted for the gallery to reload.
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshDataEvent.class));
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshDataEvent.RefreshSignal.class));
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A media store that refuses the row: no success, events or save-complete screen; the editor stays. */
    @Test
    public void save_refusedByTheMediaStore_keepsTheEditorOpen() throws Exception {
        open(writePhoto("IMG_1.jpg", photo()));
        refuseSave(activity, activity.getLoadingLayout());
    }

    /** Saves with a media store that refuses the row, and checks that nothing tells of a saved photo. */
    static void refuseSave(Activity editor, View loading) throws InterruptedException {
        // Clears sticky events from any earlier save, so the null check at the end only sees what
        // this save posts.
        EventBus.getDefault().removeAllStickyEvents();
        // Registers RefusingMediaProvider under "media" for the rest of the test, so the save's
        // insert returns null.
        Robolectric.setupContentProvider(RefusingMediaProvider.class, "media");
        editor.findViewById(R.id.edit_save).performClick();
        // The click shows the loading layout at once; the save then runs until the layout is
        // hidden again.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertFalse(editor.isFinishing());
        // No toast at all, not just no success toast.
        assertNull(ShadowToast.getLatestToast());
        assertNull(EventBus.getDefault().getStickyEvent(RefreshDataEvent.class));
    }

    /** The media store refusing every new row. */
    public static class RefusingMediaProvider extends MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null uri is how the media store tells the caller that no row was added.
            return null;
        }
    }

    @Test
    public void undecodablePhoto_showsLoadFailedAndCloses() throws Exception {
        // These bytes are not an image, so loading fails; the editor must toast and finish by
        // itself.
        SlimActivity slim = start(writePhoto("IMG_BAD.jpg", "not a picture".getBytes("UTF-8")));
        waitFor(slim::isFinishing);
        assertEquals(slim.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());
    }

    /** At most four steps are kept; losing the oldest keeps the photo counted as changed. */
    @Test
    public void history_keepsFourSteps() throws Exception {
        open(writePhoto("IMG_1.jpg", photo()));
        Bitmap afterFirst = null;
        // Five vertical strokes in separate columns, x = 40, 90, 140, 190 and 240, from y 80 to
        // 140.
        for (int i = 0; i < 5; i++) {
            stroke(40 + 50 * i, 80, 40 + 50 * i, 140);
            if (i == 0) {
                afterFirst = copy(view.getSrcBitmap());
            }
        }
        for (int i = 0; i < 4; i++) {
            // Each of the four undos must be available; only the first stroke's state stays
            // reachable.
            assertTrue(view.isUndoListNotEmpty());
            activity.findViewById(R.id.edit_undo).performClick();
        }
        assertTrue(afterFirst.sameAs(view.getSrcBitmap()));
        // Redo is on, and compare and save stay on because the first stroke can no longer be
        // undone.
        assertButtons(false, true, true);
    }

    /**
     * The push starts one brush ahead of the down point, goes in the drag's direction, and a drag
     * longer than the warp radius pushes no further.
     */
    @Test
    public void stroke_followsTheDragDirectionAndIsCappedAtOneRadius() throws Exception {
        open(writePhoto("IMG_1.jpg", photo()));
        Bitmap before = copy(view.getSrcBitmap());
        int brush = SlimActivity.getDefaultSlimSize();
        // Three drags from (150, 100): up and right, down and left, and straight down, with
        // lengths of about 56.6, 56.6 and 70 view pixels.
        float[][] drags = {{150, 100, 190, 60}, {150, 100, 110, 140}, {150, 100, 150, 170}};
        for (float[] d : drags) {
            stroke(d[0], d[1], d[2], d[3]);
            // The centroid is in bitmap pixels; dividing by scale brings it to view pixels.
            float[] c = centroidOfChange(before, view.getSrcBitmap());
            float length = (float) Math.hypot(d[2] - d[0], d[3] - d[1]);
            // ahead projects the centroid's offset from the down point onto the drag direction,
            // and aside is the perpendicular distance; for the straight-down drag with a centroid
            // 30 px below, ahead = 30 * 70 / 70 = 30 and aside = 0.
            float ahead = ((c[0] / scale - d[0]) * (d[2] - d[0]) + (c[1] / scale - d[1]) * (d[3] - d[1])) / length;
            float aside = ((c[0] / scale - d[0]) * (d[3] - d[1]) - (c[1] / scale - d[1]) * (d[2] - d[0])) / length;
            assertTrue("ahead " + ahead + " aside " + aside, ahead > brush && Math.abs(aside) < brush / 2f);
            // Undo after each drag, so every drag starts from the untouched picture.
            activity.findViewById(R.id.edit_undo).performClick();
        }
        // A vertical drag of 200 px and one just over the 1.8-brush radius push alike; a short one less.
        Bitmap capped = copy(afterStroke(150, 100, 150, 300));
        activity.findViewById(R.id.edit_undo).performClick();
        // This drag is two pixels longer than the 1.8-brush radius, so it must match the 200 px
        // drag within 3; the 10 px drag must differ by more than 30 somewhere.
        Bitmap longer = copy(afterStroke(150, 100, 150, 102 + 1.8f * brush));
        activity.findViewById(R.id.edit_undo).performClick();
        Bitmap shorter = afterStroke(150, 100, 150, 110);
        assertTrue(maxDist(capped, longer) <= 3 && maxDist(capped, shorter) > 30);
        // getLocation maps a direction to a code: right 1, up 2, left 3, down 4, and no movement
        // 0.
        assertTrue(SlimView.getLocation(1, 0) == 1 && SlimView.getLocation(0, -1) == 2
                && SlimView.getLocation(-1, 0) == 3 && SlimView.getLocation(0, 1) == 4 && SlimView.getLocation(0, 0) == 0);
    }

    // ---- helpers ----

    /** A 480x320 picture: gradients over an 8-pixel grey checkerboard, so any push shows. */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 480; x++) {
                // Alternate 8x8 squares add 60 to every channel; the highest red and green reach
                // 159 + 60 and blue 188, so no channel passes 255.
                int checker = ((x / 8 + y / 8) % 2) * 60;
                bitmap.setPixel(x, y, Color.rgb(x / 3 + checker, y / 2 + checker, 128 + checker));
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Writes the file to the camera folder and lists it through the media store, as the gallery does. */
    private static AllBean.GalleryPhotoBean writePhoto(String name, byte[] bytes) throws IOException {
        // Orientation 0 means stored upright.
        return writePhoto(name, bytes, 0);
    }

    private static AllBean.GalleryPhotoBean writePhoto(String name, byte[] bytes, int orientation) throws IOException {
        File file = new File(AllUtils.StoragePaths.dcimCameraPath, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The row always records 480x320 and the given orientation, whatever the bytes hold.
        AllUtils.MediaStoreUtils.insertImage(RuntimeEnvironment.getApplication(), name, "image/jpeg", System.currentTimeMillis(),
                null, orientation, bytes.length, file.getAbsolutePath(), 480, 320);
        // Earlier tests may have left files in the folder, so the bean is picked by path; a
        // missing row fails the test.
        for (AllBean.GalleryPhotoBean bean : AllUtils.MediaStoreUtils.queryImagesInFolder(RuntimeEnvironment.getApplication(),
                AllUtils.StoragePaths.dcimCameraPath)) {
            if (bean.getPath().equals(file.getAbsolutePath())) {
                return bean;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /** Starts SlimActivity with the intent the gallery's tap builds. */
    private static SlimActivity start(AllBean.GalleryPhotoBean bean) {
        // A plain Activity acts as the gallery: startSlimActivity starts from it, and its shadow
        // returns the intent that was built.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        SlimActivity.startSlimActivity(gallery, bean);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(SlimActivity.class, intent).setup().get();
    }

    private void open(AllBean.GalleryPhotoBean bean) throws InterruptedException {
        activity = start(bean);
        view = activity.getOperationView();
        // scale needs the final view width, so this waits for the bitmap, the drawable, a finished
        // layout and the hidden loading screen.
        waitFor(() -> view.getSrcBitmap() != null && view.getDrawable() != null && !view.isLayoutRequested()
                && activity.getLoadingLayout().getVisibility() == View.GONE);
        // For example, a 480-pixel bitmap in a view 240 pixels wide gives 2.
        scale = view.getSrcBitmap().getWidth() / (float) view.getWidth();
    }

    /** Drags on the editor in view pixels and waits for the pushed picture. */
    private void stroke(float x1, float y1, float x2, float y2) throws InterruptedException {
        Bitmap old = view.getSrcBitmap();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // One move event at the midpoint lies between down and up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        // The edit installs a new bitmap object rather than changing the old one, so the wait is
        // on identity.
        waitFor(() -> view.getSrcBitmap() != old);
    }

    private Bitmap afterStroke(float x1, float y1, float x2, float y2) throws InterruptedException {
        stroke(x1, y1, x2, y2);
        return view.getSrcBitmap();
    }

    /**
     * A rightward drag along a row: the pixels along it change, none beyond the warp circles
     * (radius 1.8 brushes, centres from one brush ahead of the down point on for at most a radius).
     * Returns the number of changed pixels.
     */
    private int strokeAndCheck(Bitmap before, float x1, float y, float x2, float y2, int brush) throws InterruptedException {
        stroke(x1, y, x2, y2);
        Bitmap after = view.getSrcBitmap();
        assertNotSame(before, after);
        // In bitmap pixels: with a brush of 20 and a scale of 2, the radius is 72 and the start is
        // (60 + 20) * 2 = 160.
        float radius = 1.8f * brush * scale;
        float start = (x1 + brush) * scale;
        int row = Math.round(y * scale);
        int along = 0;
        for (int x = (int) start; x < start + radius; x++) {
            along += before.getPixel(x, row) != after.getPixel(x, row) ? 1 : 0;
        }
        // At least 80% of the pixels on the row from start to start + radius must change.
        assertTrue("along " + along, along > 0.8f * radius);
        // The box reaches one radius left of start and two to the right, because centres move up
        // to one radius on and each reaches a radius further, plus two pixels of slack.
        Rect box = new Rect((int) (start - radius - 2), (int) (row - radius - 2), (int) (start + 2 * radius + 2), (int) (row + radius + 2));
        int inside = 0;
        for (int py = 0; py < after.getHeight(); py++) {
            for (int px = 0; px < after.getWidth(); px++) {
                if (before.getPixel(px, py) != after.getPixel(px, py)) {
                    assertTrue("changed far away at " + px + "," + py, box.contains(px, py));
                    inside++;
                }
            }
        }
        return inside;
    }

    private static float[] centroidOfChange(Bitmap a, Bitmap b) {
        float sx = 0, sy = 0, n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        // At least one pixel must differ, which also keeps the division from using zero.
        assertTrue(n > 0);
        return new float[]{sx / n, sy / n};
    }

    private static int maxDist(Bitmap a, Bitmap b) {
        int max = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                max = Math.max(max, dist(a.getPixel(x, y), b.getPixel(x, y)));
            }
        }
        return max;
    }

    /**
     * Summed absolute RGB difference, from 0 to 765.
     */
    private static int dist(int p, int q) {
        return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
    }

    private void assertButtons(boolean undo, boolean redo, boolean changed) {
        View undoView = activity.findViewById(R.id.edit_undo);
        View redoView = activity.findViewById(R.id.edit_redo);
        // A button counts as on only when it is both enabled and visible.
        assertEquals(undo, undoView.isEnabled() && undoView.getVisibility() == View.VISIBLE);
        assertEquals(redo, redoView.isEnabled() && redoView.getVisibility() == View.VISIBLE);
        // Compare and save follow whether the picture differs from the original.
        assertEquals(changed, activity.findViewById(R.id.edit_compare).isEnabled());
        assertEquals(changed, activity.findViewById(R.id.edit_save).isEnabled());
    }

    private static Bitmap copy(Bitmap bitmap) {
        // An immutable copy, so later edits cannot change the snapshot.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Down time and event time are the same instant.
     */
    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds; each sleeps 2 ms of real time so background work can run, then
        // advances the main looper by 20 ms, and the test fails with "timed out" if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
