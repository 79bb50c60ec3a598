/*
 * Helpers for a photo gallery and image-warping editor. MediaStore queries build photo and album
 * beans, DateGrouper sorts photos into titled date groups, and a sectioned RecyclerView adapter
 * with its holders and divider decoration displays them. When a photo is opened, BitmapLoader
 * decodes it from its content Uri, then rotates it and fits it to the screen. To choose sampling
 * and density scaling it uses a Scaler's area ratio, the Canvas size limit and the ScreenSize
 * snapshot. ImageEffects turns slim strokes into RenderScript warps through SlimUtils, which
 * change the bitmap in place, and MediaStoreUtils saves the result as a JPEG and registers it with
 * MediaStore. A local AsyncTask runs background work on its own pools and delivers results through
 * a Handler, with shared static state in the screen size, CPU count, executors, handler and
 * media-type tables.
 */
package com.jalnobex.bodyshape.editor.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.render.script.warp.AreaWarpScript;
import com.render.script.warp.WarpScript;
import com.jalnobex.bodyshape.editor.GalleryActivity;
import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.function.slim.SlimView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shared helpers, base classes, adapters and dialogs for the gallery and editor screens.
 */
public class AllUtils {
    /**
     * Looks up the application-wide default SharedPreferences on every call, so any screen that
     * reads or writes a key through these helpers sees the same store, and values survive process
     * restarts.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk later, so a getBoolean right
     * after this call already returns the new value even if the disk write has not finished.
     */
    public static void putBoolean(String str, boolean z) {
        getPreferences().edit().putBoolean(str, z).apply();
    }

    /**
     * A key that was never written reads as false, so an unset flag cannot be told apart from one
     * explicitly stored as false.
     */
    public static boolean getBoolean(String str) {
        return getPreferences().getBoolean(str, false);
    }

    public static class Base {
        /**
         * Base for media records: file path, content Uri, pixel width and height, and a date.
         * Equality compares only the Uri, so two records for the same MediaStore row match even
         * when their paths, sizes or dates differ.
         */
        public abstract static class MediaItem {
            public long mDate;
            public int mHeight;
            public String mPath;
            public Uri mUri;
            public int mWidth;

            public Uri getUri() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mUri;
            }

            public void setUri(Uri mUri) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mUri = mUri;
            }

