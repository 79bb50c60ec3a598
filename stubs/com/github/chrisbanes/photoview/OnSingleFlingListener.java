// Stand-in for the modified PhotoView library (com.github.chrisbanes.photoview) that the app was
// built against: told of a one-finger fling while the picture is not zoomed in.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
