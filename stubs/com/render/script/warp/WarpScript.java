// Stand-in for the app's RenderScript kernel com.render.script.warp.WarpScript (generated from its
// .rs source, not available here): the swell, computed in plain Java. Pixels within radius of the
// centre (centerX + offsetX, centerY) are sampled closer to it, by strength (0 none, 1 the most)
// times (1 - d^2/r^2)^2, so the middle grows and the rim stays put; all others are copied.
package com.render.script.warp;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

public class WarpScript {

    private Allocation input;
    private float centerX;
    private float centerY;
    private float radius;
    private float offsetX;
    private double strength;
    private int width;
    private int height;

    public WarpScript(RenderScript rs) {
    }

    /** The allocation the warped pixels are sampled from. */
    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Moves the centre of the swell along x. */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * out = in, except inside the circle, where each pixel p is input at c + (p - c) * (1 - strength
     * * (1 - d^2/r^2)^2).
     */
    public void forEachRoot(Allocation in, Allocation out) {
        int[] result = new int[width * height];
        in.copyTo(result);
        int[] source = new int[width * height];
        input.copyTo(source);
        float cx = centerX + offsetX;
        float r2 = radius * radius;
        int startY = Math.max(0, (int) Math.floor(centerY - radius));
        int endY = Math.min(height - 1, (int) Math.ceil(centerY + radius));
        int startX = Math.max(0, (int) Math.floor(cx - radius));
        int endX = Math.min(width - 1, (int) Math.ceil(cx + radius));
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                float dx = x - cx;
                float dy = y - centerY;
                float d2 = dx * dx + dy * dy;
                if (d2 >= r2) {
                    continue;
                }
                float k = 1 - d2 / r2;
                float f = (float) (1 - strength * k * k);
                result[y * width + x] = sample(source, width, height, cx + dx * f, centerY + dy * f);
            }
        }
        out.copyFrom(result);
    }

    public void destroy() {
    }

    /**
     * The colour at (x, y), mixed bilinearly from the four nearest pixels, per channel; points
     * outside the picture take its edge.
     */
    static int sample(int[] pixels, int width, int height, float x, float y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(x0 + 1, width - 1);
        int y1 = Math.min(y0 + 1, height - 1);
        float fx = x - x0;
        float fy = y - y0;
        int c00 = pixels[y0 * width + x0];
        int c10 = pixels[y0 * width + x1];
        int c01 = pixels[y1 * width + x0];
        int c11 = pixels[y1 * width + x1];
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
            float bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
            color |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return color;
    }
}