            public int getHeight() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mHeight;
            }

            public void setHeight(int mHeight) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mHeight = mHeight;
            }

            public int getWidth() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mWidth;
            }

            public void setWidth(int mWidth) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mWidth = mWidth;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            public long getDate() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mDate;
            }

            public void setDate(long mDate) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mDate = mDate;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            public String getPath() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mPath;
            }

            public void setPath(String mPath) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mPath = mPath;
            }

            /**
             * Returns true only when this item has a non-null Uri equal to the other item's Uri.
             * An item whose Uri is null equals nothing, not even itself, and other fields are
             * never compared.
             */
            @Override
            public boolean equals(Object obj) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (obj == null) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return false;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (!(obj instanceof MediaItem)) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return false;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MediaItem mediaItem = (MediaItem) obj;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mUri != null && mUri.equals(mediaItem.mUri);
            }
        }

        /**
         * Adapter that shows sections, each a header (view type 1) followed by its items (view type 0).
         */
        public abstract static class SectionedAdapter<C extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder>
                extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            /**
             * Adapter positions of every section header, in ascending order. getItemCount rebuilds
             * this list, and the header test, view type and binding lookups all read it, so they
             * rely on RecyclerView having called getItemCount since the data last changed.
             */
            private List<Integer> headerPositions = new ArrayList<>();

            /**
             * Linear search through the header list; boxing the position lets contains compare by
             * value.
             */
            public boolean isHeaderPosition(int i) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                return headerPositions.contains(new Integer(i));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                if (i == 1) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    return createHeaderHolder(viewGroup, i);
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                return createItemHolder(viewGroup, i);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                if (isHeaderPosition(i)) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    bindHeader((C) viewHolder, getHeaderIndex(i));
                    return;
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                // Example with sections of 3 and 2 items: headers sit at 0 and 4, and there are 7
                // positions. Position 5 passes both headers, so it is in section 1 at offset 5 - 4
                // - 1 = 0. Position 3 stops at header 4, so it is in section 0 at offset 3 - 0 - 1
                // = 2.
                int sectionForPosition = getSectionForPosition(i);
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                // With no sections getSectionForPosition returns -1, and get(-1) would throw, so
                // nothing is bound.
                if (headerPositions.size() > 0) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // Subtracting the section's header position and one more for the header row
                    // itself gives the offset inside the section.
                    int intValue = i - headerPositions.get(sectionForPosition).intValue() - 1;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    bindItem((S) viewHolder, sectionForPosition, intValue);
                }
            }

            @Override
            public int getItemViewType(int i) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (isHeaderPosition(i)) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return 1;
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                return 0;
            }

            @Override
            public int getItemCount() {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                // Clearing first matters because this runs on every count request; without it
                // header positions from earlier calls would pile up and make isHeaderPosition
                // match stale positions.
                headerPositions.clear();
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                int sectionCount = getSectionCount();
                int i = 0;
                for (int i2 = 0; i2 < sectionCount; i2++) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    if (i2 != 0) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        i++;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    headerPositions.add(new Integer(i));
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    i += getSectionItemCount(i2);
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // No sections gives an empty adapter. Otherwise i is the index of the last slot,
                // so the count is one more.
                return headerPositions.size() != 0 ? i + 1 : 0;
            }

            /**
             * A header's index in the list is its section number. A position that is not a header
             * gives -1, and an empty list gives 0.
             */
            private int getHeaderIndex(int i) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                return headerPositions.size() > 0 ? headerPositions.indexOf(new Integer(i)) : 0;
            }

            /**
             * Finds the first header past the position and returns the section before it.
             * Positions after the last header belong to the last section, and an empty list
             * returns -1.
             */
            private int getSectionForPosition(int i) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                for (int i2 = 0; i2 < headerPositions.size(); i2++) {
                    if (headerPositions.get(i2).intValue() > i) {
                        return i2 - 1;
                    }
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                return headerPositions.size() - 1;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            MyApplication.nouseFloat = 3.2555547f;
                            MyApplication.nouseBoolean = false;
                            // Uses getItemViewType, which reads the header positions from the most
                            // recent getItemCount.
                            if (SectionedAdapter.this.getItemViewType(i) == 1) {
                                return ((GridLayoutManager) layoutManager).getSpanCount();
                            }
                            return 1;
                        }
                    });
                }
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
                if (isHeaderPosition(viewHolder.getLayoutPosition())) {
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        MyApplication.nouseFloat = 3.2555547f;
                        MyApplication.nouseBoolean = false;
                        StaggeredGridLayoutManager.LayoutParams layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                        MyApplication.nouseFloat = 3.2555547f;
                        MyApplication.nouseBoolean = false;
                        layoutParams2.setFullSpan(true);
                    }
                }
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
            }

            /**
             * Number of sections. Zero makes the adapter empty.
             */
            public abstract int getSectionCount();

            /**
             * Item count of one section, excluding its header. It may be zero.
             */
            public abstract int getSectionItemCount(int section);

            /**
             * Receives view type 1.
             */
            public abstract C createHeaderHolder(ViewGroup viewGroup, int viewType);

            /**
             * section is the zero-based section whose header is at this position.
             */
            public abstract void bindHeader(C holder, int section);

            /**
             * position is the zero-based offset inside the section, not the adapter position.
             */
            public abstract void bindItem(S holder, int section, int position);

            /**
             * Receives every view type other than 1, which with getItemViewType here means 0.
             */
            public abstract S createItemHolder(ViewGroup viewGroup, int viewType);
        }

        /**
         * Base fragment whose view comes from getLayoutId and is set up in initViews. It stays
         * registered on the default EventBus from the first view creation until onDestroy.
         * galleryActivity stays null until a caller sets it.
         */
        public abstract static class BaseFragment extends Fragment {
            protected GalleryActivity galleryActivity;

            protected BaseFragment() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            @Override
            @Nullable
            public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // initViews runs before onCreateView returns, so views are found before
                // onViewCreated registers for events.
                initViews(inflate);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return inflate;
            }

            @Override
            public void onViewCreated(View view, @Nullable Bundle bundle) {
                super.onViewCreated(view, bundle);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // EventBus.register throws when the class and its superclasses have no @Subscribe
                // method, so every subclass needs at least one. Registering again while still
                // registered also throws, and a view made again after onDestroyView (back stack,
                // detach and attach) comes here again, while the unregister happens only in
                // onDestroy.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            /**
             * Returns null until setGalleryActivity has been called.
             */
            public Activity getGalleryActivity() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return galleryActivity;
            }

            public void setGalleryActivity(GalleryActivity galleryActivity) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.galleryActivity = galleryActivity;
            }

            @Override
            public void onDestroy() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                super.onDestroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                EventBus.getDefault().unregister(this);
            }

            protected abstract int getLayoutId();

            public abstract void initViews(View view);
        }
    }

    /**
     * Draws the line_drawable below and to the right of each visible child, and reserves room for
     * it through getItemOffsets based on row and column position.
     */
    public static class AppsAddItemSpaceDec extends RecyclerView.ItemDecoration {
        /**
         * Its intrinsic width and height are used as the line thickness both for drawing and for
         * the reserved offsets, so the drawable needs an intrinsic size.
         */
        private Drawable divider;

        public AppsAddItemSpaceDec(Context context) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Loaded once per decoration instance and shared by all children.
            divider = context.getResources().getDrawable(R.drawable.line_drawable);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            drawVerticalDividers(canvas, recyclerView);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            drawHorizontalDividers(canvas, recyclerView);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * For grids, a header (type 1) reports 1 and an item (type 0) reports the span count; any
         * other type also gets the span count. Staggered grids always give their span count, and
         * any other layout manager gets -1. The result feeds the row and column tests in
         * getItemOffsets.
         */
        private int getSpanCountForItem(RecyclerView recyclerView, int i) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int spanCount;
            if (layoutManager instanceof GridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (recyclerView.getAdapter().getItemViewType(i) == 1) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return 1;
                }
                if (recyclerView.getAdapter().getItemViewType(i) == 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return ((GridLayoutManager) layoutManager).getSpanCount();
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            } else {
                spanCount = -1;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return spanCount;
        }

        /**
         * Draws a line under each child, from the child's left margin edge to its right margin
         * edge plus one divider width so it also covers the corner below the right-hand line.
         * Example: child left 0, right 100, bottom 200, no margins, 2x2 divider gives bounds
         * 0,200,102,202.
         */
        public void drawVerticalDividers(Canvas canvas, RecyclerView recyclerView) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                View childAt = recyclerView.getChildAt(i);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int left = childAt.getLeft() - layoutParams.leftMargin;
                int right = childAt.getRight() + layoutParams.rightMargin + divider.getIntrinsicWidth();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int top = childAt.getBottom() + layoutParams.bottomMargin;
                int bottom = divider.getIntrinsicHeight() + top;
                divider.setBounds(left, top, right, bottom);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                divider.draw(canvas);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }

        /**
         * Draws a strip to the right of each child, from its top margin edge to its bottom margin
         * edge. Example: right 100, top 0, bottom 200, divider width 2 gives bounds 100,0,102,200.
         */
        public void drawHorizontalDividers(Canvas canvas, RecyclerView recyclerView) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int childCount = recyclerView.getChildCount();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            for (int i = 0; i < childCount; i++) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                View childAt = recyclerView.getChildAt(i);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int top = childAt.getTop() - layoutParams.topMargin;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int bottom = childAt.getBottom() + layoutParams.bottomMargin;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int right = childAt.getRight() + layoutParams.rightMargin;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int intrinsicWidth = divider.getIntrinsicWidth() + right;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                divider.setBounds(right, top, intrinsicWidth, bottom);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                divider.draw(canvas);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }

        /**
         * Arguments are the adapter position, the span count from getSpanCountForItem and the
         * total item count. A header always counts as last. In a grid or vertical staggered grid
         * the test is (position + 1) % span == 0, so with span 3 positions 2, 5 and 8 match.
         */
        private boolean isLastRow(RecyclerView recyclerView, int i, int i2, int i3) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (recyclerView.getAdapter().getItemViewType(i) == 1) {
                return true;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (layoutManager instanceof GridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if ((i + 1) % i2 == 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // In the horizontal case, itemCount 10 with span 3 matches positions 9 and up.
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                    if ((i + 1) % i2 == 0) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        return true;
                    }
                } else if (i >= i3 - i3 % i2) {
                    return true;
                }
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }

        /**
         * In a grid or vertical staggered grid, positions from itemCount - itemCount % span onward
         * match. With 10 items and span 3 that is only position 9, and with 9 items none match.
         * Headers get span 1 from getSpanCountForItem, so the bound equals itemCount and a header
         * never matches. A horizontal staggered grid uses the (position + 1) % span test instead.
         */
        private boolean isLastColumn(RecyclerView recyclerView, int i, int i2, int i3) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (i >= i3 - i3 % i2) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if (i >= i3 - i3 % i2) {
                        return true;
                    }
                } else {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if ((i + 1) % i2 == 0) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * RecyclerView reaches this older overload through the default four-argument
         * getItemOffsets, which passes the child's layout position. Column is tested before row,
         * so a position matching both gets only a right offset. Grid with span 3 and 10 items:
         * position 9 gets right only, position 5 gets bottom only, position 4 gets both, and a
         * header gets bottom only.
         */
        @Override
        public void getItemOffsets(Rect rect, int i, RecyclerView recyclerView) {
            int spanCountForItem = getSpanCountForItem(recyclerView, i);
            int itemCount = recyclerView.getAdapter().getItemCount();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (isLastColumn(recyclerView, i, spanCountForItem, itemCount)) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                rect.set(0, 0, divider.getIntrinsicWidth(), 0);
            } else if (isLastRow(recyclerView, i, spanCountForItem, itemCount)) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                rect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                rect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }
    }

    /**
     * Album cover cell: loads the group's image path with rounded corners into iv_gall and shows
     * the name followed by the count.
     */
    public static class GalleryHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;

        public GalleryHolder(@NonNull View view) {
            super(view);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            imageView = (ImageView) view.findViewById(R.id.iv_gall);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            nameView = (TextView) view.findViewById(R.id.tv_gall_name);
        }

        public void bind(Context context, AllBean.PhotoGroupBean photoGroupBean) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseBoolean = false;
            // 6 dp is converted on every bind using the application context, for example 18 px at
            // density 3.0.
            RoundedCorners transformation = new RoundedCorners(DensityUtils.dpToPx(MyApplication.getApplication(), 6.0f));
            MyApplication.nouseBoolean = false;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            RequestOptions requestOptions = RequestOptions.bitmapTransform(transformation).placeholder(R.drawable.bg_color);
            MyApplication.nouseBoolean = false;
            // Glide shows the placeholder first, then a 10 % size thumbnail, then the full image,
            // tied to the lifecycle of the given context.
            Glide.with(context).asBitmap().apply(requestOptions).thumbnail(0.1f).load(photoGroupBean.getPath()).into(imageView);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // For example, name "Camera" with count 12 shows "Camera(12)".
            nameView.setText(photoGroupBean.name + "(" + photoGroupBean.count + ")");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * Section header cell that shows the album title; the index argument of bind is not read.
         */
        public static class GroupHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;

            public GroupHolder(@NonNull View view) {
                super(view);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                titleView = (TextView) view.findViewById(R.id.tv_group_name);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            public void bind(Context context, int i, AllBean.AlbumBean albumBean) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                titleView.setText(albumBean.getTitle());
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
            }
        }

        /**
         * Photo grid cell that uses the same rounded, placeholder-backed Glide request as the
         * album cover. The layout it is built from needs an ImageView with id iv_gall.
         */
        public static class PhotoHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public PhotoHolder(@NonNull View view) {
                super(view);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                imageView = (ImageView) view.findViewById(R.id.iv_gall);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }

            public void bind(Context context, AllBean.GalleryPhotoBean galleryPhotoBean) {
                MyApplication.nouseBoolean = false;
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(MyApplication.getApplication(), 6.0f)))
                        .placeholder(R.drawable.bg_color);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Glide.with(context).asBitmap().apply(requestOptions).load(galleryPhotoBean.getPath()).thumbnail(0.1f).into(imageView);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }
    }

    /**
     * Creates a Scaler by instantiating the class a ScaleLevel names.
     */
    public static class ScalerFactory {
        public static Scaler createScaler(ScaleLevel scaleLevel) {
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a null level or a class that is not a Scaler, is printed and replaced by a new
                // DefaultScaler, so callers always receive a non-null Scaler.
                return (Scaler) scaleLevel.getScalerClass().newInstance();
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return new DefaultScaler();
            }
        }

        /**
         * Picks a downscale factor from the decoded size, the screen resolution and the available heap.
         */
        public static class DefaultScaler implements Scaler {
            /**
             * Fixed once when the class loads: true when the VM heap limit is at least 536870912
             * bytes, that is 512 MiB.
             */
            private static boolean largeHeap = Runtime.getRuntime().maxMemory() >= 536870912L;
            int scaleMode = 1;
            int scaleStep = 1;

            @Override
            public float scale(int width, int height) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // int arithmetic, so images above 536870911 pixels wrap around before the
                // comparison.
                int bytes = width * height * 4;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // The full-HD test comes first because any screen that passes it also passes the
                // HD test. Example: a 4000x3000 photo is 48000000 bytes; with a large heap,
                // 48000000 / 12441600 ≈ 3.86, and with a small heap / 8294400 ≈ 5.79.
                if (isFullHdScreen()) {
                    if (largeHeap) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        float size = bytes;
                        if (size > 1.24416E07f) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            return size / 1.24416E07f;
                        }
                    } else {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        float size = bytes;
                        if (size > 8.2944E06f) {
                            return size / 8.2944E06f;
                        }
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } else if (isHdScreen()) {
                    if (largeHeap) {
                        scaleMode = 1;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        float size = bytes;
                        if (size > 1.10592E07f) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            return size / 1.10592E07f;
                        }
                    } else {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        float size = bytes;
                        if (size > 7.3728E06f) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            return size / 7.3728E06f;
                        }
                    }
                } else if (largeHeap) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    float limit = ScreenSize.screenWidth * ScreenSize.screenHeight * 4 * 4;
                    float size = bytes;
                    if (size > limit) {
                        return size / limit;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } else {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    float limit = ScreenSize.screenWidth * ScreenSize.screenHeight * 4 * 2.0f;
                    float size = bytes;
                    if (size > limit) {
                        MyApplication.nouseFloat = 3.2555547f;
                        return size / limit;
                    }
                }
                return 1.0f;
            }

            /**
             * True when the stored screen area is at least 0.7 × 921600 = 645120 pixels: 768x1024
             * passes, 600x1024 does not. Reading ScreenSize here triggers its one-time
             * initialization.
             */
            private static boolean isHdScreen() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int pixels = ScreenSize.screenWidth * ScreenSize.screenHeight;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (pixels >= 921600 * 0.7) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return true;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return false;
            }

            /**
             * True when the screen area is at least 0.7 × 2073600 = 1451520 pixels: 1080x1440
             * passes, 800x1280 does not, though that one passes isHdScreen.
             */
            private static boolean isFullHdScreen() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int pixels = ScreenSize.screenWidth * ScreenSize.screenHeight;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (pixels >= 2073600 * 0.7) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    return true;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return false;
            }
        }

        /**
         * Maps a level to the Scaler class that createScaler instantiates; HIGH, the only level,
         * maps to DefaultScaler.
         */
        public enum ScaleLevel {
            HIGH(DefaultScaler.class);

            private Class scalerClass;

            ScaleLevel(Class scalerClass) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.scalerClass = scalerClass;
            }

            public Class getScalerClass() {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return scalerClass;
            }
        }
    }

    public static class SlimUtils {
        /**
         * Uses window coordinates, not screen coordinates. A view at 20,100 of size 300x400 gives
         * 20,100,320,500. Before layout the size is zero, so the rect collapses to the view's
         * position.
         */
        public static RectF getViewRect(View view) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int[] location = new int[2];
            view.getLocationInWindow(location);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int left = location[0];
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int top = location[1];
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            RectF rectF = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return rectF;
        }

        /**
         * Synchronized on SlimUtils, so this method and applyAreaWarp never run at the same time.
         * Each call creates its own RenderScript context, runs WarpScript over the whole bitmap
         * and copies the output back into the same bitmap. The return value is always the object
         * passed in, changed in place once copyTo has run.
         */
        public static synchronized Bitmap applyWarp(Context context, Bitmap bitmap, SlimView.WarpParams params, double strength) {
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                RenderScript script = RenderScript.create(context);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Allocation input = Allocation.createFromBitmap(script, bitmap);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Type type = input.getType();
                // A separate output of the same Type keeps the kernel's writes out of the
                // allocation passed to setInput.
                Allocation output = Allocation.createTyped(script, type);
                WarpScript warpScript = new WarpScript(script);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.setInput(input);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.setCenterX(params.centerX);
                warpScript.setCenterY(params.centerY);
                warpScript.setRadius(params.radius);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.setOffsetX(params.offsetX);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.setStrength(strength);
                warpScript.setWidth(bitmap.getWidth());
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.setHeight(bitmap.getHeight());
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.forEachRoot(input, output);
                // From here the caller's bitmap holds the warped pixels.
                output.copyTo(bitmap);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                warpScript.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                type.destroy();
                script.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                input.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                output.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // Failures are swallowed without logging; the caller gets its bitmap back and
                // cannot tell whether the warp ran.
                th.getStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            return bitmap;
        }

        /**
         * Works like applyWarp but with AreaWarpScript, which also takes a vertical offset and a
         * scale and is limited to a box around the centre. Shares the class lock with applyWarp
         * and returns the same bitmap, warped in place.
         */
        public static synchronized Bitmap applyAreaWarp(Context context, Bitmap bitmap, SlimView.WarpParams params) {
            try {
                int width = bitmap.getWidth();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int height = bitmap.getHeight();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                RenderScript script = RenderScript.create(context);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Allocation input = Allocation.createFromBitmap(script, bitmap);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Type type = input.getType();
                Allocation output = Allocation.createTyped(script, type);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                AreaWarpScript areaWarpScript = new AreaWarpScript(script);
                areaWarpScript.setInput(input);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setCenterX(params.centerX);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setCenterY(params.centerY);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setOffsetX(params.offsetX);
                areaWarpScript.setOffsetY(params.offsetY);
                areaWarpScript.setScale(params.scale);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setWidth(width);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setHeight(height);
                // Limit the kernel to the square around the touch circle.
                areaWarpScript.setLeft((int) (params.centerX - params.radius + 1.0));
                // The casts truncate toward zero. Example: centre 100,50.5 with radius 30 gives
                // left 71, right 129, top 21, bottom 79.
                areaWarpScript.setRight((int) (params.centerX + params.radius - 1.0));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.setTop((int) (params.centerY - params.radius + 1.0));
                areaWarpScript.setBottom((int) (params.centerY + params.radius - 1.0));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.forEachRoot(input, output);
                output.copyTo(bitmap);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                areaWarpScript.destroy();
                type.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                script.destroy();
                input.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                output.destroy();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            return bitmap;
        }
    }

    /**
     * Converts SlimView stroke data into WarpParams and hands the work to SlimUtils.
     */
    public static class ImageEffects {
        public static RectF getWindowBounds(View view) {
            return SlimUtils.getViewRect(view);
        }

        /**
         * The slim push: nine area warps, the n-th centred n steps on from the stroke's point and
         * each shifting its circle by one step.
         */
        public static Bitmap applyRegionBlur(Context context, Bitmap bitmap, SlimView.StrokeOperation operation) {
            // Pass i is centred at offset + step × i. Offset 100,200 with step 4,-2 gives centres
            // 100,200, then 104,198, up to 132,184. applyAreaWarp returns the bitmap it received,
            // so all nine passes pile up in place on the caller's bitmap.
            for (int i = 0; i < 9; i++) {
                SlimView.WarpParams params = new SlimView.WarpParams();
                params.centerX = (float) (operation.offsetX + operation.stepX * i);
                params.centerY = (float) (operation.offsetY + operation.stepY * i);
                params.offsetX = (float) operation.stepX;
                params.offsetY = (float) operation.stepY;
                params.radius = (float) operation.radius;
                // Each pass keeps scale 1 and the stroke's radius; only the centre moves.
                params.scale = 1f;
                bitmap = SlimUtils.applyAreaWarp(context, bitmap, params);
            }
            return bitmap;
        }

        /**
         * The sexy swell: one warp centred on the operation's point with its radius.
         */
        public static Bitmap applyBlur(Context context, Bitmap bitmap, SlimView.StrokeOperation operation, double strength) {
            // offsetX is not set here, so applyWarp receives whatever value a new WarpParams
            // holds.
            SlimView.WarpParams params = new SlimView.WarpParams();
            params.centerX = (float) operation.offsetX;
            params.centerY = (float) operation.offsetY;
            params.radius = (float) operation.radius;
            return SlimUtils.applyWarp(context, bitmap, params, strength);
        }
    }

    public interface StateListener {
        void onHide(boolean z);

        void onShow(boolean z);
    }

    public static class ProgressDialogs {
        /**
         * z makes the dialog cancelable with back, and z2 lets a touch outside cancel it. The
         * dialog is returned already showing, so the caller only dismisses it. The context must be
         * able to host a window, for example an Activity.
         */
        public static ProgressDialog createProgressDialog(Context context, boolean z, boolean z2) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            View inflate = LayoutInflater.from(context).inflate(R.layout.progress_bar, null, false);
            ProgressDialog progressDialog = new ProgressDialog(context, 1);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(z);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            progressDialog.setCanceledOnTouchOutside(z2);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            layoutParams.gravity = Gravity.CENTER;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // show() must come first: the dialog builds its own views when first shown, and a
            // content view set earlier would be replaced. The progress_bar layout then takes over,
            // full width, wrapping its height, centred.
            progressDialog.show();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            progressDialog.setContentView(inflate, layoutParams);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return progressDialog;
        }
    }

    /**
     * Guide dialog showing a GIF, a title, a text and a button that dismisses it. Views are
     * inflated in the constructor, so setContent works before show.
     */
    public static class GifGuideDialog extends Dialog implements View.OnClickListener {
        private GifImageView imageView;
        private TextView titleView;
        private TextView contentView;
        private TextView buttonView;
        private final Context context;

        public GifGuideDialog(@NonNull Context context) {
            super(context, R.style.gigGuideTheme);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            this.context = context;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            initViews();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        private void initViews() {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            View inflate = LayoutInflater.from(context).inflate(R.layout.gif_guide_dialog, null);
            imageView = (GifImageView) inflate.findViewById(R.id.guide_imgview);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            titleView = (TextView) inflate.findViewById(R.id.guide_title);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            contentView = (TextView) inflate.findViewById(R.id.guide_content);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            buttonView = (TextView) inflate.findViewById(R.id.guide_button);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            buttonView.setOnClickListener(this);
            setContentView(inflate);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            setCancelable(true);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Back cancels the dialog but a touch outside does not.
            setCanceledOnTouchOutside(false);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * i is the image resource shown in the GIF view; the three strings go to the title, the
         * body and the button. Each view is skipped if the layout lacks it.
         */
        public void setContent(int i, String str, String str2, String str3) {
            GifImageView gifImageView = imageView;
            if (gifImageView != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                gifImageView.setImageResource(i);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            TextView title = titleView;
            if (title != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                title.setText(str);
            }
            TextView content = contentView;
            if (content != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                content.setText(str2);
            }
            TextView button = buttonView;
            if (button != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                button.setText(str3);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (id == R.id.guide_button) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                dismiss();
            }
        }
    }

    /**
     * Paths computed once when the class loads, from external storage at that moment.
     */
    public static class StoragePaths {
        public static final String publicDcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();
        public static final String dcimCameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        /**
         * The public DCIM directory plus "Camera"; saveBitmapToGallery writes there.
         */
        public static final String cameraPath = StoragePaths.publicDcimPath + File.separator + "Camera";
    }

    /**
     * Runs doInBackground on a pool thread and delivers the result to onPostExecute or onCancelled
     * through a Handler. A task moves PENDING → RUNNING → FINISHED and can run only once. The
     * Handler is created with the Looper of whichever thread first loads this class, so that must
     * be a thread with a Looper, normally the main thread.
     */
    public abstract static class AsyncTask<Params, Progress, Result> {
        /**
         * cpuCount - 1 clamped to 2..4: 8 CPUs give 4, and 2 CPUs give 2.
         */
        private static final int corePoolSize = Math.max(2, Math.min(CpuCount.cpuCount - 1, 4));
        /**
         * Example: 8 CPUs allow up to 17 threads.
         */
        private static final int maximumPoolSize = CpuCount.cpuCount * 2 + 1;
        /**
         * Both executors share this factory, so thread names number on across them: "AsyncTask
         * #1", "#2" and so on.
         */
        private static final ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return new Thread(runnable, "AsyncTask #" + count.getAndIncrement());
            }
        };
        /**
         * Holds at most 10 waiting tasks. threadPoolExecutor grows beyond its core threads only
         * once these are full, and when all threads are busy as well, CallerRunsPolicy runs the
         * task on the thread that submitted it.
         */
        private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>(10);
        public static final Executor threadPoolExecutor;
        public static final Executor fixedPoolExecutor;
        /**
         * What execute() uses: a fixed pool of cpuCount + 1 threads whose queue is unbounded, so
         * tasks run in parallel and submissions never block.
         */
        private static volatile Executor defaultExecutor;
        private static final InternalHandler handler;
        /**
         * Volatile because it is written on the executing thread and on the handler's thread.
         */
        private volatile Status status = Status.PENDING;
        private final AtomicBoolean cancelled = new AtomicBoolean();
        /**
         * Set by the worker when it starts. internalFinish uses it so that a task whose worker ran
         * does not post its result twice.
         */
        private final AtomicBoolean taskInvoked = new AtomicBoolean();
        private final WorkerCallable<Params, Result> worker;
        /**
         * What the executor runs. Its done() fires on the thread that completes it, after
         * doInBackground or on cancellation.
         */
        private final FutureTask<Result> future;

        static {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS,
                    poolWorkQueue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
            // Core threads also expire after 30 idle seconds, so an idle pool drops to zero
            // threads.
            executor.allowCoreThreadTimeOut(true);
            threadPoolExecutor = executor;
            fixedPoolExecutor = Executors.newFixedThreadPool(CpuCount.cpuCount + 1, threadFactory);
            defaultExecutor = fixedPoolExecutor;
            // Bound to the Looper of the thread running this static block.
            handler = new InternalHandler();
        }

        public AsyncTask() {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            worker = new WorkerCallable<Params, Result>() {
                @Override
                public Result call() {
                    // Set before doInBackground starts, so any later done() knows a result has
                    // already been posted.
                    AsyncTask.this.taskInvoked.set(true);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // The pool thread keeps this priority for later tasks.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // The result is posted from the worker thread as soon as doInBackground
                    // returns.
                    return postResult(doInBackground(params));
                }
            };
            future = new FutureTask<Result>(worker) {
                @Override
                protected void done() {
                    try {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        // done() runs only after completion, so this get() returns immediately
                        // without blocking.
                        AsyncTask.this.internalFinish(AsyncTask.this.get());
                    } catch (InterruptedException e) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        // Only logged; nothing extra is posted.
                        Log.w("AsyncTask", e);
                    } catch (ExecutionException e) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        // An exception from doInBackground is rethrown on the executor thread,
                        // not on the thread that called execute.
                        throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                    } catch (CancellationException e) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        AsyncTask.this.internalFinish(null);
                    }
                }
            };
        }

        /**
         * Posts only when the worker never started; otherwise call() already posted, and each task
         * reaches finishTask through one path.
         */
        private void internalFinish(Result result) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (!taskInvoked.get()) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                postResult(result);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }

        /**
         * Sends message 1 with the task and result to the handler, and returns the result
         * unchanged so call() can also hand it to the future.
         */
        private Result postResult(Result result) {
            handler.obtainMessage(1, new AsyncTaskResult(this, result)).sendToTarget();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return result;
        }

        /**
         * Runs on the thread calling execute, before the task is submitted.
         */
        protected void onPreExecute() {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * Runs on the handler's Looper thread with the value doInBackground returned.
         */
        protected void onPostExecute(Result result) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * Called by the handler for message 2 with every value carried in that message.
         */
        protected void onProgressUpdate(Progress... progressArr) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
        }

        /**
         * By default forwards to the no-argument onCancelled.
         */
        protected void onCancelled(Result result) {
            onCancelled();
        }

        public final boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * Blocks the caller until the task completes. A failure in doInBackground arrives as
         * ExecutionException with that error as its cause.
         */
        public final Result get() throws InterruptedException, ExecutionException {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return future.get();
        }

        public final AsyncTask<Params, Progress, Result> execute(Params... paramsArr) {
            return executeOnExecutor(defaultExecutor, paramsArr);
        }

        /**
         * A second call throws IllegalStateException, whether the task is still running or
         * finished. Example: execute() called twice on one task fails on the second call.
         */
        public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... paramsArr) {
            if (status != Status.PENDING) {
                switch (status) {
                    case RUNNING:
                        throw new IllegalStateException("Cannot execute task: the task is already running.");
                    case FINISHED:
                        throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                    default:
                        break;
                }
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Set before onPreExecute, so an execute attempted from inside onPreExecute also
            // throws.
            status = Status.RUNNING;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            onPreExecute();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Stored before submission; handing the future to the executor makes the params
            // visible to the pool thread.
            worker.params = paramsArr;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // With threadPoolExecutor saturated, CallerRunsPolicy runs the whole task on this
            // thread before execute returns.
            executor.execute(future);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return this;
        }

        /**
         * Runs on the handler's thread. FINISHED is set after the callback returns, so if the
         * callback throws, the status stays RUNNING.
         */
        private void finishTask(Result result) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (isCancelled()) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                onCancelled(result);
            } else {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                onPostExecute(result);
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            status = Status.FINISHED;
        }

        /**
         * Runs on a pool thread at background priority; its return value is posted to the handler
         * as soon as it returns.
         */
        protected abstract Result doInBackground(Params... paramsArr);

        protected void onCancelled() {}

        /**
         * Counts entries in /sys/devices/system/cpu whose whole name is "cpu" followed by exactly
         * one digit. cpu0 to cpu7 plus cpufreq and cpuidle give 8, and names such as cpu10 are not
         * counted.
         */
        public static class CpuCount {
            public static int cpuCount;

            static {
                cpuCount = 1;
                try {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    File file = new File("/sys/devices/system/cpu/");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    File[] files = file.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            if (Pattern.matches("cpu[0-9]", file.getName())) {
                                return true;
                            }
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            return false;
                        }
                    });
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // If the directory cannot be listed, listFiles returns null and this throws;
                    // the catch then falls back to the VM's availableProcessors.
                    cpuCount = files.length;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } catch (Exception e) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    e.printStackTrace();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    cpuCount = Runtime.getRuntime().availableProcessors();
                }
            }
        }

        /**
         * Carries a task and its data to the handler. A posted result travels as a one-element
         * array and is read back as mData[0].
         */
        private static class AsyncTaskResult<Data> {
            final AsyncTask mAsyncTask;
            final Data[] mData;

            AsyncTaskResult(AsyncTask asyncTask, Data... dataArr) {
                mAsyncTask = asyncTask;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                mData = dataArr;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }

        /**
         * params is filled by executeOnExecutor before submission and read when call() runs.
         */
        private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
            Params[] params;
        }

        /**
         * Message 1 finishes the task with mData[0], message 2 passes all of mData to
         * onProgressUpdate, and other codes are ignored. It runs on the Looper it was created
         * with.
         */
        private static class InternalHandler extends Handler {
            @Override
            public void handleMessage(Message message) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                AsyncTaskResult asyncTaskResult = (AsyncTaskResult) message.obj;
                switch (message.what) {
                    case 1:
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        asyncTaskResult.mAsyncTask.finishTask(asyncTaskResult.mData[0]);
                        break;
                    case 2:
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        asyncTaskResult.mAsyncTask.onProgressUpdate(asyncTaskResult.mData);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        break;
                    default:
                        break;
                }
            }
        }

        public enum Status {
            PENDING,
            RUNNING,
            FINISHED
        }
    }

    /**
     * Lookup tables filled once at class load: upper-case extension to MediaType, and MIME type to
     * file-type code.
     */
    public static class MediaTypes {
        /**
         * Keys are upper-case extensions without the dot, as getMediaType expects.
         */
        private static HashMap<String, MediaType> byExtension = new HashMap<>();
        private static HashMap<String, Integer> byMimeType = new HashMap<>();
        /**
         * All extension keys joined with commas, in HashMap iteration order, which is unspecified.
         */
        public static String extensionList;

        static {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Codes 31 to 36 are the image types; isJpeg, isGif and isPng test 31, 32 and 33.
            register2("MP3", 1, "audio/mpeg");
            register2("M4A", 2, "audio/mp4");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WAV", 3, "audio/x-wav");
            register2("AMR", 4, "audio/amr");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("AWB", 5, "audio/amr-wb");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WMA", 6, "audio/x-ms-wma");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("OGG", 7, "application/ogg");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // MID, XMF and RTTTL share code 11 and the same MIME type.
            register2("MID", 11, "audio/midi");
            register2("XMF", 11, "audio/midi");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("RTTTL", 11, "audio/midi");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("SMF", 12, "audio/sp-midi");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("IMY", 13, "audio/imelody");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("MP4", 21, "video/mp4");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("M4V", 22, "video/mp4");
            register2("3GP", 23, "video/3gpp");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("3GPP", 23, "video/3gpp");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("3G2", 24, "video/3gpp2");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("3GPP2", 24, "video/3gpp2");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WMV", 25, "video/x-ms-wmv");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("JPG", 31, "image/jpeg");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("JPEG", 31, "image/jpeg");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("GIF", 32, "image/gif");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("PNG", 33, "image/png");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("BMP", 34, "image/x-ms-bmp");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WBMP", 35, "image/vnd.wap.wbmp");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WEBP", 36, "image/webp");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("M3U", 41, "audio/x-mpegurl");
            register2("PLS", 42, "audio/x-scpls");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            register2("WPL", 43, "application/vnd.ms-wpl");
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Builds the comma-joined list, for example "JPG,PNG" or "PNG,JPG" for two keys, with
            // no leading or trailing comma.
            StringBuilder builder = new StringBuilder();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Iterator<String> iterator = byExtension.keySet().iterator();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            while (iterator.hasNext()) {
                if (builder.length() > 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    builder.append(',');
                }
                builder.append(iterator.next());
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            extensionList = builder.toString();
        }

        /**
         * A repeated extension replaces its entry. For a shared MIME type the last registration
         * wins, so "video/mp4" maps to 22 from M4V, not 21.
         */
        static void register2(String str, int i, String str2) {
            byExtension.put(str, new MediaType(i, str2));
            byMimeType.put(str2, new Integer(i));
        }

        /**
         * Takes the text after the last dot and upper-cases it with Locale.US so the lookup does
         * not depend on the device language. "a.b.jpg" gives JPG (31). No dot, an unknown
         * extension or a trailing dot give null. "/x.y/photo" yields "Y/PHOTO", which matches
         * nothing. A null argument throws.
         */
        public static MediaType getMediaType(String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int lastIndexOf = str.lastIndexOf(".");
            if (lastIndexOf < 0) {
                return null;
            }
            HashMap<String, MediaType> types = byExtension;
            lastIndexOf++;
            return types.get(str.substring(lastIndexOf).toUpperCase(Locale.US));
        }

        /**
         * Decided from the file name only, not from the file content; unknown or missing
         * extensions give false.
         */
        public static boolean isGif(String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MediaType mediaType = getMediaType(str);
            if (mediaType != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mediaType.fileType == 32;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }

        /**
         * True for .jpg and .jpeg names in any letter case.
         */
        public static boolean isJpeg(String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MediaType mediaType = getMediaType(str);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (mediaType != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mediaType.fileType == 31;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }

        /**
         * True only for .png names, in any letter case.
         */
        public static boolean isPng(String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MediaType mediaType = getMediaType(str);
            if (mediaType != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return mediaType.fileType == 33;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }

        /**
         * Holds the numeric code registered for an extension and its MIME type.
         */
        public static class MediaType {
            public int fileType;
            public String mimeType;

            MediaType(int fileType, String mimeType) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.fileType = fileType;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                this.mimeType = mimeType;
            }
        }
    }

    public static class ScreenSize {
        /**
         * Size of the application's display area; with getMetrics this can leave out system bars.
         */
        public static int screenWidth;
        public static int screenHeight;
        /**
         * Full display size from getRealMetrics, or the same as screenWidth and screenHeight when
         * no WindowManager was available.
         */
        public static int realScreenWidth;
        public static int realScreenHeight;

        static {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int landscape;
            // In landscape the sides are swapped, so the stored values
            // describe the portrait layout. They are taken once, when the class initializes; a
            // later rotation or window resize does not update them here.
            if (MyApplication.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = 1;
            } else {
                landscape = 0;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Without a WindowManager, the resources' display metrics are used and the real size
            // equals the app size.
            WindowManager windowManager = (WindowManager) MyApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Display defaultDisplay = windowManager.getDefaultDisplay();
                // getMetrics and getRealMetrics fill the same DisplayMetrics object, so the app
                // size is copied out before the second call overwrites it.
                defaultDisplay.getMetrics(displayMetrics);
                if (landscape != 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenWidth = displayMetrics.heightPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenHeight = displayMetrics.widthPixels;
                    defaultDisplay.getRealMetrics(displayMetrics);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    realScreenWidth = displayMetrics.heightPixels;
                    realScreenHeight = displayMetrics.widthPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } else {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    defaultDisplay.getRealMetrics(displayMetrics);
                    realScreenWidth = displayMetrics.widthPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    realScreenHeight = displayMetrics.heightPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
            } else {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                DisplayMetrics displayMetrics2 = MyApplication.getApplication().getResources().getDisplayMetrics();
                if (landscape != 0) {
                    screenWidth = displayMetrics2.heightPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenHeight = displayMetrics2.widthPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } else {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenWidth = displayMetrics2.widthPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    screenHeight = displayMetrics2.heightPixels;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
                realScreenWidth = screenWidth;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                realScreenHeight = screenHeight;
            }
        }
    }

    public static class DateGrouper {
        /**
         * Groups photos under the localized today, this week and this month titles, or a "yyyy-MM"
         * key, keeping list order within each group. Each album is dated by its group's first
         * photo, and the final order comes from AlbumBean's natural ordering.
         */
        public static ArrayList<AllBean.AlbumBean> groupByDate(Context context, List<AllBean.GalleryPhotoBean> list) {
            // One Calendar is reused for every photo's week test; its first day of week and week
            // numbering follow the default locale.
            Calendar instance = Calendar.getInstance();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Date date = new Date();
            // Locale.US keeps the month key in ASCII digits. The time zone is the default, so a
            // photo near a month boundary can land in different months on devices in different
            // zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
            String string = context.getResources().getString(R.string.today);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            String string2 = context.getResources().getString(R.string.this_week);
            String string3 = context.getResources().getString(R.string.this_month);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Insertion-ordered, so before sorting the groups follow the order in which their
            // first photo appears in the list.
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Buckets are tried in order: today, this week, this month, then a "yyyy-MM" key in
            // the default time zone. The first match wins, so each photo lands in exactly one
            // group. "Today", "this week" and "this month" are measured from this call.
            for (AllBean.GalleryPhotoBean galleryPhotoBean : list) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (isToday(galleryPhotoBean.getDate())) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if (linkedHashMap.get(string) == null) {
                        ArrayList arrayList = new ArrayList<>();
                        arrayList.add(galleryPhotoBean);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        linkedHashMap.put(string, arrayList);
                        continue;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    ((List) linkedHashMap.get(string)).add(galleryPhotoBean);
                    continue;
                }
                if (isSameWeek(galleryPhotoBean.getDate(), instance, date)) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if (linkedHashMap.get(string2) == null) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        ArrayList arrayList2 = new ArrayList<>();
                        arrayList2.add(galleryPhotoBean);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        linkedHashMap.put(string2, arrayList2);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        continue;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    ((List) linkedHashMap.get(string2)).add(galleryPhotoBean);
                    continue;
                }
                if (isSameMonth(galleryPhotoBean.getDate(), simpleDateFormat)) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if (linkedHashMap.get(string3) == null) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        ArrayList arrayList3 = new ArrayList<>();
                        arrayList3.add(galleryPhotoBean);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        linkedHashMap.put(string3, arrayList3);
                    } else {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        ((List) linkedHashMap.get(string3)).add(galleryPhotoBean);
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    continue;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (linkedHashMap.get(formatDate(galleryPhotoBean.getDate(), simpleDateFormat)) == null) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    ArrayList arrayList4 = new ArrayList<>();
                    arrayList4.add(galleryPhotoBean);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    linkedHashMap.put(formatDate(galleryPhotoBean.getDate(), simpleDateFormat), arrayList4);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    continue;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                ((List) linkedHashMap.get(formatDate(galleryPhotoBean.getDate(), simpleDateFormat))).add(galleryPhotoBean);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ArrayList arrayList5 = new ArrayList<>();
            // Produces one AlbumBean per group, titled by its key.
            for (String str : (Set<String>) linkedHashMap.keySet()) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                AllBean.AlbumBean albumBean = new AllBean.AlbumBean();
                albumBean.setTitle(str);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                albumBean.setPhotos((List) linkedHashMap.get(str));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                List list2 = (List) linkedHashMap.get(str);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (list2 != null && list2.size() > 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // The first photo of the group in list order, not necessarily the newest, sets
                    // the album date.
                    albumBean.setDate(((AllBean.GalleryPhotoBean) list2.get(0)).getDate());
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                arrayList5.add(albumBean);
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // The order comes from AlbumBean's natural ordering; for equal elements the sort is
            // stable and keeps group order.
            Collections.sort(arrayList5);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return arrayList5;
        }

        /**
         * Compares photo time j with date, using calendar's locale-based week numbering.
         */
        public static boolean isSameWeek(long j, Calendar calendar, Date date) {
            calendar.setTime(date);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Both the week number and the calendar YEAR must
            // match, so days of one week that spans the new year compare unequal. The passed
            // calendar is overwritten and ends set to j.
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(new Date(j));
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int week2 = calendar.get(Calendar.WEEK_OF_YEAR);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (week2 == week && calendar.get(Calendar.YEAR) == year) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return true;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }

        public static boolean isToday(long j) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // Local midnight of the current day, worked out on each call, so it follows the clock
            // past midnight and the default time zone's offset at that moment.
            long currentTime = System.currentTimeMillis();
            // Example at UTC+2 (7200000 ms) and local 10:30: (now + offset) % 86400000 is
            // 37800000, so todayStart is now minus 10.5 hours, the local midnight. The test is
            // strict, so a photo stamped exactly at midnight is not "today", while future
            // timestamps are.
            long todayStart = currentTime - (currentTime + TimeZone.getDefault().getOffset(currentTime)) % 86400000L;
            return j > todayStart;
        }

        /**
         * Uses whatever granularity the format has; groupByDate passes "yyyy-MM", so this means
         * same calendar month in the default time zone.
         */
        public static boolean isSameMonth(long j, SimpleDateFormat simpleDateFormat) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return isSameFormatted(j, simpleDateFormat);
        }

        /**
         * SimpleDateFormat is not thread-safe, so the instance passed in should not be shared
         * across threads; groupByDate makes one per call.
         */
        public static String formatDate(long j, SimpleDateFormat simpleDateFormat) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return simpleDateFormat.format(new Date(j));
        }

        /**
         * Formats j and the current time with the same pattern and compares the strings; the clock
         * is read on every call.
         */
        private static boolean isSameFormatted(long j, SimpleDateFormat simpleDateFormat) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            String format = simpleDateFormat.format(new Date(j));
            MyApplication.nouseFloat = 3.2555547f;
            String format2 = simpleDateFormat.format(new Date());
            MyApplication.nouseFloat = 3.2555547f;
            if (format.equals(format2)) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return true;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return false;
        }
    }

    public static class DensityUtils {
        /**
         * Computed once at class load from the application context; at density 2.75, 3 × 2.75 +
         * 0.5 = 8.75 truncates to 8.
         */
        public static final int threeDpInPixels = dpToPx(MyApplication.getApplication(), 3.0f);

        /**
         * A null context falls back to density 1.5. Example: 6 dp at density 3.0 gives 18.5,
         * truncated to 18.
         */
        public static int dpToPx(Context context, float f) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (context == null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return scaleToPixels(1.5f, f);
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return scaleToPixels(context.getResources().getDisplayMetrics().density, f);
        }

        /**
         * Adding 0.5 before truncating rounds positive results to the nearest pixel; negative
         * results move toward zero, so -3 × 1.0 + 0.5 = -2.5 becomes -2.
         */
        public static int scaleToPixels(float f, float f2) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return (int) (f2 * f + 0.5f);
        }

        /**
         * scaledDensity includes the user's font size setting, so sp values follow it; a null
         * context again uses 1.5.
         */
        public static int spToPx(Context context, float f) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (context == null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return scaleToPixelsSp(1.5f, f);
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return scaleToPixelsSp(context.getResources().getDisplayMetrics().scaledDensity, f);
        }

        public static int scaleToPixelsSp(float f, float f2) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return (int) (f2 * f + 0.5f);
        }
    }

    public static class BitmapLoader {
        public static int sampleFactor;
        public static int scaleFactor;

        /**
         * Arguments are width, height and the area scale from a Scaler. m is the smaller of the
         * Canvas's maximum bitmap width and height divided by 8. If shrinking by sqrt(scale) still
         * leaves a side at or over m (width uses ≥, height uses >), the scale becomes (longest
         * side / m)², so the longest side lands on m. The result is never below the scale passed
         * in.
         */
        public static float clampScale(int i, int i2, float f) {
            Canvas canvas = new Canvas();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int maximumBitmapWidth = canvas.getMaximumBitmapWidth() / 8;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            sampleFactor = 2;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            int maximumBitmapHeight = canvas.getMaximumBitmapHeight() / 8;
            scaleFactor = 3;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            scaleFactor = 3;
            int min = Math.min(maximumBitmapWidth, maximumBitmapHeight);
            // Example with both maxima 16384: m is 2048. A 5000x3000 image with scale 2 gives
            // 25000000 / 2 ≥ 4194304, so the scale becomes (5000 / 2048)² ≈ 5.96.
            float f2 = min * min;
            if (i * i / f >= f2 || i2 * i2 / f > f2) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                float limit = min;
                float max = Math.max(i * 1.0f / limit, i2 * 1.0f / limit);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                f = max * max;
            }
            return f;
        }

        /**
         * Decodes a photo from its content Uri in two passes. The first reads only the bounds; the
         * second decodes with power-of-two sampling plus density scaling for the rest of the area
         * ratio, then rotates and fits to the screen. A failure leads to one coarser retry.
         * Returns null for a null bean or when nothing could be decoded.
         */
        public static Bitmap loadBitmap(AllBean.GalleryPhotoBean galleryPhotoBean) {
            if (galleryPhotoBean == null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return null;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ContentResolver contentResolver = MyApplication.getApplication().getContentResolver();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Resources resources = MyApplication.getApplication().getResources();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            BitmapFactory.Options options = new BitmapFactory.Options();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            InputStream boundsStream = null;
            InputStream imageStream = null;
            InputStream retryStream = null;
            Bitmap bitmap = null;
            int sampleSize = 1;
            try {
                try {
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // It consumes the stream, which is why a new stream is opened for the real
                    // decode.
                    options.inJustDecodeBounds = true;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    boundsStream = contentResolver.openInputStream(galleryPhotoBean.getUri());
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    BitmapFactory.decodeStream(boundsStream, null, options);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    sampleFactor = 2;
                    scaleFactor = 3;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int outWidth;
                    int outHeight;
                    // Sizes are swapped for 90 and 270 degrees so the later steps see the image as
                    // it will be displayed.
                    if (galleryPhotoBean.getDegree() == 90 || galleryPhotoBean.getDegree() == 270) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        outWidth = options.outHeight;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        outHeight = options.outWidth;
                    } else {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        outWidth = options.outWidth;
                        outHeight = options.outHeight;
                    }
                    options.inJustDecodeBounds = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    options.inInputShareable = true;
                    options.inDither = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    float scale = ScalerFactory.createScaler(ScalerFactory.ScaleLevel.HIGH).scale(outWidth, outHeight);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    float clampScale = clampScale(outWidth, outHeight, scale);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // Largest power of two that still keeps the scale at or above 1.
                    while (clampScale / Math.pow(sampleSize, 2.0) > 1.0) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        sampleSize *= 2;
                    }
                    // Example with clampScale 5.96: the loop goes 1 → 2 → 4 and stops because 5.96
                    // / 16 < 1, and halving gives sample size 2. The remaining area factor 5.96 /
                    // 4 = 1.49 is left for density scaling below.
                    if (sampleSize != 1) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        sampleSize /= 2;
                    }
                    sampleFactor = 2;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if (clampScale != 1.0f) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        sampleFactor = 2;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        scaleFactor = 3;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        int densityDpi = resources.getDisplayMetrics().densityDpi;
                        // When inDensity is above inTargetDensity, the decoder shrinks the sampled
                        // bitmap by their ratio. At 480 dpi, inDensity = (int)(480 × sqrt(1.49) +
                        // 1) = 586, so 5000x3000 sampled to 2500x1500 comes out near 2048x1229.
                        // Adding 1 before truncating keeps the result from exceeding the target.
                        options.inScaled = true;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        options.inDensity = (int) (densityDpi * Math.sqrt(clampScale / Math.pow(sampleSize, 2.0)) + 1.0);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        options.inTargetDensity = densityDpi;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    options.inSampleSize = sampleSize;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // A fresh stream for the real decode.
                    imageStream = contentResolver.openInputStream(galleryPhotoBean.getUri());
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // rotateAndFitScreen catches its own errors and returns null, including for a
                    // null decode result, so that case returns null here without a retry.
                    bitmap = rotateAndFitScreen(bitmap, galleryPhotoBean.getDegree());
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } catch (Throwable th) {
                    // Retry once with a coarser sample size after a failed decode.
                    System.gc();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    th.printStackTrace();
                    // Doubles the sample size, for example 2 to 4. The density options from the
                    // first attempt stay set on options, so that scaling still applies. The retry
                    // only rotates and does not fit to the screen.
                    options.inSampleSize = sampleSize * 2;
                    try {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        retryStream = contentResolver.openInputStream(galleryPhotoBean.getUri());
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        bitmap = BitmapFactory.decodeStream(retryStream, null, options);
                        if (galleryPhotoBean.getDegree() % 360 != 0) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            // rotateBitmap returns null if it fails, and that null becomes the
                            // result.
                            bitmap = rotateBitmap(bitmap, galleryPhotoBean.getDegree());
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                        }
                    } catch (Throwable th2) {
                        System.gc();
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        th2.printStackTrace();
                    }
                }
            } finally {
                // All opened streams stay open until here; close errors are ignored.
                try {
                    if (boundsStream != null) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        boundsStream.close();
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    if (imageStream != null) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        imageStream.close();
                    }
                    if (retryStream != null) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        scaleFactor = 3;
                        retryStream.close();
                    }
                } catch (Throwable th) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
            }
            return bitmap;
        }

        /**
         * Rotates by f degrees with filtering. createBitmap sizes the new bitmap to the rotated
         * bounds, so the pivot does not shift the result. Catches every failure, including a null
         * bitmap or running out of memory, and returns null.
         */
        public static Bitmap rotateBitmap(Bitmap bitmap, float f) {
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                matrix.postRotate(f, 0.5f, 0.5f);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // createBitmap may hand back the source itself; recycling only a different object
                // keeps the returned bitmap usable. The source is otherwise recycled, so the
                // caller must not use it afterwards.
                if (createBitmap != bitmap) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    bitmap.recycle();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return createBitmap;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                System.gc();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return null;
            }
        }

        /**
         * Rotates unless f is a multiple of 360 and, only when the rotated image is smaller than
         * the screen in both dimensions, enlarges it to fit. Larger images are not scaled at all.
         * Recycles the source like rotateBitmap and returns null on any failure.
         */
        public static Bitmap rotateAndFitScreen(Bitmap bitmap, float f) {
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (f % 360.0f != 0.0f) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    matrix.postRotate(f, 0.5f, 0.5f);
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int rotatedWidth;
                int rotatedHeight;
                if (f != 90.0f && f != 270.0f) {
                    rotatedWidth = width;
                    rotatedHeight = height;
                } else {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    rotatedHeight = width;
                    rotatedWidth = height;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                sampleFactor = 2;
                // Example on a 1000x1600 screen: 600x400 becomes 1000x667 because the width limit
                // applies first. For 300x900 the height would reach 3000, so the height limit is
                // used instead and the scale is 1600 / 900 ≈ 1.78.
                if (rotatedWidth < ScreenSize.screenWidth && rotatedHeight < ScreenSize.screenHeight) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    float targetWidth = ScreenSize.screenWidth;
                    float sourceHeight = rotatedHeight;
                    float sourceWidth = rotatedWidth;
                    float targetHeight = sourceHeight / sourceWidth * targetWidth;
                    if (targetHeight > ScreenSize.screenHeight) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        targetHeight = ScreenSize.screenHeight;
                        targetWidth = sourceWidth / sourceHeight * targetHeight;
                    }
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // Posted after the rotation, so the scale acts on the rotated image, whose
                    // width and height were compared above.
                    matrix.postScale(targetWidth / sourceWidth, targetHeight / sourceHeight);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (createBitmap != bitmap) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    bitmap.recycle();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return createBitmap;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                System.gc();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return null;
            }
        }
    }

    public static class MediaStoreUtils {
        /**
         * The LIKE pattern folder + separator + "%" also matches files in subfolders, and an
         * underscore or percent sign in the folder path acts as a wildcard. Failures are printed,
         * and any rows added before the failure are still returned.
         */
        public static ArrayList<AllBean.GalleryPhotoBean> queryImagesInFolder(Context context, String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ArrayList list = new ArrayList<>();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Cursor cursor = null;
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                ContentResolver contentResolver = context.getContentResolver();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // The SQL sort is only the starting order; Collections.sort at the end reorders by
                // GalleryPhotoBean's natural ordering, and the stable sort keeps this order only
                // between elements that compare equal.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "orientation", "datetaken", "date_modified", "width", "height",
                        "_data"}, "_data like ? ", new String[]{str + File.separator + "%"},
                        "datetaken DESC, _id ASC");
                // query may return null, which throws here and ends up as an empty list through
                // the catch.
                if (cursor.moveToFirst()) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex = cursor.getColumnIndex("_id");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex2 = cursor.getColumnIndex("orientation");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex3 = cursor.getColumnIndex("date_modified");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex4 = cursor.getColumnIndex("width");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex5 = cursor.getColumnIndex("height");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex6 = cursor.getColumnIndex("_data");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    do {
                        AllBean.GalleryPhotoBean galleryPhotoBean = new AllBean.GalleryPhotoBean();
                        galleryPhotoBean.setDegree(cursor.getInt(columnIndex2) % 360);
                        int id = cursor.getInt(columnIndex);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id));
                        // date_modified is in seconds and is converted to milliseconds for the
                        // bean.
                        galleryPhotoBean.setDate(cursor.getLong(columnIndex3) * 1000L);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setPath(cursor.getString(columnIndex6));
                        galleryPhotoBean.setWidth(cursor.getInt(columnIndex4));
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setHeight(cursor.getInt(columnIndex5));
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        // Rows whose path maps to an excluded MediaFormat are skipped.
                        galleryPhotoBean.setType(AllBean.GalleryPhotoBean.MediaFormat.fromPath(galleryPhotoBean.getPath()));
                        if (!AllBean.GalleryPhotoBean.MediaFormat.isExcluded(galleryPhotoBean.getType())) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            list.add(galleryPhotoBean);
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                        }
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                    } while (cursor.moveToNext());
                }
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } finally {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (cursor != null) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    cursor.close();
                }
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Collections.sort(list);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return list;
        }

        /**
         * Same row handling and final sort as queryImagesInFolder, but selects by exact bucket_id,
         * passed as a bound argument.
         */
        public static ArrayList<AllBean.GalleryPhotoBean> queryImagesInBucket(Context context, String str) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ArrayList list = new ArrayList<>();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Cursor cursor = null;
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                ContentResolver contentResolver = context.getContentResolver();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "orientation", "datetaken", "date_modified", "width",
                        "height", "_data"}, "bucket_id = ? ", new String[]{str},
                        "datetaken DESC, _id ASC");
                if (cursor.moveToFirst()) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex = cursor.getColumnIndex("_id");
                    int columnIndex2 = cursor.getColumnIndex("orientation");
                    int columnIndex3 = cursor.getColumnIndex("date_modified");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex4 = cursor.getColumnIndex("width");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex5 = cursor.getColumnIndex("height");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    int columnIndex6 = cursor.getColumnIndex("_data");
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    do {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        AllBean.GalleryPhotoBean galleryPhotoBean = new AllBean.GalleryPhotoBean();
                        galleryPhotoBean.setDegree(cursor.getInt(columnIndex2) % 360);
                        int id = cursor.getInt(columnIndex);
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id));
                        galleryPhotoBean.setDate(cursor.getLong(columnIndex3) * 1000L);
                        galleryPhotoBean.setPath(cursor.getString(columnIndex6));
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setWidth(cursor.getInt(columnIndex4));
                        galleryPhotoBean.setHeight(cursor.getInt(columnIndex5));
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        galleryPhotoBean.setType(AllBean.GalleryPhotoBean.MediaFormat.fromPath(galleryPhotoBean.getPath()));
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        if (!AllBean.GalleryPhotoBean.MediaFormat.isExcluded(galleryPhotoBean.getType())) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            list.add(galleryPhotoBean);
                        }
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                    } while (cursor.moveToNext());
                }
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } finally {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (cursor != null) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    cursor.close();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                }
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Collections.sort(list);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return list;
        }

        /**
         * Returns one entry per bucket holding JPEG or PNG images, ordered by newest photo, with
         * the camera folder's bucket moved to the front. Failures are printed, and whatever was
         * collected is returned.
         */
        public static ArrayList<AllBean.PhotoGroupBean> queryAlbums(Context context) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            String cameraPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
            ArrayList<AllBean.PhotoGroupBean> list = new ArrayList<>();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ContentResolver contentResolver = context.getContentResolver();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // The selection closes the parenthesis around the WHERE text and appends a
                // group-by, which relies on the provider placing the selection inside parentheses.
                // Each row is then one bucket, with its image count in column 0. The
                // non-aggregated columns come from a row of the bucket chosen by SQLite.
                Cursor cursor = contentResolver.query(uri,
                        new String[]{"count(_id)", "date_modified", "_id", "bucket_display_name", "datetaken", "_data",
                        "bucket_id"}, "mime_type = \"image/jpeg\" OR mime_type = \"image/png\") group by (bucket_id", null,
                        "max(datetaken) DESC");
                while (cursor.moveToNext()) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // Filters by the extension of that row's path, so a bucket is dropped when its
                    // representative file is not named .jpg, .jpeg or .png.
                    if (!MediaTypes.isJpeg(cursor.getString(cursor.getColumnIndex("_data")))
                            && !MediaTypes.isPng(cursor.getString(cursor.getColumnIndex("_data")))) {
                        continue;
                    }
                    AllBean.PhotoGroupBean photoGroupBean = new AllBean.PhotoGroupBean();
                    int count = cursor.getInt(0);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    photoGroupBean.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    photoGroupBean.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    photoGroupBean.count = count;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    photoGroupBean.setDate(cursor.getLong(cursor.getColumnIndex("date_modified")) * 1000L);
                    photoGroupBean.path = cursor.getString(cursor.getColumnIndex("_data"));
                    list.add(photoGroupBean);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseFloat = 3.2555547f;
                }
                cursor.close();
                // The camera album is moved to the front of the list.
                AllBean.PhotoGroupBean cameraGroup = null;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                for (AllBean.PhotoGroupBean photoGroupBean : list) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    // contains, not equals, so a path in a subfolder of the camera path also
                    // matches. Only the first match in list order moves to index 0.
                    if (photoGroupBean.getPath().contains(cameraPath)) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        cameraGroup = photoGroupBean;
                        break;
                    }
                }
                if (cameraGroup != null) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    list.remove(cameraGroup);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    list.add(0, cameraGroup);
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return list;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            return list;
        }

        /**
         * Writes the bitmap as a quality-100 JPEG into DCIM/Camera under a fixed prefix plus a
         * timestamp, sets EXIF tags, then registers it with MediaStore on a new thread. Returning
         * true means only that the file was written; the MediaStore result comes later through the
         * callback, on that thread. Any failure calls the callback with false on the calling
         * thread and returns false.
         */
        public static boolean saveBitmapToGallery(Activity activity, Bitmap bitmap, SaveCallback callback) {
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                String directory = StoragePaths.cameraPath;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // Names have second resolution, and prepareFile deletes an existing file, so two
                // saves within the same second leave only the later image.
                String fileName = "PerfectMe" + formatTimestamp(System.currentTimeMillis()) + ".jpg";
                // The whole JPEG is compressed into memory before the file is opened.
                byte[] bytes = compressToJpeg(bitmap, 100);
                String filePath = directory + File.separator + fileName;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseFloat = 3.2555547f;
                // Deletes any existing file, creates parent directories and an empty file; its own
                // errors are only printed, so a failure surfaces when the stream opens.
                prepareFile(filePath, false);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                OutputStream outputStream = new FileOutputStream(filePath);
                try {
                    outputStream.write(bytes);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    outputStream.flush();
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } finally {
                    // Closing in finally releases the file even when the write fails.
                    outputStream.close();
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // EXIF is rewritten after the image bytes; Orientation 1 marks the pixels as
                // already stored in display orientation.
                ExifInterface exifInterface = new ExifInterface(filePath);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.setAttribute("ImageWidth", "" + bitmap.getWidth());
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.setAttribute("ImageLength", "" + bitmap.getHeight());
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.setAttribute("Orientation", "1");
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.setAttribute("DateTime",
                        new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                        .format(new Date(System.currentTimeMillis())));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.setAttribute("Make", "artfilterpro");
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                exifInterface.saveAttributes();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                File file = new File(filePath);
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                // The MediaStore insert and the callback run on this thread, so UI work in the
                // callback has to be posted to the main thread. It reads the bitmap's size later,
                // so the bitmap must not be recycled before then.
                new Thread() {
                    @Override
                    public void run() {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        super.run();
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        // Orientation 0, no location, and the size from the file length cast to
                        // int.
                        Uri uri = MediaStoreUtils.insertImage(activity, fileName, "image/jpeg", System.currentTimeMillis(), null, 0,
                                (int) file.length(), file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight());
                        SaveCallback saveCallback = callback;
                        if (saveCallback != null) {
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                            saveCallback.onSaved(uri != null, uri);
                            MyApplication.nouseBoolean = false;
                            MyApplication.nouseFloat = 3.2555547f;
                        }
                    }
                }.start();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return true;
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                th.printStackTrace();
                // A file that could not be written is a failed save for the callback too.
                if (callback != null) {
                    callback.onSaved(false, null);
                }
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                return false;
            }
        }

        /**
         * With z false any existing file is deleted first; with z true an existing file is kept.
         * Missing parent directories are created. Errors are printed, not thrown, and the File is
         * returned either way.
         */
        public static File prepareFile(String str, boolean z) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            File file = new File(str);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (!z) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                if (file.exists()) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    file.delete();
                }
            }
            if (!file.exists()) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                try {
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        MyApplication.nouseBoolean = false;
                        MyApplication.nouseFloat = 3.2555547f;
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    e.printStackTrace();
                }
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return file;
        }

        /**
         * Registers an image row with MediaStore. The title is the name without its extension:
         * "a.jpg" gives "a", while ".jpg" keeps the whole string because a dot at index 0 is not
         * treated as an extension, and null stays null. Returns the new Uri, or null when the
         * insert fails.
         */
        public static Uri insertImage(Context context, String str, String str2, long j, Location location, int i, int i2, String str3,
                int i3, int i4) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            String title;
            if (str != null) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                int lastIndexOf = str.lastIndexOf(".");
                if (lastIndexOf > 0) {
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    title = str.substring(0, lastIndexOf);
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                    MyApplication.nouseBoolean = false;
                    MyApplication.nouseFloat = 3.2555547f;
                } else {
                    title = str;
                }
            } else {
                title = str;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            // 9 is only the initial capacity; up to 11 values can be added.
            ContentValues contentValues = new ContentValues(9);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            contentValues.put("title", title);
            contentValues.put("_display_name", str);
            contentValues.put("datetaken", Long.valueOf(j));
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            contentValues.put("mime_type", str2);
            contentValues.put("orientation", Integer.valueOf(i));
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            contentValues.put("_data", str3);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            contentValues.put("_size", Integer.valueOf(i2));
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            putDimensions(contentValues, i3, i4);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            if (location != null) {
                contentValues.put("latitude", Double.valueOf(location.getLatitude()));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                contentValues.put("longitude", Double.valueOf(location.getLongitude()));
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Uri uri = null;
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (Throwable th) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return uri;
        }

        /**
         * Width and height are only added on API level 16 and above.
         */
        @TargetApi(16)
        private static void putDimensions(ContentValues contentValues, int i, int i2) {
            if (Build.VERSION.SDK_INT >= 16) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                contentValues.put("width", Integer.valueOf(i));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                contentValues.put("height", Integer.valueOf(i2));
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
        }

        /**
         * i is JPEG quality from 0 to 100. The result is the whole encoded image in memory.
         */
        public static byte[] compressToJpeg(Bitmap bitmap, int i) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            try {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                byteArrayOutputStream.close();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            } catch (Exception e) {
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
                e.printStackTrace();
                MyApplication.nouseBoolean = false;
                MyApplication.nouseFloat = 3.2555547f;
            }
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return byteArray;
        }

        /**
         * Pattern gives eight date digits, an underscore and six time digits, in the default
         * locale and time zone.
         */
        public static String formatTimestamp(long j) {
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            Date date = new Date(j);
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            MyApplication.nouseBoolean = false;
            MyApplication.nouseFloat = 3.2555547f;
            return simpleDateFormat.format(date);
        }
    }

    public interface SaveCallback {
        /**
         * success is true exactly when uri is non-null in the background path, and false with a
         * null uri when writing the file failed.
         */
        void onSaved(boolean success, Uri uri);
    }

    public interface Scaler {
        /**
         * Returns the factor by which the decoded pixel area should shrink. loadBitmap takes it as
         * an area ratio, not a ratio of side lengths.
         */
        float scale(int width, int height);
    }
}
