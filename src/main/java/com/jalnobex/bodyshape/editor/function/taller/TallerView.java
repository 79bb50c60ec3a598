/*
 * Shows a bitmap fitted into the view between top and bottom insets and lets the user lengthen or
 * shorten the horizontal band between two draggable handle lines. The band edges live in
 * upperLimit/lowerLimit and the stretch lives in progressOffset, which setProgress sets in pixels.
 * onDraw cuts the image into three strips, stretching the middle one and pushing the other two
 * apart. Releasing a dragged handle, or calling getCurBitmap, runs applyEdit: it bakes the stretch
 * into a taller currentBitmap, shifts the matrix to keep the image centred and returns progress to
 * 50. Layout waits until both onLayout and setImageBitmap have happened; until then onDraw draws
 * nothing and touches go to the default View handling.
 */
package com.jalnobex.bodyshape.editor.function.taller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

public class TallerView extends View {
    /**
     * In this class it is only called with 50, after a committed stretch or after reset.
     */
    public interface ProgressListener {

        /**
         * 当进度发生改变时的回调
         *
         * @param progress 当前的进度 [0-100]
         */
        void onProgress(int progress);
    }

    /**
     * Set by the first onLayout; setImageBitmap lays the image out only once this is true,
     * otherwise onLayout does it.
     */
    private boolean laidOut = false;

