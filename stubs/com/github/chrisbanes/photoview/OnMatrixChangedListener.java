// Stand-in for the modified PhotoView library (com.github.chrisbanes.photoview) that the app was
// built against: told the shown picture's rect, in view coordinates, after every matrix change.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
