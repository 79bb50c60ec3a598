package com.jalnobex.bodyshape.editor.function.taller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TallerView laid out at 320x300; the fitted image sits in the area 32dp below the top and above
 * the bottom, with the handles a quarter of its height in from its edges.
 */
@RunWith(RobolectricTestRunner.class)
public class TallerViewTest {
    private static final int W = 320, H = 300;

    /** Clamps: the stretched image stays within the view height and above minHeight, the band keeps minGap. */
    @Test
    public void setProgressClampsTheStretch() {
        // 100x236 fits the draw area at scale 1: each bake at 100 adds 25dp until the view height caps it.
        TallerView view = view(Bitmap.createBitmap(100, H - 2 * dp(32), Bitmap.Config.ARGB_8888));
        int height = H - 2 * dp(32);
        while (height + dp(25) < H) {
            assertEquals(100, view.setProgress(100));
            height += dp(25);
            assertEquals(height, view.getCurBitmap(false).getHeight());
        }
        float offset = H - height;
        assertEquals((int) (offset / dp(25) * 50 + 50 + 0.5f), view.setProgress(100));
        assertEquals(H, view.getCurBitmap(false).getHeight());

        // A 320x80 image shrinks no lower than minHeight.
        view = view(Bitmap.createBitmap(W, 80, Bitmap.Config.ARGB_8888));
        offset = dp(60) - 80;
        assertEquals((int) (offset / dp(25) * 50 + 50 + 0.5f), view.setProgress(0));
        assertEquals(dp(60), view.getCurBitmap(false).getHeight());

        // Handles dragged 5px apart: the band shrinks to minGap and no further.
        view = view(Bitmap.createBitmap(100, H - 2 * dp(32), Bitmap.Config.ARGB_8888));
        float upper = dp(32) + (H - 2 * dp(32)) / 4f;
        float lower = H - dp(32) - (H - 2 * dp(32)) / 4f;
        drag(view, lower, upper + 5);
        view.setProgress(0);
        assertEquals(H - 2 * dp(32) - (5 - dp(2)), view.getCurBitmap(false).getHeight());
    }

    /** The bake keeps rows above the band, stretches the band and moves the rows below down by the stretch. */
    @Test
    public void bakeStretchesOnlyTheBand() {
        // 200x472 fits the 236px draw area at scale 0.5: the band is rows 118..354 of the bitmap.
        Bitmap source = rows(200, 472);
        TallerView view = view(source);
        final int[] reported = {-1};
        view.setProgressListener(new TallerView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                reported[0] = progress;
            }
        });
        assertEquals(80, view.setProgress(80));
        int stretch = Math.round(0.6f * dp(25) / 0.5f);
        Bitmap baked = view.getCurBitmap(false);
        assertEquals(50, reported[0]);
        assertTrue(view.isChanged());
        assertEquals(472 + stretch, baked.getHeight());
        assertEquals(200, baked.getWidth());
        for (int y = 0; y < 118; y++) {
            assertEquals("row " + y, source.getPixel(7, y), baked.getPixel(7, y));
        }
        for (int y = 354; y < 472; y++) {
            assertEquals("row " + y, source.getPixel(7, y), baked.getPixel(7, y + stretch));
        }
        int middle = Color.red(baked.getPixel(7, 118 + (236 + stretch) / 2));
        assertEquals(Color.red(source.getPixel(7, 236)), middle, 2);

        view.reset();
        assertSame(source, view.getCurBitmap(false));
        assertFalse(view.isChanged());

        // Upper handle dragged below the lower one: the band between them is stretched.
        float upper = dp(32) + 59, lower = dp(32) + 177;
        drag(view, upper, lower + 40);
        view.setProgress(80);
        baked = view.getCurBitmap(false);
        assertTrue(view.isChanged());
        assertEquals(472 + stretch, baked.getHeight());
        for (int y = 0; y < 354; y++) {
            assertEquals("row " + y, source.getPixel(7, y), baked.getPixel(7, y));
        }
        for (int y = 434; y < 472; y++) {
            assertEquals("row " + y, source.getPixel(7, y), baked.getPixel(7, y + stretch));
        }
    }

    /** A new size after a bake fits the baked, taller bitmap into the draw area, not the source's size. */
    @Test
    public void relayoutAfterABakeFitsTheBakedBitmap() {
        TallerView view = view(rows(200, 472));
        view.setProgress(80);
        Bitmap baked = view.getCurBitmap(false);
        view.layout(0, 0, W, H + 40);
        view.reInit();
        RectF shown = new RectF(0, 0, baked.getWidth(), baked.getHeight());
        view.getMatrix().mapRect(shown);
        assertEquals(dp(32), shown.top, 1);
        assertEquals(H + 40 - dp(32), shown.bottom, 1);
    }

    private static TallerView view(Bitmap bitmap) {
        TallerView view = new TallerView(MyApplication.getApplication());
        view.layout(0, 0, W, H);
        view.setImageBitmap(bitmap);
        return view;
    }

    /** Each row its own colour: red and green count the row. */
    private static Bitmap rows(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, Color.rgb(y / 2, y % 2 * 255, 0));
            }
        }
        return bitmap;
    }

    private static void drag(TallerView view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to, 0));
    }

    private static int dp(float dp) {
        return AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), dp);
    }
}
