// Stand-in for the app's RenderScript kernel com.render.script.warp.AreaWarpScript (generated from
// its .rs source, not available here): the slim push, computed in plain Java. A local translation
// warp: inside the circle around (centerX, centerY) whose radius the bounds give, each pixel p is
// input at p - w * (offsetX, offsetY) * scale, w = (1 - d^2/r^2)^2 (1 at the centre, 0 at the rim);
// pixels outside it are copied.
package com.render.script.warp;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

public class AreaWarpScript {

    private Allocation input;
    private float centerX;
    private float centerY;
    private float offsetX;
    private float offsetY;
    private float scale;
    private int width;
    private int height;
    private int left;
    private int right;
    private int top;
    private int bottom;

    public AreaWarpScript(RenderScript rs) {
    }

    /** The allocation the moved pixels are sampled from. */
    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Works inside the bounds (left..right, top..bottom, as SlimUtils sets them: centre -+ (radius
     * - 1)), whose half sizes plus one are the radii; the rest of out is in.
     */
    public void forEachRoot(Allocation in, Allocation out) {
        int[] result = new int[width * height];
        in.copyTo(result);
        int[] source = new int[width * height];
        input.copyTo(source);
        float radiusX = (right - left) / 2f + 1;
        float radiusY = (bottom - top) / 2f + 1;
        for (int y = Math.max(0, top); y <= Math.min(height - 1, bottom); y++) {
            for (int x = Math.max(0, left); x <= Math.min(width - 1, right); x++) {
                float dx = (x - centerX) / radiusX;
                float dy = (y - centerY) / radiusY;
                float t = dx * dx + dy * dy;
                if (t >= 1) {
                    continue;
                }
                float w = (1 - t) * (1 - t) * scale;
                result[y * width + x] = WarpScript.sample(source, width, height, x - w * offsetX, y - w * offsetY);
            }
        }
        out.copyFrom(result);
    }

    public void destroy() {
    }
}
