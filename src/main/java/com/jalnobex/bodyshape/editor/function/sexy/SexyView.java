/*
 * A zoomable photo view that overlays a movable, scalable and rotatable marker on the picture and,
 * on request, renders a local effect under that marker on a background thread. setOriginalBitmap
 * supplies the source, and setImageBitmap tracks the shown bitmap, clearing the initialized flag
 * when its size changes. The next layout then runs init, and the matrix-change listener creates or
 * re-syncs the marker as the photo is panned or zoomed. Touches move or transform the marker.
 * doBreast inverts the image matrix and queues a render that copies a base bitmap, applies
 * applyBlur around the marker mapped into bitmap pixels, and posts the result back to the main
 * thread. Redraw requests from either thread are merged through a main-looper handler.
 */
package com.jalnobex.bodyshape.editor.function.sexy;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.function.slim.SlimView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

public class SexyView extends PhotoView implements View.OnTouchListener {

    /**
     * Values for touchMode: a press on the marker's control rect picks MODE_SCALE_OR_ROTATION, a
     * press on its body picks MODE_MOVE, multi-touch picks MODE_SELECT_NONE, and every finger-up
     * returns to MODE_NONE.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_MOVE = 1;
    public static final int MODE_SCALE_OR_ROTATION = 2;
    public static final int MODE_SELECT_MOVE = 3;
    public static final int MODE_SELECT_NONE = 4;
    /**
     * Message code used by refresh; because refresh checks hasMessages first, at most one is
     * queued at a time.
     */
    public static final int DO_ON_DRAW = 257;
    /**
     * When set, this is the base for the next render instead of originalBitmap.
     */
    private Bitmap tempSrcBitmap;
    /**
     * Set by saveTempSource while the marker is dragged; on release it triggers one onHide(true)
     * and is cleared.
     */
    private boolean changed;
    private Bitmap currentBitmap;
    private Bitmap originalBitmap;
    private ProgressDialog progressDialog;
    /**
     * Set when a render is queued and cleared only in showResult's posted runnable, so a doBreast
     * made while a render is pending does nothing.
     */
    private boolean rendering;
    /**
     * The displayed image rect in view coordinates, copied from each matrix callback; presses
     * outside it and outside the marker are swallowed.
     */
    private RectF frameRect;
    private RectF displayRect;
    private Matrix baseMatrix;
    private RectF initialRect;
    private RectF imageBounds;
    private RectF workRect;
    private Paint strokePaint;
    private Drawable sexyDrawable;
    private Rect drawBounds;
    /**
     * Fraction from setProgress, passed to applyBlur; initSexyItem resets it to 0.
     */
    private double progress = 0;
    private Matrix inverseMatrix = new Matrix();
    /**
     * Scratch rect written by the worker thread while mapping the marker into bitmap pixels.
     */
    private RectF mappedRect = new RectF();
    private AllUtils.StateListener statusListener;
    private boolean initialized = false;
    private AllBean.SexyItem sexyItem;
    /**
     * True when a press lands outside the marker; on release the marker then jumps to the finger.
     */
    private boolean dragging = false;
    /**
     * Last applied touch point; it is only advanced when a move is applied, so deltas are measured
     * from there.
     */
    private float touchX, touchY;
    private int touchMode;

