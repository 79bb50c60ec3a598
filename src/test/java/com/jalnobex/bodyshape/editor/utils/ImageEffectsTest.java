package com.jalnobex.bodyshape.editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalnobex.bodyshape.editor.function.slim.SlimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The warps behind the editors: the slim push moves the picture fully at its circles' centres and
 * not at all at their rims; the swell pulls towards its centre by the strength.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectsTest {

    /** Red rises 2 per pixel to the right, green 2 per pixel down. */
    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                bitmap.setPixel(x, y, Color.rgb(2 * x, 2 * y, 0));
            }
        }
        return bitmap;
    }

    private static SlimView.StrokeOperation operation(double x, double y, double radius, double stepX, double stepY) {
        SlimView.StrokeOperation operation = new SlimView.StrokeOperation();
        operation.offsetX = x;
        operation.offsetY = y;
        operation.radius = radius;
        operation.radiusSquared = radius * radius;
        operation.stepX = stepX;
        operation.stepY = stepY;
        return operation;
    }

    @Test
    public void regionBlur_pushesAlongTheStepsFullyAtTheCentresAndNotBeyondTheRim() {
        Bitmap source = gradient();
        // Nine circles of radius 20 centred at x = 40, 42, ... 56 on row 50, each pushing 2 px right.
        Bitmap out = AllUtils.ImageEffects.applyRegionBlur(RuntimeEnvironment.getApplication(),
                source.copy(Bitmap.Config.ARGB_8888, true), operation(40, 50, 20, 2, 0));
        // The first centre is pushed by every step that covers it: the picture came from the left.
        int moved = 2 * 40 - Color.red(out.getPixel(40, 50));
        assertTrue("moved " + moved, moved >= 2 * 2 * 4);
        assertEquals(100, Color.green(out.getPixel(40, 50)));
        // Further out less, and nothing past the rims of the first and last circle.
        assertTrue(2 * 24 - Color.red(out.getPixel(24, 50)) < moved / 2);
        for (int[] p : new int[][]{{19, 50}, {77, 50}, {40, 29}, {56, 71}, {5, 95}}) {
            assertEquals(source.getPixel(p[0], p[1]), out.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void blur_swellsAroundTheOperationPointByTheStrength() {
        Bitmap none = AllUtils.ImageEffects.applyBlur(RuntimeEnvironment.getApplication(),
                gradient(), operation(50, 40, 20, 0, 0), 0);
        assertTrue(gradient().sameAs(none));

        Bitmap out = AllUtils.ImageEffects.applyBlur(RuntimeEnvironment.getApplication(),
                gradient(), operation(50, 40, 20, 0, 0), 0.8);
        // The centre stays; the pixels around it show what lay nearer to it.
        assertEquals(Color.rgb(100, 80, 0), out.getPixel(50, 40));
        assertTrue(Color.red(out.getPixel(58, 40)) < 116 && Color.red(out.getPixel(42, 40)) > 84);
        assertTrue(Color.green(out.getPixel(50, 48)) < 96 && Color.green(out.getPixel(50, 32)) > 64);
        for (int[] p : new int[][]{{71, 40}, {29, 40}, {50, 61}, {50, 19}}) {
            assertEquals(Color.rgb(2 * p[0], 2 * p[1], 0), out.getPixel(p[0], p[1]));
        }
    }
}