    /**
     * Screen pixels per bitmap pixel, read from the fit matrix in updateMatrix; screen distances
     * are divided by it to get bitmap rows.
     */
    private float imageScale = 1;
    /**
     * 最大偏移量和最小的高度
     */
    private static final int maxProgressOffset = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 25);
    /**
     * setProgress cuts a negative offset so that image height plus offset stays at or above this
     * value.
     */
    private static final int minHeight = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 60);
    /**
     * 上下手柄的最小间隔
     */
    private static final int minGap = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2);
    /**
     * Touch 事件阈值，20dp
     */
    private final int touchSlop = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 20);
    /**
     * 手柄线高度的一半
     */
    private static final float lineHalfWidth = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2);
    /**
     * Gap between the right edge of the view and each handle icon.
     */
    private static final float iconMargin = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 30);
    /**
     * 上下的间隔
     */
    private float topInset = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 32);
    /**
     * Like topInset, this space is kept free of the image by drawArea in layoutImage.
     */
    private float bottomInset = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 32);
    /**
     * 当前处于拖动状态的手柄
     */
    private int activeHandle = 0;
    /**
     * 当前高度值 [-maxProgressOffset, maxProgressOffset]
     * 进度 [0, 100]也是根据progressOffset等比例得到
     */
    private float progressOffset = 0;

    /**
     * 当前编辑的位图
     */
    private Bitmap currentBitmap;
    /**
     * 原始图
     */
    private Bitmap sourceBitmap;
    /**
     * Both icons load the same drawable; onDraw picks activeHandleIcon for the handle being
     * dragged.
     */
    private Drawable defaultHandleIcon;
    private Drawable activeHandleIcon;
    /**
     * 用于缩放
     */
    private Matrix imageMatrix;
    /**
     * 进度改变的回调
     */
    private ProgressListener progressListener;

    public TallerView(Context context) {
        this(context, null);
    }

    public TallerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Overrides View.getMatrix to hand out the live image-fit matrix itself, not the view
     * transform and not a copy.
     */
    @Override
    public Matrix getMatrix() {
        return imageMatrix;
    }

    /**
     * Re-fits the image to the current window bounds and redraws; it does nothing without a
     * bitmap, and layoutImage skips the work when the size is unchanged.
     */
    public void reInit() {
        if (null == sourceBitmap) {
            return;
        }
        RectF wBounds = AllUtils.ImageEffects.getWindowBounds(this);
        layoutImage(wBounds);
        invalidate();
    }

    public TallerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // onLayout and setImageBitmap check this flag to run layoutImage the first time.
        initialized = false;

        defaultHandleIcon = getResources().getDrawable(R.mipmap.taller_operation_icon);
        activeHandleIcon = getResources().getDrawable(R.mipmap.taller_operation_icon);
        imageMatrix = new Matrix();
        tipText = getResources().getString(R.string.image_edit_taller_tips);

        // A click only redraws; registering the listener also makes the view clickable, so
        // super.onTouchEvent consumes touches that miss the handles.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidate();
            }
        });

        // These rects are allocated once and reused; getTipRect, getUpperRect and getLowerRect
        // return the same objects, so a returned rect changes on the next call.
        viewBounds = new RectF();
        tipRect = new RectF();
        upperRect = new RectF();
        lowerRect = new RectF();
        srcRect = new Rect();
        dstRect = new RectF();
        drawArea = new RectF();
        imageBounds = new RectF();
        imageRect = new Rect();
        touchBounds = new RectF();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 16));
        tipBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipBackgroundPaint.setColor(Color.parseColor("#33000000"));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dashes and gaps of 12 px each.
        linePaint.setPathEffect(new DashPathEffect(new float[] {12, 12}, 1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AllUtils.DensityUtils.dpToPx(getContext(), 2));
        linePaint.setColor(Color.parseColor("#ffffff"));

        // Progress 50 is offset 0; this runs before layout, while imageBounds and viewBounds are
        // still empty, so clampHandles takes the aligned path and keeps the offset at 0.
        setProgress(50);
    }

    /**
     * Marks the view as laid out and does the first image layout if a usable bitmap was set
     * earlier; later layouts leave the fit alone.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (!initialized && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            RectF wBounds = AllUtils.ImageEffects.getWindowBounds(this);
            layoutImage(wBounds);
        }
    }

    /**
     * 图片要布局的区域
     */
    private RectF viewBounds;
    /**
     * viewBounds minus topInset and bottomInset; the image is fitted inside it.
     */
    private RectF drawArea;

    /**
     * Screen rect of currentBitmap under imageMatrix, without any stretch; limits and handles are
     * measured against it.
     */
    private RectF imageBounds;

    /**
     * 布局
     */
    private void layoutImage(RectF wBounds) {
        // A repeated layout with an unchanged size is skipped, so the handle positions survive
        // it. The size alone is compared, since viewBounds is kept moved to the origin.
        if (initialized && viewBounds.width() == wBounds.width() && viewBounds.height() == wBounds.height()) {
            return;
        }

        // Only the size of the window bounds matters; moving them to the origin makes viewBounds
        // local to the view.
        viewBounds.set(wBounds);
        viewBounds.offset(-viewBounds.left, -viewBounds.top);

        // For example, a 1080x1600 view with 32dp insets at density 3 gives drawArea 0,96 to
        // 1080,1504.
        drawArea.set(viewBounds.left,
                viewBounds.top + topInset,
                viewBounds.right,
                viewBounds.bottom - bottomInset);

        // The fit is computed in a zero-based copy of drawArea, and updateMatrix then moves it by
        // drawArea's left and top.
        RectF bitmapDrawRect = new RectF(drawArea);
        bitmapDrawRect.offset(-drawArea.left, -drawArea.top);

        updateMatrix(bitmapDrawRect, drawArea.left, drawArea.top);

        // Limits start a quarter of the image height in from its top and bottom, so the band is
        // the middle half; image bounds 100..900 give limits 300 and 700.
        float minHandleYDistance = imageBounds.height() / 4;
        upperLimit = imageBounds.top + minHandleYDistance;
        lowerLimit = imageBounds.bottom - minHandleYDistance;

        upperHandleY = upperLimit;
        lowerHandleY = lowerLimit;

        // Unwrapped width of the whole tip, used as the ellipsize width.
        float maxLineLength = Layout.getDesiredWidth(tipText, textPaint);

        // Wraps the tip to the image width; each line's width is then read, because wrapped lines
        // can be narrower than that width.
        tipLayout = new StaticLayout(tipText, 0, tipText.length(), textPaint, (int) imageBounds.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) (maxLineLength + 1.0f));

        int lc = tipLayout.getLineCount();
        tipTextWidth = tipLayout.getLineWidth(0);

        // tipTextWidth ends as the widest line, which onDraw uses to centre the text horizontally.
        for (int i = 1; i < lc; i++) {
            float w = tipLayout.getLineWidth(i);
            if (w > tipTextWidth) {
                tipTextWidth = w;
            }
        }

        // Set last; from here on onDraw and onTouchEvent work, and later layouts with the same
        // size are skipped.
        initialized = true;
    }

    /**
     * Shared result of getTipRect.
     */
    private RectF tipRect;

    /**
     * Shared results of getUpperRect and getLowerRect.
     */
    private RectF upperRect;
    private RectF lowerRect;

    /**
     * Scratch source and destination rects for every drawBitmap call; each use sets them first.
     */
    private Rect srcRect;
    private RectF dstRect;

    /**
     * Pixel bounds of currentBitmap, starting at 0,0.
     */
    private Rect imageRect;

    private float tipTextWidth;

    /**
     * 缩放时的提示文字
     */
    private String tipText;

    /**
     * StaticLayout用于测量实际绘制文字的宽度
     */
    private StaticLayout tipLayout;
    private TextPaint textPaint;

    /**
     * 是否已完成一些初始化工作
     */
    private boolean initialized;

    /**
     * 是否显示上下手柄附件的文字
     */
    private boolean tipsVisible = true;

    /**
     * 上下手柄所在范围的绘制间隔
     */
    private Paint tipBackgroundPaint;

    /**
     * White dashed 2dp stroke for both handle lines.
     */
    private Paint linePaint;

    /**
     * Draws either the fitted source or the stretched preview, with both handle lines, the icons
     * and, while tips are on, a shaded band with the tip text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 等待使用前的准备
        if (!initialized) {
            return;
        }

        // The preview strips are cut at the limits, not at the handles; while progressOffset is
        // nonzero the handles sit offset/2 beyond the limits.
        RectF lr = getTipRect(false);
        RectF ur = getUpperRect(imageBounds, lr);
        RectF dr = getLowerRect(imageBounds, lr);

        // Draws the untouched source, ignoring any baked edits in currentBitmap.
        if (showOriginal) {
            drawFitBitmap(canvas);
        } else {
            drawPartialBitmap(canvas,
                    imageRect,
                    imageBounds,
                    ur,
                    lr,
                    dr,
                    currentBitmap,
                    progressOffset,
                    imageScale);

            /**
             * 当上下的线交叉时，交换两根线和icon
             */
            if (upperHandleY > lowerHandleY) {
                // When crossed, the upper handle is the band's bottom edge, so its line ends
                // lineHalfWidth below it and the lower line starts lineHalfWidth above; each line
                // leans to the outside of the band.
                canvas.drawLine(viewBounds.left, upperHandleY, viewBounds.right, upperHandleY + lineHalfWidth, linePaint);
                canvas.drawLine(viewBounds.left, lowerHandleY - lineHalfWidth, viewBounds.right, lowerHandleY, linePaint);
                // activeHandle 1 is the upper handle and 2 the lower.
                Drawable upperIcon = (activeHandle == 1 ? activeHandleIcon : defaultHandleIcon);
                Drawable lowerIcon = (activeHandle == 2 ? activeHandleIcon : defaultHandleIcon);
                // 上icon
                int upperleft = Math.round(viewBounds.right - iconMargin - upperIcon.getIntrinsicWidth());
                int uppertop = Math.round(upperHandleY + lineHalfWidth / 2 - upperIcon.getIntrinsicHeight() / 2);
                upperIcon.setBounds(upperleft, uppertop, upperleft + upperIcon.getIntrinsicWidth(), uppertop + upperIcon.getIntrinsicHeight());
                upperIcon.draw(canvas);
                // 下icon
                int lowerleft = Math.round(viewBounds.right - iconMargin - lowerIcon.getIntrinsicWidth());
                int lowertop = Math.round(lowerHandleY - lineHalfWidth / 2 - lowerIcon.getIntrinsicHeight() / 2);
                lowerIcon.setBounds(lowerleft, lowertop, lowerleft + lowerIcon.getIntrinsicWidth(), lowertop + lowerIcon.getIntrinsicHeight());
                lowerIcon.draw(canvas);
            } else {
                // In normal order, the upper line reaches lineHalfWidth above its handle and the
                // lower line lineHalfWidth below its own.
                canvas.drawLine(viewBounds.left, upperHandleY - lineHalfWidth, viewBounds.right, upperHandleY, linePaint);
                canvas.drawLine(viewBounds.left, lowerHandleY, viewBounds.right, lowerHandleY + lineHalfWidth, linePaint);

                Drawable upperIcon = (activeHandle == 1 ? activeHandleIcon : defaultHandleIcon);
                Drawable lowerIcon = (activeHandle == 2 ? activeHandleIcon : defaultHandleIcon);

                int upperleft = Math.round(viewBounds.right - iconMargin - upperIcon.getIntrinsicWidth());
                int uppertop = Math.round(upperHandleY - lineHalfWidth / 2 - upperIcon.getIntrinsicHeight() / 2);

                upperIcon.setBounds(upperleft, uppertop, upperleft + upperIcon.getIntrinsicWidth(), uppertop + upperIcon.getIntrinsicHeight());
                upperIcon.draw(canvas);

                int lowerleft = Math.round(viewBounds.right - iconMargin - lowerIcon.getIntrinsicWidth());
                int lowertop = Math.round(lowerHandleY + lineHalfWidth / 2 - lowerIcon.getIntrinsicHeight() / 2);
                lowerIcon.setBounds(lowerleft, lowertop, lowerleft + lowerIcon.getIntrinsicWidth(), lowertop + lowerIcon.getIntrinsicHeight());
                lowerIcon.draw(canvas);
            }

            // The shade covers the real band between the handles, while the text is centred in the
            // band between the limits.
            if (isShowTips()) {
                canvas.drawRect(getTipRect(true), tipBackgroundPaint);

                float textWidth = tipTextWidth;
                float textHeight = tipLayout.getHeight();

                // For example, a 400 px wide band and 300 px of text leave 50 px on each side.
                float xOffset = (lr.width() - textWidth) / 2;
                float yOffset = (lr.height() - textHeight) / 2;

                float tipX = lr.left + xOffset;
                float tipY = lr.top + yOffset;

                // The layout draws at the origin, so the canvas is moved to the tip position and
                // then restored.
                int saveCount = canvas.save();
                canvas.translate(tipX, tipY);
                tipLayout.draw(canvas);
                canvas.restoreToCount(saveCount);

            }
        }
    }

    /**
     * Draws the bitmap in three horizontal strips: the band between the limits is stretched by
     * progressOffset, and the strips above and below move out by half of it each, so the image
     * grows equally at both ends. The band edges are snapped to whole bitmap rows, and the outer
     * strips meet the band exactly at those snapped edges.
     */
    private void drawPartialBitmap(Canvas canvas,
                                   Rect imageRect,
                                   RectF imageArea,
                                   RectF upperArea,
                                   RectF horizontalArea,
                                   RectF lowerArea,
                                   Bitmap bitmap,
                                   float progressOffset,
                                   float scale) {

        // Empty region flags
        boolean horizontalAreaEmpty = (horizontalArea.height() == 0);
        boolean upperAreaEmpty = (upperArea.height() == 0);
        boolean lowerAreaEmpty = (lowerArea.height() == 0);

        // Y axis offset factor when drawing
        float factor = progressOffset / 2;

        // Each strip copies the full bitmap width; only the rows differ.
        int iw = imageRect.width();

        int srcHzTop = 0;
        int srcHzBottom = 0;
        float dstHzTop = 0;
        float dstHzBottom = 0;

        if (!horizontalAreaEmpty) {
            // Converts screen y to a bitmap row: with scale 0.5, image top 100 and band 200..300,
            // the rows are 200..400.
            srcHzTop = Math.round((horizontalArea.top - imageArea.top) / scale);
            srcHzBottom = Math.round((horizontalArea.bottom - imageArea.top) / scale);

            srcRect.set(0, srcHzTop, iw, srcHzBottom);
            // The snapped rows are mapped back to the screen and widened by factor at each end;
            // with offset 40 the example band lands on 180..320.
            dstRect.set(horizontalArea.left,
                    imageArea.top + (srcHzTop * scale) - factor,
                    horizontalArea.right,
                    imageArea.top + (srcHzBottom * scale) + factor);

            canvas.drawBitmap(bitmap, srcRect, dstRect, null);

            // The outer strips attach to these edges, so the seams have no gap or overlap.
            dstHzTop = dstRect.top;
            dstHzBottom = dstRect.bottom;
        } else {
            // With an empty band, both edges sit on the same snapped row and are not stretched.
            srcHzTop = srcHzBottom = Math.round((horizontalArea.top - imageArea.top) / scale);

            dstHzTop = dstHzBottom = imageArea.top + (srcHzTop * scale);
        }

        if (!upperAreaEmpty) {
            // Rows 0..srcHzTop run from top - factor to the band top, so they keep their height
            // and move up by factor; in the example, rows 0..200 land on 80..180.
            srcRect.set(0, 0, iw, srcHzTop);
            dstRect.set(upperArea.left,
                    imageArea.top - factor,
                    upperArea.right,
                    dstHzTop);

            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }

        if (!lowerAreaEmpty) {
            // Rows from the band bottom to the bitmap's last row end at bottom + factor, so they
            // move down by factor.
            srcRect.set(0, srcHzBottom, iw, imageRect.bottom);
            dstRect.set(lowerArea.left,
                    dstHzBottom,
                    lowerArea.right,
                    imageArea.bottom + factor);

            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }

    }

    /**
     * 等比例显示原图
     *
     * @param canvas 画布
     */
    private void drawFitBitmap(Canvas canvas) {
        srcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        float areaWidth = drawArea.width();
        float areaHeight = drawArea.height();

        float bw = srcRect.width();
        float bh = srcRect.height();

        // If the bitmap is wider than the area's ratio, it fills the width and is centred
        // vertically; otherwise it fills the height. A 1000x2000 bitmap in an 800x1000 area
        // becomes 500x1000 with 150 px on each side.
        if (bw / bh > areaWidth / areaHeight) {
            float h = (areaWidth / bw) * bh;
            dstRect.set(0, 0, areaWidth, h);
            dstRect.offset(drawArea.left, (areaHeight - h) / 2 + drawArea.top);
        } else {
            float w = (areaHeight / bh) * bw;
            dstRect.set(0, 0, w, areaHeight);
            dstRect.offset((areaWidth - w) / 2 + drawArea.left, drawArea.top);
        }

        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
    }

    /**
     * 是否在显示原图(未应用编辑效果)
     */
    private boolean showOriginal;

    /**
     * A down within touchSlop of a handle selects it and consumes the gesture; moves drag that
     * handle inside touchBounds; an up bakes through commitProgress.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!initialized) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The upper handle is checked first, so it wins when both handles are within reach.
            if (isNearHandle(event.getY(), upperHandleY)) {
                activeHandle = 1;
                // Tips show while a handle is held.
                setShowTips(true);
                return true;
            } else if (isNearHandle(event.getY(), lowerHandleY)) {
                activeHandle = 2;
                setShowTips(true);
                return true;
            } else {
                activeHandle = 0;
                setShowTips(false);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (activeHandle == 1) {
                // The drag is limited to the stretched image, touchBounds.
                upperHandleY = clampValue(event.getY(), touchBounds.top, touchBounds.bottom);
                // Limits follow the handle only while the offset is 0; otherwise the preview keeps
                // the old band, and applyEdit adopts the new positions when it bakes on release.
                syncLimits();
                invalidate();
            } else if (activeHandle == 2) {
                lowerHandleY = clampValue(event.getY(), touchBounds.top, touchBounds.bottom);
                syncLimits();
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (activeHandle == 1 || activeHandle == 2) {
                // The commit always resets progress to 50 and calls the listener, even if nothing
                // moved.
                commitProgress();
            }
            activeHandle = 0;
            setShowTips(false);
        } else {
            activeHandle = 0;
            setShowTips(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when y lies strictly within touchSlop of the handle, a 40dp band around it.
     */
    private boolean isNearHandle(float y, float handleY) {
        if (handleY - touchSlop < y && handleY + touchSlop > y) {
            return true;
        }
        return false;
    }

    /**
     * Band edges that the preview and the bake cut at; the handles sit on them when the offset is
     * 0, and the upper one may lie below the lower.
     */
    private float upperLimit;
    private float lowerLimit;

    /**
     * Positions of the drawn handle lines in view coordinates; they may cross, with upperHandleY
     * below lowerHandleY.
     */
    private float upperHandleY;
    private float lowerHandleY;

    private float clampValue(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * imageBounds widened by progressOffset/2 at top and bottom, i.e. the stretched image;
     * applyEdit bakes only when it differs from imageBounds.
     */
    private RectF touchBounds;

    /**
     * Returns the shared tipRect across the image width, between the handles (true) or the limits
     * (false), ordered so top is the smaller y even when they cross.
     */
    private RectF getTipRect(boolean useRealHandle) {
        if (useRealHandle) {
            float bottom = Math.max(upperHandleY, lowerHandleY);
            float top = Math.min(upperHandleY, lowerHandleY);
            tipRect.set(imageBounds.left, top, imageBounds.right, bottom);
        } else {
            float bottom = Math.max(upperLimit, lowerLimit);
            float top = Math.min(upperLimit, lowerLimit);
            tipRect.set(imageBounds.left, top, imageBounds.right, bottom);
        }
        return tipRect;
    }

    /**
     * Part of the image above the band, returned in the shared upperRect.
     */
    private RectF getUpperRect(RectF imageArea, RectF bandRect) {
        upperRect.set(imageArea.left, imageArea.top, imageArea.right, bandRect.top);
        return upperRect;
    }

    /**
     * Part of the image below the band, returned in the shared lowerRect.
     */
    private RectF getLowerRect(RectF imageArea, RectF bandRect) {
        lowerRect.set(imageArea.left, bandRect.bottom, imageArea.right, imageArea.bottom);
        return lowerRect;
    }

    /**
     * Null is ignored. The bitmap becomes both source and current, which discards baked edits;
     * once the view is initialised, this does not re-fit the image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) return;

        sourceBitmap = bitmap;
        currentBitmap = sourceBitmap;

        if (laidOut && !initialized && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            RectF wBounds = AllUtils.ImageEffects.getWindowBounds(this);
            layoutImage(wBounds);
        }

        // imageRect sets the strip width and the last row in the draw and bake code.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 最新的进度
     * @return 真实的进度 [0-100]
     */
    public int setProgress(int progress) {
        // At density 3, 25dp is 75 px: progress 100 gives +75, 0 gives -75 and 70 gives +30.
        progressOffset = ((progress - 50) / 50f) * maxProgressOffset;
        invalidate();
        // The stretched height (image plus offset) is kept within [minHeight, view height].
        if (imageBounds.height() + progressOffset >= viewBounds.height()) {
            // With view height 1600 and image 1550, offset 75 is cut to 50, and the method then
            // returns 83.
            progressOffset = viewBounds.height() - imageBounds.height();
        } else if (imageBounds.height() + progressOffset <= minHeight) {
            // With minHeight 180 px and an image 200 px tall, offset -75 becomes -20.
            progressOffset = minHeight - imageBounds.height();
        }
        clampHandles();
        // Half the offset is added at each end, matching the preview drawn by drawPartialBitmap.
        touchBounds.set(imageBounds.left, imageBounds.top - progressOffset / 2, imageBounds.right, imageBounds.bottom + progressOffset / 2);
        // The clamps above and clampHandles (which keeps minGap) may have cut the offset, so the
        // progress is recomputed from the offset applied and rounded; the caller should adopt it.
        return (int) (progressOffset / maxProgressOffset * 50 + 50 + 0.5f);
    }

    /**
     * Places the handles around the limits for the current offset and keeps a negative offset from
     * closing the band below minGap; an empty band, with both limits on one bitmap row, forces
     * offset 0.
     */
    private void clampHandles() {
        if (isHandlesAligned()) {
            progressOffset = 0;
            upperHandleY = upperLimit;
            lowerHandleY = lowerLimit;
        } else if (upperHandleY > lowerHandleY) {
            if (progressOffset < 0) {
                // When crossed, the band is lowerLimit..upperLimit: limits 300 and 200 with minGap
                // 6 px cap the offset at -94, which puts the handles at 253 and 247. A band
                // already narrower than minGap gets a cap of 0.
                float maxProgressOffset = -(upperLimit - lowerLimit - minGap);
                float maxVal = Math.min(maxProgressOffset, 0);
                progressOffset = Math.max(maxVal, progressOffset);
            }
            upperHandleY = upperLimit + (progressOffset / 2);
            lowerHandleY = lowerLimit - (progressOffset / 2);
        } else if (upperHandleY < lowerHandleY) {
            if (progressOffset < 0) {
                float maxProgressOffset = -(lowerLimit - upperLimit - minGap);
                float maxVal = Math.min(maxProgressOffset, 0);
                progressOffset = Math.max(maxVal, progressOffset);
            }
            // In normal order, a positive offset moves the upper handle up and the lower handle
            // down by half each.
            upperHandleY = upperLimit - (progressOffset / 2);
            lowerHandleY = lowerLimit + (progressOffset / 2);
        } else {
            // Equal handles over limits that are not on one row also fall back to offset 0.
            progressOffset = 0;
            upperHandleY = upperLimit;
            lowerHandleY = lowerLimit;
        }
    }

    /**
     * 上下的线是否在同一高度
     *
     * @return true - 在同一高度
     */
    private boolean isHandlesAligned() {
        RectF dr = getTipRect(false);
        // The limits are converted to bitmap rows as the draw code does; equal rows mean the band
        // is empty in the bitmap.
        int top = Math.round((dr.top - imageBounds.top) / imageScale);
        int bottom = Math.round((dr.bottom - imageBounds.top) / imageScale);
        if (top == bottom) {
            return true;
        }
        return false;
    }

    /**
     * Fits currentBitmap into dest, keeping its aspect ratio and centring it, then moves it by tx,
     * ty; it refreshes imageBounds, resets touchBounds to match and reads the scale.
     */
    private void updateMatrix(RectF dest, float tx, float ty) {
        imageMatrix.reset();
        // Fits the bitmap being edited, which a bake may have made taller than the source.
        float w = currentBitmap.getWidth();
        float h = currentBitmap.getHeight();

        RectF brect = new RectF(0, 0, w, h);
        imageMatrix.setRectToRect(brect, dest, Matrix.ScaleToFit.CENTER);
        imageMatrix.postTranslate(tx, ty);

        imageMatrix.mapRect(imageBounds, new RectF(0, 0, w, h));
        touchBounds.set(imageBounds);

        float[] pp = new float[9];
        imageMatrix.getValues(pp);
        // ScaleToFit.CENTER scales x and y equally, so MSCALE_X holds the scale for both axes.
        imageScale = pp[Matrix.MSCALE_X];
    }

    private void syncLimits() {
        // With no pending stretch, the dragged handle positions become the band edges directly.
        if (progressOffset == 0) {
            upperLimit = upperHandleY;
            lowerLimit = lowerHandleY;
        }
    }

    /**
     * Release path: applyEdit(false) bakes and resets progress with a listener call.
     */
    private void commitProgress() {
        applyEdit(false);
    }

    /**
     * 应用当前编辑效果
     */
    private void applyEdit(boolean updateHandles) {
        // Bakes only when the stretched bounds differ from the image, i.e. when setProgress left a
        // nonzero stretch.
        if (!touchBounds.equals(imageBounds)) {
            // 根据touchBounds创建新的位图
            // 原来的区域被拆成三份分别绘制
            int h = Math.round(touchBounds.height() / imageScale);
            Bitmap newBmp = Bitmap.createBitmap(currentBitmap.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);

            RectF lr = getTipRect(false);
            RectF ur = getUpperRect(imageBounds, lr);
            RectF dr = getLowerRect(imageBounds, lr);

            boolean horizontalAreaEmpty = (lr.height() == 0);
            boolean upperAreaEmpty = (ur.height() == 0);
            boolean lowerAreaEmpty = (dr.height() == 0);

            // Y axis offset factor when drawing
            float factor = (progressOffset / 2) / imageScale;

            int iw = imageRect.width();

            int srcHzTop = 0;
            int srcHzBottom = 0;
            float dstHzTop = 0;
            float dstHzBottom = 0;

            if (!horizontalAreaEmpty) {
                // Uses the same row snapping as drawPartialBitmap, so the bake matches the
                // preview.
                srcHzTop = Math.round((lr.top - imageBounds.top) / imageScale);
                srcHzBottom = Math.round((lr.bottom - imageBounds.top) / imageScale);

                srcRect.set(0, srcHzTop, iw, srcHzBottom);
                // The band keeps its top row and grows by 2*factor rows, i.e. the whole offset
                // expressed in bitmap rows.
                dstRect.set(0,
                        srcHzTop,
                        iw,
                        srcHzBottom + (2 * factor));

                canvas.drawBitmap(currentBitmap, srcRect, dstRect, null);

                dstHzTop = dstRect.top;
                dstHzBottom = dstRect.bottom;
            } else {
                srcHzTop = srcHzBottom = Math.round((lr.top - imageBounds.top) / imageScale);
                dstHzTop = dstHzBottom = srcHzTop;
            }

            if (!upperAreaEmpty) {
                // Rows above the band are copied unchanged, since dstHzTop equals srcHzTop.
                srcRect.set(0, 0, iw, srcHzTop);
                dstRect.set(0,
                        0,
                        iw,
                        dstHzTop);

                canvas.drawBitmap(currentBitmap, srcRect, dstRect, null);
            }

            if (!lowerAreaEmpty) {
                srcRect.set(0, srcHzBottom, iw, imageRect.bottom);
                // The remaining rows fill from the band's new bottom to the new height h.
                dstRect.set(0,
                        dstHzBottom,
                        iw,
                        h);

                canvas.drawBitmap(currentBitmap, srcRect, dstRect, null);
            }

            // sourceBitmap is kept, so isChanged turns true and reset can still restore it.
            currentBitmap = newBmp;
            imageRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            // The scale stays the same, but the top moves up by half the growth, so the image
            // stays centred and imageBounds ends equal to the old touchBounds.
            imageMatrix.postTranslate(0, -(touchBounds.height() - imageBounds.height()) / 2);
            imageMatrix.mapRect(imageBounds, new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight()));
            touchBounds.set(imageBounds);

            // The handles already sit on the stretched band's edges, so they become the new
            // limits.
            upperLimit = upperHandleY;
            lowerLimit = lowerHandleY;
        }

        // getCurBitmap(true) skips this and leaves progressOffset as it is; otherwise progress
        // returns to 50 and the listener is told 50.
        if (!updateHandles) {
            setProgress(50);
            if (progressListener != null) {
                progressListener.onProgress(50);
            }
        }
    }

    /**
     * Bakes any pending stretch and returns the bitmap being edited; passing false also resets
     * progress to 50.
     */
    public Bitmap getCurBitmap(boolean updateHandles) {
        applyEdit(updateHandles);
        return currentBitmap;
    }

    /**
     * Drops all baked edits: refits the source, puts limits and handles back at the quarter
     * points, sets progress 50, tells the listener and shows the tips. It reads drawArea and
     * sourceBitmap, so it needs a prior layout and a bitmap.
     */
    public void reset() {
        currentBitmap = sourceBitmap;
        imageRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        RectF bitmapDrawRect = new RectF(drawArea);
        bitmapDrawRect.offset(-drawArea.left, -drawArea.top);
        updateMatrix(bitmapDrawRect, drawArea.left, drawArea.top);

        float minHandleYDistance = imageBounds.height() / 4;
        upperLimit = imageBounds.top + minHandleYDistance;
        lowerLimit = imageBounds.bottom - minHandleYDistance;

        upperHandleY = upperLimit;
        lowerHandleY = lowerLimit;

        setProgress(50);
        if (progressListener != null) {
            progressListener.onProgress(50);
        }
        setShowTips(true);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Switches back from the source to the edited preview; only drawing changes.
     */
    public void showEffect() {
        showOriginal = false;
        invalidate();
    }

    /**
     * Draws the untouched source in place of the preview until showEffect is called.
     */
    public void showOriginalBitmap() {
        showOriginal = true;
        invalidate();
    }

    public boolean isShowTips() {
        return tipsVisible;
    }

    /**
     * Redraws so the shaded band and the text appear or vanish at once.
     */
    public void setShowTips(boolean visible) {
        tipsVisible = visible;
        invalidate();
    }

    /**
     * True with a pending stretch or after any bake, since a bake replaces currentBitmap with a
     * new object.
     */
    public boolean isChanged() {
        if (progressOffset != 0 || currentBitmap != sourceBitmap) {
            return true;
        }
        return false;
    }

}
