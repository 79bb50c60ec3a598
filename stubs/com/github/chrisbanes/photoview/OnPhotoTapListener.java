// Stand-in for the modified PhotoView library (com.github.chrisbanes.photoview) that the app was
// built against: told of a tap on the picture, at x and y as fractions (0..1) of the shown picture.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
