// Stand-in for the modified PhotoView library (com.github.chrisbanes.photoview) that the app was
// built against: the touch handler of PhotoView. One finger pans, two fingers pinch-zoom between 1
// and the maximum scale, a double tap zooms (medium, maximum, back to 1); the picture is kept
// centred when smaller than the view and without gaps when larger.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f;

    private final ImageView imageView;
    /** Fits the drawable to the view. */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;
    float mediumScale = 1.75f;
    float maxScale = 3f;
    OnMatrixChangedListener matrixChangeListener;
    OnSingleFlingListener singleFlingListener;
    OnPhotoTapListener photoTapListener;

    PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (singleFlingListener == null || getScale() > MIN_SCALE || e1 == null
                        || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                    return false;
                }
                return singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < mediumScale ? mediumScale : scale < maxScale ? maxScale : MIN_SCALE;
                // The zoom jumps straight to the target in this stub; the library animates it
                // there.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A lifting pointer no longer counts, so the focus and span go on from the others.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        int count = 0;
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                focusX += ev.getX(i);
                focusY += ev.getY(i);
                count++;
            }
        }
        focusX /= count;
        focusY /= count;
        float span = 0;
        if (count > 1) {
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    span += (float) Math.hypot(ev.getX(i) - focusX, ev.getY(i) - focusY);
                }
            }
            span /= count;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Panning only follows the fingers in this stub; unlike the library, a fast drag that
            // ends in a fling does not keep the picture sliding.
            suppMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            if (count > 1 && lastSpan > 0) {
                float scale = getScale();
                // This stub clamps the factor on every move, so the zoom never leaves 1..maxScale;
                // the library lets a pinch go past the limits and animates back to them when the
                // fingers lift.
                float factor = Math.max(MIN_SCALE / scale, Math.min(maxScale / scale, span / lastSpan));
                suppMatrix.postScale(factor, factor, focusX, focusY);
            }
            checkAndDisplayMatrix();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update(true);
        }
    }

    /**
     * Fits the picture afresh: zoom 1, centred.
     */
    public void h() {
        update(true);
    }

    /**
     * Fits the current drawable to the view; reset also drops the zoom and pan.
     */
    void update(boolean reset) {
        if (reset) {
            suppMatrix.reset();
        }
        Drawable drawable = imageView.getDrawable();
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        checkAndDisplayMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The shown picture in view coordinates, or null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        RectF shown = getDisplayRect();
        imageView.setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(shown);
        }
    }

    private int getViewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
