package com.jalnobex.bodyshape.editor.photo.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.jalnobex.bodyshape.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SexyItemTest {
    private static final float E = 0.01f;
    private AllBean.SexyItem item;
    private float handle;

    @Before
    public void setUp() {
        // A 400 x 300 view: the circle sits in its middle, radius 300 / 4.
        item = new AllBean.SexyItem(new RectF(0, 0, 400, 300));
        Drawable spend = RuntimeEnvironment.getApplication().getResources().getDrawable(R.mipmap.sexy_spend);
        handle = spend.getIntrinsicWidth();
    }

    private static float[] map(Matrix matrix, float x, float y) {
        float[] pt = {x, y};
        matrix.mapPoints(pt);
        return pt;
    }

    @Test
    public void hitAreasFollowTheTurn() {
        assertRect(125, 75, 275, 225, item.getRect());
        RectF control = item.getControlRect();
        assertRect(275 - handle / 2, 225 - handle / 2, 275 + handle / 2, 225 + handle / 2, control);
        float[] pt = map(item.getInvertMatrix(), 275, 225);
        assertTrue(item.getControlRect().contains(pt[0], pt[1]));
        pt = map(item.getInvertMatrix(), 200, 150);
        assertTrue(item.getRect().contains(pt[0], pt[1]));
        assertFalse(item.getControlRect().contains(pt[0], pt[1]));

        // Turned a quarter (the handle dragged from the lower right to the lower left corner), the
        // handle is drawn at the lower left: a touch there maps onto the control rect, and a touch
        // at the old lower right corner no longer does.
        item.scaleAndRotate(275, 225, 125, 225);
        assertEquals(90, item.getRotation(), E);
        pt = map(item.getInvertMatrix(), 125, 225);
        assertTrue(item.getControlRect().contains(pt[0], pt[1]));
        pt = map(item.getInvertMatrix(), 275, 225);
        assertFalse(item.getControlRect().contains(pt[0], pt[1]));
    }

    @Test
    public void moveScaleAndTurn() {
        item.move(30, -20);
        assertRect(155, 55, 305, 205, item.getRect());
        assertEquals(305, item.getControlRect().centerX(), E);
        assertEquals(205, item.getControlRect().centerY(), E);

        // The handle goes from 75 right of the centre (230, 130) to 150 below it: twice as far, a
        // quarter turn; the centre stays.
        item.scaleAndRotate(305, 130, 230, 280);
        assertRect(80, -20, 380, 280, item.getRect());
        assertEquals(90, item.getRotation(), E);
        // Back to the same distance and turned back a little: a third of the size, -45 degrees.
        item.scaleAndRotate(230, 280, 280, 180);
        assertEquals(150 * Math.sqrt(2) / 3, item.getRect().width() / 2, 0.1);
        assertEquals(45, item.getRotation(), E);
        // Whole turns on one drag are dropped when it ends.
        for (int i = 0; i < 4; i++) {
            item.scaleAndRotate(330, 130, 230, 230);
        }
        item.finishTransform();
        assertEquals(45, item.getRotation(), E);
        assertEquals(230, item.getRect().centerX(), E);
        assertEquals(130, item.getRect().centerY(), E);
    }

    @Test
    public void staysOnThePictureWhenItZooms() {
        Matrix fit = new Matrix();
        fit.setScale(0.5f, 0.5f);
        item.setMatrix(fit);
        fit.setScale(2, 0.5f); // the matrix passed in is not kept: later changes to it do not count
        // Zoomed twice about the view's top left and panned by (10, 20): the centre (200, 150) is
        // picture point (400, 300), now shown at (410, 320), and the radius doubles.
        Matrix zoomed = new Matrix();
        zoomed.setScale(1, 1);
        zoomed.postTranslate(10, 20);
        RectF view = new RectF(0, 0, 400, 300);
        item.update(new RectF(0, 0, 800, 600), view, zoomed, new Matrix(), view);
        assertRect(260, 170, 560, 470, item.getRect());
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, E);
        assertEquals(t, rect.top, E);
        assertEquals(r, rect.right, E);
        assertEquals(b, rect.bottom, E);
    }
}