    /**
     * Runs on every change of the display matrix, such as pan, zoom or layout. Once init has run,
     * it either builds the marker or feeds the new matrix and rects to it, so the marker follows
     * the photo.
     */
    private OnMatrixChangedListener matrixListener = new OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (frameRect == null) {
                frameRect = new RectF();
            }
            frameRect.set(rect);
            if (initialized) {
                // 照片位置改变
                // 更新抠图层坐标及尺寸
                if (sexyItem == null) {
                    initSexyItem();
                } else {
                    // 更新
                    sexyItem.update(imageBounds, displayRect, getImageMatrix(), baseMatrix, initialRect);
                }
            }
        }
    };

    private boolean circleVisible = true;

    /**
     * The other two constructors delegate here; the matrix listener is installed before initView
     * runs.
     */
    public SexyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnMatrixChangeListener(matrixListener);
        setOnPhotoTapListener(null);
        initView();
    }

    /**
     * Builds the marker only when a bitmap is shown and no marker exists yet. It is sized from
     * initialRect and records the image matrix at that moment, and it shows the circle with
     * progress back at 0.
     */
    public void initSexyItem() {
        if (currentBitmap != null && sexyItem == null) {
            // 初始化抠图层属性等
            sexyItem = new AllBean.SexyItem(initialRect);
            // 记录当前图像的变换矩阵
            sexyItem.setMatrix(getImageMatrix());
            circleVisible = true;
            progress = 0;
            // 绘制
            refresh();
        }
    }

    public SexyView(Context context) {
        this(context, null, 0);
    }

    public SexyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bound to the main looper, so refresh can be called from the render worker and the invalidate
     * still lands on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_ON_DRAW) {
                postInvalidate();
            }
        }
    };

    /**
     * Software layer type, a maximum zoom of 8x, a medium zoom of 1x, and this view as its own
     * touch listener.
     */
    private void initView() {
        setWillNotDraw(false);
        // 设置为软件渲染
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setMaximumScale(8f);
        setMediumScale(1f);
        setWillNotDraw(false);
        baseMatrix = new Matrix();
        sexyDrawable = getResources().getDrawable(R.mipmap.sexy_spend);
        drawBounds = new Rect();
        setMaximumScale(8.0f);
        setMediumScale(1.0f);
        setOnTouchListener(this);
    }

    /**
     * 设置原图
     *
     * @param originalSourceBitmap 原图
     */
    public void setOriginalBitmap(Bitmap originalSourceBitmap) {
        originalBitmap = originalSourceBitmap;
        tempSrcBitmap = null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean reset) {
        super.setImageBitmap(bitmap, reset);
        // 位图改变且尺寸不同时，需要重新初始化
        if (currentBitmap == null || bitmap == null || (currentBitmap != bitmap && (currentBitmap.getWidth() != bitmap.getWidth() || currentBitmap.getHeight() != bitmap.getHeight()))) {
            initialized = false;
        }
        currentBitmap = bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                init(AllUtils.ImageEffects.getWindowBounds(this));
                a();
            }
        }
    }

    /**
     * 初始化参数设置
     *
     * @param imageViewRect 控件区域
     */
    public void init(RectF imageViewRect) {
        if (!initialized) {
            int strokeWidth = AllUtils.DensityUtils.dpToPx(getContext(), 1);
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setColor(getResources().getColor(R.color.white));
                strokePaint.setAntiAlias(true);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            if (workRect == null) {
                workRect = new RectF();
            }
            initialRect = imageViewRect;
            // 移动到原点， 后续进行抠图位移换算
            initialRect.offset(-initialRect.left, -initialRect.top);
            computeDisplayRect(imageViewRect);
            // 全局显示区域 位移到原点
            imageBounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            initialRect = imageViewRect;
            computeDisplayRect(imageViewRect);
            imageBounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            initialized = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        if (initialized && circleVisible && currentBitmap != null && !currentBitmap.isRecycled()) {
            // 绘制高亮圈圈
            sexyItem.draw(canvas, initialRect, frameRect);
            // 绘制美胸抠图
            drawItem(canvas, sexyItem);
        }
    }

    /**
     * The canvas is rotated about the centre of the item rect by the item's rotation, and the
     * drawable is placed in the rounded control rect. Restoring to saveCount keeps the rotation
     * from affecting later drawing.
     */
    private void drawItem(Canvas canvas, AllBean.SexyItem item) {
        RectF borderBounds = item.getRect();
        int saveCount = canvas.save();
        // 预览转向
        canvas.rotate(item.getRotation(), borderBounds.centerX(), borderBounds.centerY());
        convertToRect(drawBounds, item.getControlRect());
        sexyDrawable.setBounds(drawBounds);
        // 绘制
        sexyDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 转变为矩形
     *
     * @param dest   目标矩形
     * @param source 源矩形
     */
    public static void convertToRect(@NonNull Rect dest, RectF source) {
        dest.set(Math.round(source.left), Math.round(source.top), Math.round(source.right), Math.round(source.bottom));
    }

    /**
     * Makes the result currently shown the base of the next render, so successive renders build on
     * each other instead of restarting from originalBitmap.
     */
    private void saveTempSource() {
        changed = true;
        tempSrcBitmap = currentBitmap;
    }

    /**
     * Any number of calls before the handler runs give a single postInvalidate.
     */
    public void refresh() {
        if (!handler.hasMessages(DO_ON_DRAW)) {
            handler.sendEmptyMessage(DO_ON_DRAW);
        }
    }

    /**
     * Dividing by a float keeps the fraction: 45 gives 0.45, where integer division would give 0.
     */
    public void setProgress(int progress) {
        this.progress = progress / 100F;
    }

    /**
     * The reset leaves identity in inverseMatrix if the image matrix cannot be inverted, since
     * Matrix.invert then leaves its argument untouched and returns false.
     */
    public void doBreast() {
        inverseMatrix.reset();
        // 获取图片绘制矩阵
        Matrix imgDrawMatrix = getImageMatrix();
        // inverseMatrix maps view coordinates back to bitmap pixels. applyEffectAsync hands the
        // worker thread a copy of it, so it must be set before the job is queued.
        imgDrawMatrix.invert(inverseMatrix);
        RectF camCircleBitmap = new RectF();
        RectF temp = new RectF();
        // 变换
        inverseMatrix.mapRect(camCircleBitmap, initialRect);
        inverseMatrix.mapRect(temp, frameRect);
        // 开始
        applyEffectAsync();
    }

    public void setStatusListener(AllUtils.StateListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Nothing happens without a marker. Inside the worker, the marker rect is mapped into bitmap
     * pixels and its centre and width become the stroke's offset and radius. For example, with an
     * inverse that only scales by 2, a 100-wide rect centred at (300,400) gives a radius of 200, a
     * radiusSquared of 40000 and a centre of (600,800).
     */
    private void applyEffectAsync() {
        if (sexyItem == null) {
            return;
        }
        if (!rendering) {
            rendering = true;
            // The worker maps with its own copy, which a later doBreast cannot reset under it.
            final Matrix renderMatrix = new Matrix(inverseMatrix);
            AllUtils.AsyncTask.fixedPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap resultBitmap;
                    // 获取基础图
                    // Holds the view's lock, as reset does, so reset cannot recycle or drop
                    // tempSrcBitmap between the check and the copy.
                    synchronized (SexyView.this) {
                        if (tempSrcBitmap != null && !tempSrcBitmap.isRecycled()) {
                            // Renders start from tempSrcBitmap when it is live, otherwise from
                            // originalBitmap, which must have been set. Both are copied as mutable
                            // ARGB_8888, so the sources are never changed.
                            resultBitmap = tempSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }
                    // Called from the worker thread; the main-looper handler turns it into a UI
                    // redraw.
                    refresh();
                    // Checked again because the marker field may change while the copy is made.
                    if (sexyItem != null) {
                        SlimView.StrokeOperation strokeOperation = new SlimView.StrokeOperation();
                        renderMatrix.mapRect(mappedRect, sexyItem.getRect());
                        strokeOperation.offsetX = mappedRect.centerX();
                        strokeOperation.offsetY = mappedRect.centerY();
                        strokeOperation.radius = mappedRect.width();
                        strokeOperation.radiusSquared = strokeOperation.radius * strokeOperation.radius;
                        resultBitmap = AllUtils.ImageEffects.applyBlur(getContext(), resultBitmap, strokeOperation, progress);
                    }
                    // 显示结果
                    showResult(resultBitmap);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. The previous result is recycled unless it is tempSrcBitmap, which the
     * next render still reads. Since a same-size result keeps initialized, the marker keeps its
     * place, and rendering is cleared last so a new render can start.
     */
    private void showResult(final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentBitmap != null && !currentBitmap.isRecycled() && currentBitmap != tempSrcBitmap) {
                    currentBitmap.recycle();
                }
                setImageBitmap(bitmap);
                if (statusListener != null) {
                    statusListener.onShow(false);
                }
                if (progressDialog != null) {
                    // 关闭进度框
                    progressDialog.dismiss();
                }
                rendering = false;
            }
        });
    }

    /**
     * Calls the superclass directly, so currentBitmap and initialized stay as they are and
     * showEffect can bring the result back.
     */
    public void showOriginalBitmap() {
        super.setImageBitmap(originalBitmap);
    }

    /**
     * Shows currentBitmap again with reset false, so the zoom and pan are kept.
     */
    public void showEffect() {
        setImageBitmap(currentBitmap, false);
    }

    /**
     * Recycles only a bitmap not shared with the current or original one, since those are still in
     * use; the reference is cleared either way.
     */
    public void recycleTempSrcBitmap() {
        if (tempSrcBitmap != null && currentBitmap != tempSrcBitmap && originalBitmap != tempSrcBitmap && !tempSrcBitmap.isRecycled()) {
            tempSrcBitmap.recycle();
        }
        tempSrcBitmap = null;
    }

    /**
     * Synchronized like the worker's copy block, so the base bitmaps are not recycled while one is
     * being copied. originalBitmap must be set, and the view shows a fresh mutable copy of it with
     * the zoom reset. initSexyItem builds a marker only if none exists, so an existing marker
     * keeps its place. initialized is then forced true, so the layout does not rerun init.
     */
    public synchronized boolean reset() {
        if (tempSrcBitmap != null && !tempSrcBitmap.isRecycled()) {
            tempSrcBitmap.recycle();
        }
        tempSrcBitmap = null;
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        setImageBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true), true);
        if (a != null) {
            a.h();
        }
        initSexyItem();
        initialized = true;
        if (statusListener != null) {
            statusListener.onShow(false);
        }
        return true;
    }

    /**
     * 计算尺寸位移
     *
     * @param bounds 控件尺寸
     */
    private void computeDisplayRect(RectF bounds) {
        displayRect = new RectF();
        float iswidth = currentBitmap.getWidth();
        float isheight = currentBitmap.getHeight();
        float vWidth = bounds.width();
        float vHeight = bounds.height();
        float s1, s2;
        if ((iswidth / isheight) > (vWidth / vHeight)) {
            // 宽缩放
            s2 = vWidth / iswidth * isheight;
            s1 = vWidth;
        } else {
            // 高缩放
            s1 = iswidth * (vHeight / isheight);
            s2 = vHeight;
        }
        float nw = s1;
        float nh = s2;
        displayRect.left = bounds.left + (vWidth - nw) / 2;
        displayRect.top = bounds.top + (vHeight - nh) / 2;
        displayRect.right = displayRect.left + nw;
        displayRect.bottom = displayRect.top + nh;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!initialized) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() != 1) {
            // 清空操作
            a.onTouch(this, event);
            dragging = false;
            touchMode = MODE_SELECT_NONE;
        } else {
            // The press is mapped through the marker's inverse matrix before hit-testing; a press
            // outside both frameRect and the control rect is consumed and ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
                RectF workRect = null;
                // 映射矩阵
                float pt[] = new float[2];
                if (sexyItem != null) {
                    sexyItem.getInvertMatrix().mapPoints(pt, new float[]{touchX, touchY});
                    workRect = sexyItem.getControlRect();
                }
                if (!frameRect.contains(touchX, touchY)) {
                    if (workRect == null || !workRect.contains(pt[0], pt[1])) {
                        return true;
                    }
                }
                // 传递点
                a.onTouch(this, event);
                // A press while the circle is hidden shows it again. A press inside the body
                // starts a move, and any other press leads to a jump on release.
                if (!circleVisible) {
                    circleVisible = true;
                    // 逆转移
                    sexyItem.getInvertMatrix().mapPoints(pt, new float[]{touchX, touchY});
                    RectF bounds = sexyItem.getRect();
                    if (bounds.contains(pt[0], pt[1])) {
                        // 移动
                        sexyItem.setSelected(true);
                        refresh();
                        touchMode = MODE_MOVE;
                    } else {
                        dragging = true;
                    }
                    return true;
                }
                // 逆转移
                sexyItem.getInvertMatrix().mapPoints(pt, new float[]{touchX, touchY});
                // 汇总包括中心点
                RectF bounds = sexyItem.getRect();
                // The control rect is tested before the body, so where the two overlap, scaling
                // and rotation win.
                if (sexyItem.getControlRect().contains(pt[0], pt[1])) {
                    // 变化大小
                    sexyItem.setSelected(true);
                    refresh();
                    touchMode = MODE_SCALE_OR_ROTATION;
                } else if (bounds.contains(pt[0], pt[1])) {
                    // 移动
                    sexyItem.setSelected(true);
                    refresh();
                    touchMode = MODE_MOVE;
                } else {
                    // 绘制移动选择框
                    dragging = true;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (touchMode == MODE_SELECT_NONE || !circleVisible) {
                    a.onTouch(this, event);
                }
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchX, dy = y - touchY;
                // Moves smaller than 3dp are ignored without advancing touchX and touchY, so they
                // add up. With 3dp at 9px, a 4px move is dropped, and a further 6px move is
                // applied as 10px.
                if (Math.abs(dx) >= AllUtils.DensityUtils.threeDpInPixels || Math.abs(dy) >= AllUtils.DensityUtils.threeDpInPixels) {
                    dragging = false;
                    // 移动
                    if (touchMode == MODE_MOVE || touchMode == MODE_SELECT_MOVE) {
                        sexyItem.move(dx, dy);
                        touchX = x;
                        touchY = y;
                        refresh();
                        saveTempSource();
                    } else if (touchMode == MODE_SCALE_OR_ROTATION) {
                        // 缩放或旋转
                        sexyItem.scaleAndRotate(touchX, touchY, x, y);
                        touchX = x;
                        touchY = y;
                        refresh();
                    } else if (touchMode == MODE_SELECT_NONE) {
                        refresh();
                    }
                }
            } else {
                // Every action other than down and move, such as up or cancel, ends the gesture.
                if (touchMode == MODE_SCALE_OR_ROTATION && sexyItem != null) {
                    sexyItem.finishTransform();
                }
                if (touchMode == MODE_SELECT_NONE) {
                    a.onTouch(this, event);
                }
                // A jump happens only when the release point is at least 3dp from the marker
                // centre and inside frameRect. For example, centre (200,200) and release (260,180)
                // gives move(60,-20).
                if (dragging) {
                    // 新增美胸处理
                    float x = event.getX();
                    float y = event.getY();
                    RectF circleRect = sexyItem.getRect();
                    float dx = x - circleRect.centerX();
                    float dy = y - circleRect.centerY();
                    if (Math.abs(dx) >= AllUtils.DensityUtils.threeDpInPixels || Math.abs(dy) >= AllUtils.DensityUtils.threeDpInPixels) {
                        // 保存当前图形
                        saveTempSource();
                        if (frameRect.contains(x, y)) {
                            //移动新增美体
                            sexyItem.move(dx, dy);
                        }
                    }
                    dragging = false;
                }
                if (changed) {
                    if (statusListener != null) {
                        statusListener.onHide(true);
                    }
                    changed = false;
                }
                touchMode = MODE_NONE;
                refresh();
            }
        }
        // Returning false lets the view's own onTouchEvent handle the event as well; the press
        // paths above return true instead.
        return false;
    }

    /**
     * Returns the bitmap shown now, which after a render is the effect result rather than the
     * original.
     */
    public Bitmap getSrcBitmap() {
        return currentBitmap;
    }

    /**
     * Passing null through the override also clears initialized.
     */
    public void destroy() {
        recycleTempSrcBitmap();
        setImageBitmap(
                null);
    }

    /**
     * Also changes how the next press behaves, since a hidden circle is shown again on touch.
     */
    public void setCircleVisible(boolean visible) {
        circleVisible = visible;
        refresh();
    }
}
