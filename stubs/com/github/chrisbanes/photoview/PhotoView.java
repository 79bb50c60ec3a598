// Stand-in for the modified PhotoView library (com.github.chrisbanes.photoview) that the app was
// built against: an ImageView with scale type MATRIX whose image matrix fits the picture to the
// view (fit-center) and then applies the zoom and pan of its touch handler, the field `a`.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * The touch handler: the views hand it their events. It keeps the zoom and pan and sets the
     * image matrix.
     */
    public PhotoViewAttacher a;
    private boolean fitNext;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        a = new PhotoViewAttacher(this);
        setOnTouchListener(a);
    }

    /**
     * Shows the bitmap. reset true fits it afresh; false keeps the current zoom and pan (the
     * picture is still fitted to the view by its own size).
     */
    public void setImageBitmap(Bitmap bitmap, boolean reset) {
        fitNext = reset;
        super.setImageBitmap(bitmap);
        fitNext = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (a != null) {
            a.update(fitNext);
        }
    }

    /**
     * Fits the picture afresh to the laid-out view and reports the new rect.
     */
    public void a() {
        a.h();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        a.matrixChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        a.singleFlingListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        a.photoTapListener = listener;
    }

    public void setMaximumScale(float maximumScale) {
        a.maxScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        a.mediumScale = mediumScale;
    }
}
