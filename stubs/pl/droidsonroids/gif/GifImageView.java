// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView, whose native decoder
// cannot load on this host: a plain ImageView that shows a GIF resource's first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A GIF (or other picture file) is decoded to its first frame; other resources go to
     * ImageView.
     */
    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            super.setImageResource(resId);
        }
    }
}
