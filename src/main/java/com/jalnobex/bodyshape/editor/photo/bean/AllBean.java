package com.jalnobex.bodyshape.editor.photo.bean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import java.util.List;

/**
 * The gallery's beans and the sexy editor's item.
 */
public class AllBean {
    /**
     * One photo of the media store. It travels to the editors as a parcelable extra; lists of it
     * sort newest date first.
     */
    public static class GalleryPhotoBean extends AllUtils.Base.MediaItem implements Parcelable, Comparable<GalleryPhotoBean> {
        private int degree;
        private MediaFormat type;

        public GalleryPhotoBean() {
        }

        protected GalleryPhotoBean(Parcel in) {
            mUri = in.readParcelable(Uri.class.getClassLoader());
            mPath = in.readString();
            mDate = in.readLong();
            mWidth = in.readInt();
            mHeight = in.readInt();
            degree = in.readInt();
            int format = in.readInt();
            type = format < 0 ? null : MediaFormat.values()[format];
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public MediaFormat getType() {
            return type;
        }

        public void setType(MediaFormat type) {
            this.type = type;
        }

        @Override
        public int compareTo(GalleryPhotoBean other) {
            return Long.compare(other.getDate(), getDate());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
            dest.writeString(mPath);
            dest.writeLong(mDate);
            dest.writeInt(mWidth);
            dest.writeInt(mHeight);
            dest.writeInt(degree);
            dest.writeInt(type == null ? -1 : type.ordinal());
        }

        public static final Creator<GalleryPhotoBean> CREATOR = new Creator<GalleryPhotoBean>() {
            @Override
            public GalleryPhotoBean createFromParcel(Parcel in) {
                return new GalleryPhotoBean(in);
            }

            @Override
            public GalleryPhotoBean[] newArray(int size) {
                return new GalleryPhotoBean[size];
            }
        };

        /**
         * The file format, told by the file name's extension.
         */
        public enum MediaFormat {
            JPEG, PNG, GIF, OTHER;

            public static MediaFormat fromPath(String path) {
                if (AllUtils.MediaTypes.isJpeg(path)) {
                    return JPEG;
                }
                if (AllUtils.MediaTypes.isPng(path)) {
                    return PNG;
                }
                if (AllUtils.MediaTypes.isGif(path)) {
                    return GIF;
                }
                return OTHER;
            }

            /**
             * The gallery lists JPEG and PNG photos only.
             */
            public static boolean isExcluded(MediaFormat type) {
                return type != JPEG && type != PNG;
            }
        }
    }

    /**
     * One date group of photos, titled e.g. "Today" or "2023-05"; groups sort newest date first.
     */
    public static class AlbumBean implements Comparable<AlbumBean> {
        private String title;
        private List<GalleryPhotoBean> photos;
        private long date;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<GalleryPhotoBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<GalleryPhotoBean> photos) {
            this.photos = photos;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        @Override
        public int compareTo(AlbumBean other) {
            return Long.compare(other.date, date);
        }
    }

    /**
     * One folder (media-store bucket): its name, bucket id, photo count and one photo's path.
     */
    public static class PhotoGroupBean {
        public String name;
        public String bucketId;
        public int count;
        public String path;
        private long date;

        public void setDate(long date) {
            this.date = date;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * The sexy editor's round item in view coordinates: a circle that is moved, scaled and turned
     * about its centre, with its handle on the lower right corner of its bounds.
     */
    public static class SexyItem {
        private final RectF rect = new RectF();
        private final RectF controlRect = new RectF();
        private final Matrix matrix = new Matrix();
        private final Matrix invertMatrix = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int controlWidth;
        private final int controlHeight;
        private float rotation;
        private boolean selected;

        /**
         * A circle centred in viewRect, its radius a quarter of the shorter side.
         */
        public SexyItem(RectF viewRect) {
            Drawable control = MyApplication.getApplication().getResources().getDrawable(R.mipmap.sexy_spend);
            controlWidth = control.getIntrinsicWidth();
            controlHeight = control.getIntrinsicHeight();
            setCircle(viewRect.centerX(), viewRect.centerY(), Math.min(viewRect.width(), viewRect.height()) / 4);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2));
        }

        private void setCircle(float centerX, float centerY, float radius) {
            rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }

        /**
         * Records the image matrix the item is placed under.
         */
        public void setMatrix(Matrix imageMatrix) {
            matrix.set(imageMatrix);
        }

        /**
         * Keeps the item on the same part of the picture: the centre goes back through the recorded
         * matrix into the picture and out through the new one, and the radius scales with it.
         */
        public void update(RectF imageBounds, RectF displayRect, Matrix imageMatrix, Matrix baseMatrix, RectF viewRect) {
            Matrix change = new Matrix();
            matrix.invert(change);
            change.postConcat(imageMatrix);
            float[] center = {rect.centerX(), rect.centerY()};
            change.mapPoints(center);
            setCircle(center[0], center[1], change.mapRadius(rect.width() / 2));
            matrix.set(imageMatrix);
        }

        /**
         * Draws the highlight circle, clipped to the shown picture.
         */
        public void draw(Canvas canvas, RectF viewRect, RectF frameRect) {
            int saveCount = canvas.save();
            canvas.clipRect(frameRect);
            paint.setAlpha(selected ? 255 : 160);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            canvas.restoreToCount(saveCount);
        }

        public RectF getRect() {
            return rect;
        }

        /**
         * The handle: a square of the sexy_spend drawable's size centred on the lower right corner
         * of the circle's bounds, in the item's unturned frame.
         */
        public RectF getControlRect() {
            controlRect.set(rect.right - controlWidth / 2f, rect.bottom - controlHeight / 2f,
                    rect.right + controlWidth / 2f, rect.bottom + controlHeight / 2f);
            return controlRect;
        }

        public float getRotation() {
            return rotation;
        }

        /**
         * Maps a view point into the item's unturned frame.
         */
        public Matrix getInvertMatrix() {
            invertMatrix.setRotate(-rotation, rect.centerX(), rect.centerY());
            return invertMatrix;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void move(float dx, float dy) {
            rect.offset(dx, dy);
        }

        /**
         * The handle moved from (x0, y0) to (x1, y1): scales about the centre by the ratio of their
         * distances from it and turns by the angle between them.
         */
        public void scaleAndRotate(float x0, float y0, float x1, float y1) {
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            float scale = (float) (Math.hypot(x1 - centerX, y1 - centerY) / Math.hypot(x0 - centerX, y0 - centerY));
            setCircle(centerX, centerY, rect.width() / 2 * scale);
            rotation += (float) Math.toDegrees(Math.atan2(y1 - centerY, x1 - centerX) - Math.atan2(y0 - centerY, x0 - centerX));
        }

        /**
         * Ends a handle drag, keeping the rotation within one turn.
         */
        public void finishTransform() {
            rotation %= 360;
        }
    }
}
