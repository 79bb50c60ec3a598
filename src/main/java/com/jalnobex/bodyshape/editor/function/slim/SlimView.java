/*
 * Lets the user drag strokes over a zoomable photo and applies each stroke as a region effect on a
 * bitmap copy, with a bounded undo and redo history; it also holds a labelled size selector and
 * two plain data holders. A single-finger down, move and up sequence is turned by onTouch into
 * recordStroke, which maps screen points into bitmap pixels, builds a StrokeOperation and hands it
 * to applyOperation. applyOperation runs AllUtils.ImageEffects.applyRegionBlur off the UI thread,
 * and showResult posts the new bitmap back, pushing the old one onto bitmapStack. Layout state
 * (viewRect, bitmapRect, clipRect) must be set by initRect and the matrix listener before strokes
 * are recorded, and the initialized flag guards this. CustomSeekButton lays out one circle per
 * label, growing from minHeight to maxHeight, and animates a selection across them.
 */
package com.jalnobex.bodyshape.editor.function.slim;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalnobex.bodyshape.editor.Attrs;
import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.SlimActivity;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Extends PhotoView so pinch zoom and pan still work; it registers itself as its own touch
 * listener and decides per event whether a gesture paints a stroke or is passed on.
 */
public class SlimView extends PhotoView implements View.OnTouchListener {

    /**
     * Upper bound, in screen pixels, on visibleRadius; both the matrix listener and initRect take
     * the minimum of it with the displayed width and height.
     */
    private static final float maxBrushSize = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 80f);

    /**
     * Starting value of brushRadius; setProgress replaces it with the raw progress value.
     */
    private static final int defaultBrushRadius = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 30f);

    /**
     * Where the current single-finger gesture went down; recordStroke uses it as the stroke start,
     * and computeEndPoint falls back to it when the computed point leaves clipRect.
     */
    private float downY;
    /**
     * Output of computeEndPoint, read by recordStroke right after the call; paired with pointY.
     */
    private float pointX;
    private float downX;
    private float pointY;
    /**
     * Latest finger position in view coordinates; onDraw clamps it into clipRect to place the
     * brush circle.
     */
    private float touchX;
    private float touchY;
    /**
     * Operations undone and awaiting redo; cleared whenever a new stroke is recorded.
     */
    private Stack<StrokeOperation> redoStack;
    /**
     * Applied operations, newest on top; kept in step with bitmapStack, which holds the bitmap
     * each one replaced.
     */
    private Stack<StrokeOperation> undoStack;
    private static final int STATE_BRUSH = 1;
    private static final int STATE_NONE = 0;
    /**
     * STATE_BRUSH from ACTION_DOWN until the gesture ends or a second finger appears; in
     * STATE_NONE, move and up events are passed on instead of painting.
     */
    private int touchState = STATE_NONE;
    /**
     * False until initRect runs for the current bitmap size; setImageBitmap clears it when the
     * bitmap's dimensions change, and onTouch and onDraw skip brush work while it is false.
     */
    private boolean initialized = false;
    private RectF viewRect;
    private RectF bitmapRect;
    /**
     * Fit-center rectangle of the bitmap inside viewRect, computed by layoutImage.
     */
    private RectF displayRect;
    private ProgressDialog progressDialog;
    /**
     * Set while an operation is being applied; applyOperation and undo do nothing while it is set.
     */
    private boolean busy;
    private Bitmap currentBitmap;
    /**
     * Chooses the corner for contentRect; initRect resets it to the left.
     */
    private boolean anchorLeft = true;
    /**
     * Set once history entries have been dropped, so isChanged stays true after the remaining undo
     * steps are used up.
     */
    private boolean modified = false;
    /**
     * Side of the square contentRect: the least of maxBrushSize and the displayed width and
     * height.
     */
    private float visibleRadius;
    private boolean circleEnabled = false;
    private float brushRadius = defaultBrushRadius;
    /**
     * Current on-screen rectangle of the displayed image, copied from the PhotoView matrix
     * callback; every screen-to-bitmap conversion divides by its width.
     */
    private RectF clipRect;
    private boolean showPreview = false;
    private RectF localRect;
    private RectF contentRect;
    private RectF circleRect;
    /**
     * Inset of contentRect from the view edges, and half the ring stroke width.
     */
    private int padding = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2f);
    private boolean drawCurrentCircle = false;
    private Paint circleStrokePaint;
    private Paint ringPaint;
    private Paint shadowPaint;
    private Paint whitePaint;
    private Paint roundPaint;
    private Paint strokePaint;
    private Bitmap originalBitmap;
    private Stack<Bitmap> bitmapStack;
    private SlimActivity.OperationListener operationListener;
    private AllUtils.StateListener statusListener;

    /**
     * Reports every single fling as handled.
     */
    OnSingleFlingListener singleFlingListener = new OnSingleFlingListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };
    /**
     * Runs on each zoom or pan. It keeps clipRect in step with the image and resizes contentRect
     * to a visibleRadius square in the top-left corner, or the top-right when anchorLeft is false.
     * Example: with the image shown at 600×400 px and maxBrushSize 240 px, visibleRadius is 240.
     */
    private OnMatrixChangedListener matrixChangeListener = new OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            // Allocated lazily because this callback can fire before any other code touches
            // clipRect.
            if (clipRect == null) {
                clipRect = new RectF();
            }

            clipRect.set(rect);

            visibleRadius = Math.min(clipRect.width(), maxBrushSize);

            visibleRadius = Math.min(clipRect.height(), visibleRadius);


            if (anchorLeft) {
                contentRect.set(0, 0, visibleRadius, visibleRadius);
                contentRect.offset(padding, padding);
            } else {
                contentRect.set(viewRect.width() - visibleRadius, 0, viewRect.width(), visibleRadius);
                contentRect.offset(-padding, -padding);

            }
        }
    };

    /**
     * Called from the three-argument constructor, which the other two delegate to, so every
     * construction installs the listeners and paints.
     */
    private void setUp() {
        setOnMatrixChangeListener(matrixChangeListener);
        setOnSingleFlingListener(singleFlingListener);
        setOnTouchListener(this);
        initPaints();
    }

    public SlimView(Context context) {
        this(context, null);
    }

    public SlimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * Besides the paints, this also creates the three history stacks and the scratch rectangles
     * that later methods assume are non-null.
     */
    private void initPaints() {
        // Lets onDraw run so the brush overlay is painted.
        setWillNotDraw(false);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Zoom limits: up to 8×, with the middle zoom step at 1×.
        setMaximumScale(8);
        setMediumScale(1);

        undoStack = new Stack<>();
        redoStack = new Stack<>();
        bitmapStack = new Stack<>();

        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setColor(Color.WHITE);
        circleStrokePaint.setStrokeWidth(AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 1f));


        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(padding * 2);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#33000000"));

        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        roundPaint.setColor(Color.WHITE);
        roundPaint.setStrokeCap(Paint.Cap.ROUND);
        roundPaint.setStrokeJoin(Paint.Join.ROUND);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.parseColor("#99FFFFFF"));
        whitePaint.setStrokeWidth(AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2f));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2f));

        contentRect = new RectF();
        localRect = new RectF();
        circleRect = new RectF();
    }

    /**
     * Stores the unmodified image for showOriginalBitmap and starts a new edit session by clearing
     * the undo and bitmap history and the modified flag.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        bitmapStack.clear();
        undoStack.clear();
        modified = false;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean b) {
        super.setImageBitmap(bitmap, b);

        if (currentBitmap == null || bitmap == null ||
                (currentBitmap != bitmap && (currentBitmap.getWidth() != bitmap.getWidth() || currentBitmap.getHeight() != bitmap.getHeight()))) {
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
        if (!initialized && currentBitmap != null && !currentBitmap.isRecycled()) {
            RectF viewRect = AllUtils.ImageEffects.getWindowBounds(this);
            initRect(viewRect);
            a();
        }
    }

    /**
     * Runs only while initialized is false. It stores viewRect, fits the bitmap into it, records
     * the drawable's intrinsic size as bitmapRect and places contentRect in the top-left corner. A
     * drawable must already be set, since getDrawable is dereferenced.
     */
    public void initRect(RectF viewRect) {
        if (!initialized) {
            this.viewRect = viewRect;
            layoutImage(viewRect);

            bitmapRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

            // Same clamp as in the matrix listener, but taken from the fitted rectangle because
            // clipRect may not have been reported yet.
            visibleRadius = Math.min(displayRect.width(), maxBrushSize);
            visibleRadius = Math.min(displayRect.height(), visibleRadius);

            contentRect.set(0, 0, visibleRadius, visibleRadius);
            contentRect.offset(padding, padding);
            anchorLeft = true;

            initialized = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }

        super.onDraw(canvas);

        if (initialized && currentBitmap != null && !currentBitmap.isRecycled()) {

            // The clip keeps overlays from spilling outside the image; restoreToCount undoes it
            // before returning.
            int saveCount = canvas.save();
            canvas.clipRect(clipRect);

            // 预览圆
            if (showPreview) {
                // Moves viewRect to the origin so its center is in view-local coordinates.
                localRect.set(viewRect);
                localRect.offset(-viewRect.left, -viewRect.top);

                // The preview is a 100 dp square with 10 dp corners around the view center,
                // holding a circle of the current brushRadius so slider changes are visible.
                float left = localRect.centerX() - AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 50);
                float top = localRect.centerY() - AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 50);
                float right = localRect.centerX() + AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 50);
                float bottom = localRect.centerY() + AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 50);
                float cornerRadius = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 10);
                // shadowPaint's color is switched for the preview and restored afterwards, because
                // drawBrushCircle uses the same paint for its fill.
                shadowPaint.setColor(Color.parseColor("#33000000"));
                circleRect.set(left, top, right, bottom);
                canvas.drawRoundRect(circleRect, cornerRadius, cornerRadius, shadowPaint);

                shadowPaint.setColor(Color.WHITE);
                canvas.drawCircle(localRect.centerX(), localRect.centerY(), brushRadius, shadowPaint);
                shadowPaint.setColor(Color.parseColor("#33000000"));
            }


            // Clamps the touch point into clipRect so the circle stays on the image when the
            // finger strays off it. Example: clipRect.left 100 and touchX 40 give move_x 100.
            float mX = Math.max(clipRect.left, touchX);
            float move_x = Math.min(clipRect.right, mX);

            float mY = Math.max(clipRect.top, touchY);
            float move_y = Math.min(clipRect.bottom, mY);

            if (drawCurrentCircle) {
                drawBrushCircle(canvas, move_x, move_y, circleStrokePaint);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Fills with shadowPaint, then outlines with the given paint.
     */
    private void drawBrushCircle(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, brushRadius, shadowPaint);
        canvas.drawCircle(x, y, brushRadius, paint);
    }

    // Point at the given distance from (x1, y1) towards (x2, y2), falling back to the down point outside the clip rect.
    private void computeEndPoint(float x1, float y1, float x2, float y2, float radius) {
        // Vertical drag: step straight up or down. A zero-length drag also lands here and moves
        // radius pixels upward.
        if (x2 == x1) {
            pointX = x1;
            if (y2 > y1) {
                pointY = y1 + radius;
            } else {
                pointY = y1 - radius;
            }
        } else {
            // atan only covers -90° to 90°, so cos is never negative; getLocation tells whether
            // the target lies to the right (quadrants 1 and 4, add) or to the left (2 and 3,
            // subtract). Example: from (0,0) to (30,40) with radius 10, k = atan(4/3), dx = 6 and
            // dy = 8, quadrant 4, so the point is (6,8); toward (-30,-40) it is (-6,-8).
            double k, dx, dy;
            int location = getLocation(x2 - x1, y2 - y1);
            k = Math.atan((y2 - y1) / (x2 - x1));

            dy = radius * Math.sin(k);
            dx = radius * Math.cos(k);
            if (location == 1 || location == 4) {
                pointX = (float) (x1 + dx);
                pointY = (float) (y1 + dy);
            } else {
                pointX = (float) (x1 - dx);
                pointY = (float) (y1 - dy);
            }
        }

        // Each axis is checked separately, so only the coordinate that left clipRect reverts to
        // the down point.
        if (pointX < clipRect.left || pointX > clipRect.right) {
            pointX = downX;
        }
        if (pointY < clipRect.top || pointY > clipRect.bottom) {
            pointY = downY;
        }
        invalidate();
    }

    /**
     * Sorts a vector into quadrants 1 to 4 with y growing downward, so 1 is right-and-up. Each
     * axis boundary belongs to exactly one quadrant, and only the zero vector returns 0.
     */
    public static int getLocation(float x, float y) {
        if (x > 0 && y <= 0) {
            return 1;
        } else if (x <= 0 && y < 0) {
            return 2;
        } else if (x < 0 && y >= 0) {
            return 3;
        } else if (x >= 0 && y > 0) {
            return 4;
        }
        return 0;
    }

    // Brush radius scaled from screen to bitmap pixels.
    private float getRealRadius() {
        // Example: a 3000 px wide bitmap shown 1000 px wide gives scale 3, so a 30 px brush
        // becomes 30 × 3 × 1.8 = 162 bitmap pixels.
        float currentScale = bitmapRect.width() / clipRect.width();
        return brushRadius * currentScale * 1.8f;
    }

    /**
     * The progress value becomes the brush radius in screen pixels directly; the new size shows in
     * the preview and the brush circle on the next draw.
     */
    public void setProgress(int progress) {
        brushRadius = progress;
        invalidate();
    }

    /**
     * Toggles the brush circle; the status listener hears about it only when circleEnabled is set.
     */
    public void setDrawCurrentCircle(boolean drawCurrentCircle) {
        this.drawCurrentCircle = drawCurrentCircle;
        if (statusListener != null && circleEnabled) {
            statusListener.onShow(drawCurrentCircle);
        }
        invalidate();
    }

    public void setOperationListener(SlimActivity.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setStatusListener(AllUtils.StateListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Turns a finished drag into a StrokeOperation in bitmap pixels and starts applying it. The
     * anchor (offsetX, offsetY) is the point brushRadius screen pixels from the down point toward
     * the release point. The per-step shift is the drag split into 9 steps, capped so the whole
     * drag never exceeds the bitmap radius. Called only from ACTION_UP.
     */
    private void recordStroke(float downX, float downY, float curX, float curY) {
        computeEndPoint(downX, downY, curX, curY, brushRadius);

        StrokeOperation operation = new StrokeOperation();
        // Screen-to-bitmap factor; subtracting clipRect.left and clipRect.top first makes
        // coordinates relative to the image's top-left corner. Example: clipRect.left 40 and scale
        // 2 turn screen x 140 into bitmap x 200.
        float scale = (float) bitmapRect.width() / clipRect.width();
        int sourceX, sourceY;


        int lastX = (int) ((downX - clipRect.left) * scale);
        int lastY = (int) ((downY - clipRect.top) * scale);
        int offsetX = (int) ((pointX - clipRect.left) * scale);
        int offsetY = (int) ((pointY - clipRect.top) * scale);
        operation.offsetX = offsetX;
        operation.offsetY = offsetY;

        sourceX = (int) ((curX - clipRect.left) * scale);
        sourceY = (int) ((curY - clipRect.top) * scale);
        int dx = sourceX - lastX;
        int dy = sourceY - lastY;

        operation.radius = getRealRadius();
        operation.radiusSquared = operation.radius * operation.radius;

        float moveSquared = (dx * dx + dy * dy);
        // Example: radius 100 and a drag of (300, 400), length 500, give k = 0.2, so stepX = 300 ×
        // 0.2 / 9 ≈ 6.67 and stepY ≈ 8.89; drags shorter than the radius keep k = 1.
        float k = 1f;
        if (moveSquared > operation.radiusSquared) {
            k = (float) (operation.radius / Math.sqrt(moveSquared));
        }

        int acc = 9;
        operation.stepX = dx * k / acc;
        operation.stepY = dy * k / acc;
        // A new stroke discards the redo branch.
        redoStack.clear();

        applyOperation(currentBitmap, operation);
    }

    /**
     * Ignored while another operation is running. It shows a progress dialog, reusing one created
     * earlier, and works on a mutable ARGB_8888 copy, so the bitmap now on screen, which
     * showResult stores for undo, stays untouched.
     */
    private void applyOperation(final Bitmap bitmap, final StrokeOperation operation) {
        if (!busy) {
            if (progressDialog == null) {
                progressDialog = AllUtils.ProgressDialogs.createProgressDialog(getContext(), false, false);
            } else {
                progressDialog.show();
            }
            busy = true;
            // The blur runs off the UI thread on the fixed pool, one task at a time. Its result
            // comes back through showResult.
            AllUtils.AsyncTask.fixedPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null && !bitmap.isRecycled()) {

                        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                        Bitmap out = AllUtils.ImageEffects.applyRegionBlur(getContext(), copy, operation);
                        showResult(out, operation);
                    }
                }
            });
        }
    }

    /**
     * Posts to the UI thread because the stacks, the image and the dialog are touched there. The
     * history holds at most four entries: when it already has four, the oldest operation and
     * bitmap are dropped, that bitmap is recycled and modified is set.
     */
    private void showResult(final Bitmap resultBitmap, final StrokeOperation operation) {
        post(new Runnable() {
            @Override
            public void run() {
                if (undoStack.size() > 3) {
                    undoStack.remove(0);
                    modified = true;
                }

                if (bitmapStack.size() > 3) {
                    Bitmap tmp = bitmapStack.remove(0);
                    if (tmp != null && !tmp.isRecycled()) {
                        tmp.recycle();
                    }
                    modified = true;
                }

                // Order matters: currentBitmap is pushed before setImageBitmap replaces it, so
                // bitmapStack holds the pre-stroke image that undo restores.
                undoStack.push(operation);
                bitmapStack.push(currentBitmap);

                setImageBitmap(resultBitmap, false);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                busy = false;
                if (operationListener != null) {
                    operationListener.onOperationChanged();
                }
            }
        });
    }

    /**
     * True while any applied stroke remains in history, or once history has been trimmed; undoing
     * every remaining stroke makes it false only if nothing was trimmed.
     */
    public boolean isChanged() {
        return modified || undoStack.size() > 0;
    }

    public boolean isUndoListNotEmpty() {
        return undoStack.size() != 0;
    }

    public boolean isRedoListNotEmpty() {
        return redoStack.size() != 0;
    }

    /**
     * Calls PhotoView's setter directly, bypassing the override, so currentBitmap and initialized
     * keep describing the edited image; showEffect puts that image back.
     */
    public void showOriginalBitmap() {
        super.setImageBitmap(originalBitmap);
    }

    public void showEffect() {
        setImageBitmap(currentBitmap, false);
    }

    /**
     * Runs synchronously: it moves the newest operation to the redo stack and shows the bitmap
     * that operation replaced, which becomes currentBitmap through setImageBitmap. The dialog is
     * shown and dismissed within the same call.
     */
    public void undo() {
        if (!busy && undoStack.size() > 0) {
            if (progressDialog == null) {
                progressDialog = AllUtils.ProgressDialogs.createProgressDialog(getContext(), false, false);
            } else {
                progressDialog.show();
            }
            busy = true;

            StrokeOperation operation = undoStack.pop();
            redoStack.push(operation);

            Bitmap bitmap = bitmapStack.pop();
            setImageBitmap(bitmap, false);

            busy = false;
            if (operationListener != null) {
                operationListener.onOperationChanged();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Takes the most recently undone operation and applies it again to the bitmap now on screen,
     * through the same background path as a new stroke; unlike recordStroke, it leaves the rest of
     * the redo stack in place.
     */
    public void redo() {
        if (redoStack.size() > 0) {
            StrokeOperation operation = redoStack.remove(redoStack.size() - 1);
            applyOperation(currentBitmap, operation);
        }
    }

    /**
     * Recycles the current bitmap and empties all history; setting a null image also clears
     * initialized, so the next bitmap is laid out from scratch.
     */
    public void reset() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        modified = false;
        undoStack.clear();
        redoStack.clear();
        bitmapStack.clear();
        setImageBitmap((Bitmap) null);
    }

    /**
     * Returns the bitmap on screen, with every applied stroke in it.
     */
    public Bitmap getSrcBitmap() {
        return currentBitmap;
    }

    /**
     * Fit-center: scales the bitmap until one pair of its edges touches the given rectangle and
     * centers it on the other axis. Example: a 2000×1000 bitmap in a 1080×1920 rectangle has the
     * wider aspect ratio, so it becomes 1080×540 with its top at (1920 − 540) / 2 = 690 below the
     * rectangle's top.
     */
    private void layoutImage(RectF contentRect) {
        displayRect = new RectF();

        float innerWidth = currentBitmap.getWidth();
        float innerHeight = currentBitmap.getHeight();
        float width = contentRect.width();
        float height = contentRect.height();

        if (innerWidth / innerHeight > width / height) {
            innerHeight = width / innerWidth * innerHeight;
            innerWidth = width;
        } else {
            innerWidth = height / innerHeight * innerWidth;
            innerHeight = height;
        }

        displayRect.left = (width - innerWidth) / 2 + contentRect.left;
        displayRect.top = (height - innerHeight) / 2 + contentRect.top;
        displayRect.right = displayRect.left + innerWidth;
        displayRect.bottom = displayRect.top + innerHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageBitmap((Bitmap) null);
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

        // A second finger ends any brush gesture without recording a stroke.
        if (event.getPointerCount() != 1) {
            setDrawCurrentCircle(false);
            a.onTouch(this, event);
            touchState = STATE_NONE;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = STATE_BRUSH;
                    touchX = event.getX();
                    touchY = event.getY();
                    downX = event.getX();
                    downY = event.getY();

                    setDrawCurrentCircle(true);
                    // The down event is passed on as well as starting the brush.
                    a.onTouch(this, event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    // While brushing, a move only redraws the circle; the stroke is later built
                    // from the down and release points alone, not from the path between them.
                    if (touchState == STATE_BRUSH) {
                        invalidate();
                    } else {
                        a.onTouch(this, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setDrawCurrentCircle(false);
                    // In brush state, release records exactly one stroke from the down point to
                    // here.
                    if (touchState == STATE_BRUSH) {
                        touchX = event.getX();
                        touchY = event.getY();

                        recordStroke(downX, downY, touchX, touchY);
                        return true;
                    } else {
                        a.onTouch(this, event);
                        touchState = STATE_NONE;
                        break;
                    }
                // Cancel and any other action reset the state and hide the circle.
                default:
                    touchState = STATE_NONE;
                    setDrawCurrentCircle(false);
                    a.onTouch(this, event);
                    break;
            }
        }

        return true;
    }


    /**
     * A row of circles, one per label, whose diameters grow evenly from minHeight on the left to
     * maxHeight on the right; tapping a circle or its label selects it, and the selection can
     * animate along the track. create must supply the labels before the first layout, since
     * layoutCircles does its work only once.
     */
    public static class CustomSeekButton extends View {

        private int selectColor;
        private int unselectColor;
        private boolean continuous;
        private boolean textOnTop;
        private boolean alignSelected;
        private Paint selectCirclePaint;
        private Paint unselectCirclePaint;
        private Paint unselectLinePaint;
        private TextPaint textPaint;
        private TextPaint selectedTextPaint;
        private int minHeight;
        /**
         * Default track height; also the size of the largest circle and the height onMeasure falls
         * back to.
         */
        private int maxHeight = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 32);
        private int textDistance;
        private int margin;
        private int textSize;
        private int lineWidth;
        private ArrayList<String> labels;
        private ArrayList<RectF> rangeRects;
        private ArrayList<RectF> circleRects;
        private ArrayList<StaticLayout> textLayouts;
        private ArrayList<StaticLayout> selectedTextLayouts;
        private RectF viewRect;
        private boolean initialized;
        private float textTop;
        private float textBottom;
        private float endTextWidth;
        /**
         * Index 1 always exists when layoutCircles reads it, because layoutCircles returns early
         * when there are fewer than two labels.
         */
        private int selectedIndex = 1;
        /**
         * x coordinate of the selection; the property animated by animateTo, and compared against
         * each circle's center in onDraw.
         */
        private float curPos;


        private OnSelectListener selectedListener;
        private ObjectAnimator animator;

        public int getMinHeight() {
            return this.minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMaxHeight() {
            return this.maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public int getTextDistance() {
            return this.textDistance;
        }

        public void setTextDistance(int textDistance) {
            this.textDistance = textDistance;
        }

        public int getMargin() {
            return this.margin;
        }

        public void setMargin(int margin) {
            this.margin = margin;
        }

        public int getTextSize() {
            return this.textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public ArrayList<StaticLayout> getTextLayout() {
            return this.textLayouts;
        }

        public void setTextLayout(ArrayList<StaticLayout> textLayouts) {
            this.textLayouts = textLayouts;
        }

        public ArrayList<StaticLayout> getSelectedTextLayout() {
            return this.selectedTextLayouts;
        }

        public void setSelectedTextLayout(ArrayList<StaticLayout> selectedTextLayouts) {
            this.selectedTextLayouts = selectedTextLayouts;
        }

        public RectF getViewRect() {
            return this.viewRect;
        }

        public void setViewRect(RectF viewRect) {
            this.viewRect = viewRect;
        }

        public boolean isInit() {
            return this.initialized;
        }

        /**
         * Clearing the flag lets the next onLayout run layoutCircles, which still does nothing if
         * the view rectangle is unchanged.
         */
        public void setInit(boolean initialized) {
            this.initialized = initialized;
        }

        public float getEndTextWidth() {
            return this.endTextWidth;
        }

        public void setEndTextWidth(float endTextWidth) {
            this.endTextWidth = endTextWidth;
        }

        public ArrayList<RectF> getRangeRect() {
            return this.rangeRects;
        }

        public void setRangeRect(ArrayList<RectF> rangeRects) {
            this.rangeRects = rangeRects;
        }

        public float getTextTop() {
            return this.textTop;
        }

        public void setTextTop(float textTop) {
            this.textTop = textTop;
        }

        public float getTextBottom() {
            return this.textBottom;
        }

        public void setTextBottom(float textBottom) {
            this.textBottom = textBottom;
        }

        /**
         * Only stores the index; unlike the two-argument form, it neither notifies the listener
         * nor moves curPos.
         */
        public void setCurSelectIndex(int index) {
            this.selectedIndex = index;
        }

        private RectF selectProgressRect;
        public RectF getSelectProgressRect() {
            return this.selectProgressRect;
        }

        public void setSelectProgressRect(RectF selectProgressRect) {
            this.selectProgressRect = selectProgressRect;
        }

        private RectF unSelectProgressRect;
        public RectF getUnSelectProgressRect() {
            return this.unSelectProgressRect;
        }

        public void setUnSelectProgressRect(RectF unSelectProgressRect) {
            this.unSelectProgressRect = unSelectProgressRect;
        }

        public CustomSeekButton(Context context) {
            this(context, null);
        }

        public CustomSeekButton(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        public CustomSeekButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            initAttributes(context, attributeSet);
        }


        /**
         * Creates the lists, rectangles and paints, then reads colors and flags from XML
         * attributes by index; with no attributes, the colors stay 0 and the flags false.
         */
        private void initAttributes(Context context, AttributeSet attrs) {
            labels = new ArrayList<>();
            rangeRects = new ArrayList<>();
            circleRects = new ArrayList<>();
            textLayouts = new ArrayList<>();
            selectedTextLayouts = new ArrayList<>();
            viewRect = new RectF();
            selectProgressRect = new RectF();
            unSelectProgressRect = new RectF();
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            selectedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            unselectLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            unselectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.Styleable.CustomSeekButton);
                selectColor = typedArray.getColor(3, context.getResources().getColor(R.color.seek_bar_cilcle_select_color));
                unselectColor = typedArray.getColor(4, context.getResources().getColor(R.color.seek_bar_cilcle_unselect_color));
                continuous = typedArray.getBoolean(0, false);
                alignSelected = typedArray.getBoolean(2, false);
                textOnTop = typedArray.getBoolean(1, true);
                typedArray.recycle();
            }
        }

        /**
         * Copies sizes and labels from the config and colors the paints; labels are appended, so
         * each call adds to any earlier ones.
         */
        public void create(SeekButtonConfig config) {
            labels.addAll(config.labels);
            minHeight = config.minHeight;
            maxHeight = config.maxHeight;
            textDistance = config.textDistance;
            margin = config.margin;
            textSize = config.textSize;
            lineWidth = config.lineWidth;
            textPaint.setTextSize(textSize);
            textPaint.setColor(unselectColor);
            selectedTextPaint.setTextSize(textSize);
            selectedTextPaint.setColor(selectColor);
            unselectLinePaint.setColor(unselectColor);
            selectCirclePaint.setColor(selectColor);
            unselectCirclePaint.setStyle(Paint.Style.FILL);
            unselectCirclePaint.setStrokeWidth(lineWidth);
            unselectCirclePaint.setColor(unselectColor);
        }

        /**
         * Converts the window rectangle to local coordinates and, when it differs from the last
         * one, rebuilds every circle and label layout. Example with width 1080, margin 144,
         * minHeight 60, maxHeight 96 and four labels: spacing = (1080 − 288 − 96) / 3 = 232, radii
         * 30, 36, 42 and 48, and endTextWidth = min(270, 384, 232) = 232.
         */
        private void layoutCircles(RectF rectF) {
            rectF.offset(-rectF.left, -rectF.top);
            if (!viewRect.equals(rectF)) {
                // Set before the size check, so with fewer than two labels the view still counts
                // as laid out but has no items to draw or hit.
                initialized = true;
                viewRect.set(rectF);
                int size = labels.size();
                if (size < 2) {
                    return;
                }
                float height = rectF.height();
                float width = rectF.width();
                float sizeRange = (maxHeight - minHeight) * 1.0f;
                float sizeStep = sizeRange / ((float) (size - 1));
                float spacing = (width - margin * 2 - maxHeight) / ((float) (size - 1));
                endTextWidth = viewRect.width() / size;
                endTextWidth = Math.min(endTextWidth, (float) ((margin + (maxHeight / 2)) * 2));
                endTextWidth = Math.min(endTextWidth, spacing);

                buildLabelLayouts(size);

                int textHeight = textDistance + textLayouts.get(0).getHeight();
                // Vertically centers the circle row, together with the label block when text is
                // not on top; labels are always placed textDistance below the circles.
                float top = (height - (maxHeight + (textOnTop ? 0 : textHeight))) / 2.0f;
                float bottom = maxHeight + top;
                float left = margin;
                textTop = textDistance + bottom;
                textBottom = textTop + textLayouts.get(0).getHeight();
                rangeRects.clear();
                circleRects.clear();
                for (int i = 0; i < size; i++) {
                    RectF rangeRect = new RectF();
                    RectF circleRect = new RectF();
                    float radius = (minHeight + i * sizeStep) / 2.0f;
                    float itemLeft = spacing * i + left;
                    rangeRect.set(itemLeft, top, maxHeight + itemLeft, bottom);
                    circleRect.set(rangeRect.centerX() - radius, rangeRect.centerY() - radius, rangeRect.centerX() + radius, rangeRect.centerY() + radius);
                    rangeRects.add(rangeRect);
                    circleRects.add(circleRect);
                }
                curPos = rangeRects.get(selectedIndex).centerX();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (heightMode == MeasureSpec.UNSPECIFIED && heightSize > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (widthMode != MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (!initialized) {
                layoutCircles(getViewRect(this));
            }
        }

        /**
         * View bounds in window coordinates; layoutCircles shifts them to the origin.
         */
        public static RectF getViewRect(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            return new RectF((float) x, (float) y, (float) (x + view.getWidth()), (float) (y + view.getHeight()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (initialized) {
                StaticLayout normalLayout;
                int size = rangeRects.size();
                for (int i = 0; i < size; i++) {
                    RectF rangeRect = rangeRects.get(i);
                    RectF circleRect = circleRects.get(i);
                    normalLayout = textLayouts.get(i);
                    if ((alignSelected && circleRect.centerX() == curPos) || (!alignSelected && circleRect.centerX() <= curPos)) {
                        if (!(continuous || i == 0)) {
                            // lineWidth / 2 is integer division, so a line width of 5 gives bars 4
                            // pixels tall.
                            selectProgressRect.set(circleRects.get(i - 1).right, circleRect.centerY() - (lineWidth / 2), circleRects.get(i).left, circleRect.centerY() + (lineWidth / 2));
                            canvas.drawRect(selectProgressRect, unselectLinePaint);
                        }
                        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.width() / 2.0f, selectCirclePaint);
                        if (circleRect.centerX() == curPos) {
                            normalLayout = selectedTextLayouts.get(i);
                        }
                    } else {
                        if (!(continuous || i == 0)) {
                            RectF previousCircle = circleRects.get(i - 1);
                            // Connector into an unselected circle: fully unselected when curPos is
                            // left of the previous circle's right edge, fully selected when curPos
                            // has reached this circle's left edge, and otherwise split at curPos.
                            if (previousCircle.right > curPos) {
                                unSelectProgressRect.set(previousCircle.right, circleRect.centerY() - (lineWidth / 2), circleRect.left, circleRect.centerY() + (lineWidth / 2));
                                canvas.drawRect(unSelectProgressRect, unselectLinePaint);
                            } else if (circleRect.left <= curPos) {
                                selectProgressRect.set(previousCircle.right, circleRect.centerY() - (lineWidth / 2), circleRect.left, circleRect.centerY() + (lineWidth / 2));
                                canvas.drawRect(selectProgressRect, unselectLinePaint);
                            } else {
                                selectProgressRect.set(previousCircle.right, circleRect.centerY() - (lineWidth / 2), curPos, circleRect.centerY() + (lineWidth / 2));
                                canvas.drawRect(selectProgressRect, unselectLinePaint);
                                unSelectProgressRect.set(curPos, circleRect.centerY() - (lineWidth / 2), circleRect.left, circleRect.centerY() + (lineWidth / 2));
                                canvas.drawRect(unSelectProgressRect, unselectLinePaint);
                            }
                        }
                        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), (circleRect.width() / 2.0f) - ((float) (lineWidth / 2)), unselectCirclePaint);
                    }
                    if (!continuous) {
                        float textLeft = rangeRect.centerX() - (normalLayout.getLineWidth(0) / 2.0f);
                        int save = canvas.save();
                        canvas.translate(textLeft, textTop);
                        normalLayout.draw(canvas);
                        canvas.restoreToCount(save);
                    }
                }
                if (animator != null && animator.isRunning()) {
                    // circle grows from minHeight to maxHeight while moving along the track
                    float animatedSize = minHeight + (curPos - rangeRects.get(0).centerX()) / (viewRect.width() - margin * 2 - maxHeight) * (maxHeight - minHeight);
                    canvas.drawCircle(curPos, rangeRects.get(0).centerY(), animatedSize / 2.0f, selectCirclePaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (!initialized) {
                return super.onTouchEvent(motionEvent);
            }
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                for (int i = 0; i < rangeRects.size(); i++) {
                    RectF rangeRect = rangeRects.get(i);
                    if (x <= rangeRect.right && x >= rangeRect.left && y <= textBottom && y >= rangeRect.top) {
                        selectIndex(i, true, true);
                        break;
                    }
                }
            }
            return super.onTouchEvent(motionEvent);
        }

        /**
         * Adds one normal and one selected layout per label, each as wide as its measured text
         * plus one pixel and ellipsized at the end beyond endTextWidth.
         */
        private void buildLabelLayouts(int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                String str = labels.get(i);
                float measureText = StaticLayout.getDesiredWidth(str, textPaint);
                textLayouts.add(new StaticLayout(str, 0, str.length(), textPaint, (int) (measureText + 1.0f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) (endTextWidth + 1.0f)));
                measureText = StaticLayout.getDesiredWidth(str, selectedTextPaint);
                selectedTextLayouts.add(new StaticLayout(str, 0, str.length(), selectedTextPaint, (int) (measureText + 1.0f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) (endTextWidth + 1.0f)));
            }
        }

        public void setCurSelectIndex(int index, boolean animation) {
            selectIndex(index, animation, false);
        }

        /**
         * A listener can veto: when onSelected returns false, selectedIndex keeps its old value
         * and the view moves or animates back to it. Before layout, only the index is stored.
         * Without animation, any running animator is cancelled so it cannot overwrite the jump.
         */
        private void selectIndex(int index, boolean animation, boolean fromUser) {
            if (selectedListener != null) {
                if (selectedListener.onSelected(fromUser, index)) {
                    selectedIndex = index;
                }
            } else {
                selectedIndex = index;
            }
            if (initialized) {
                if (animation) {
                    animateTo(selectedIndex);
                } else {
                    if (animator != null) {
                        animator.cancel();
                    }
                    setCurPos(rangeRects.get(selectedIndex).centerX());
                }
            }
        }

        /**
         * Reuses one ObjectAnimator on the property named curPos; a running animation is cancelled
         * and restarted from the current position toward the target center, over 300 ms.
         */
        private void animateTo(int index) {
            float centerX = rangeRects.get(index).centerX();
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(this, "curPos", new float[]{getCurPos(), centerX}).setDuration(300);
            } else {
                animator.cancel();
                animator.setFloatValues(new float[]{getCurPos(), centerX});
            }
            animator.start();
        }

        private float getCurPos() {
            return curPos;
        }

        /**
         * Every change redraws, so each animation frame shows.
         */
        private void setCurPos(float pos) {
            curPos = pos;
            invalidate();
        }

        public void setSelectedListener(OnSelectListener onSelectListener) {
            selectedListener = onSelectListener;
        }

        /**
         * Returning false rejects the selection.
         */
        public interface OnSelectListener {
            boolean onSelected(boolean fromUser, int index);
        }

        /**
         * Builder-style sizes in pixels, with density-scaled defaults; read by create.
         */
        public static class SeekButtonConfig {
            int minHeight;
            int maxHeight;
            int textDistance;
            int margin;
            int textSize;
            int lineWidth;
            ArrayList<String> labels;

            public SeekButtonConfig() {
                this.minHeight = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 20f);
                this.maxHeight = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 32f);
                this.textDistance = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 8f);
                this.margin = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 48f);
                this.textSize = AllUtils.DensityUtils.spToPx(MyApplication.getApplication(), 12f);
                this.lineWidth = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 2f);
                this.labels = new ArrayList<>();
            }

            public SeekButtonConfig addLabel(String label) {
                labels.add(label);
                return this;
            }

            public SeekButtonConfig setMinHeight(int minHeight) {
                this.minHeight = minHeight;
                return this;
            }

            public SeekButtonConfig setMaxHeight(int maxHeight) {
                this.maxHeight = maxHeight;
                return this;
            }

            public SeekButtonConfig setMargin(int margin) {
                this.margin = margin;
                return this;
            }
        }
    }

    /**
     * Parameters of one stroke in bitmap pixels, filled by recordStroke and passed to
     * AllUtils.ImageEffects.applyRegionBlur: the anchor point, the radius and its square, and the
     * shift per step, which is one ninth of the capped drag. Kept on the undo and redo stacks so
     * redo can apply it again.
     */
    public static class StrokeOperation {
        public double offsetX;
        public double offsetY;
        public double radius;
        public double radiusSquared;
        public double stepX;
        public double stepY;
    }

    /**
     * One warp pass for AllUtils.SlimUtils, in bitmap pixels: the circle (centerX, centerY, radius)
     * and the shift (offsetX, offsetY) times scale.
     */
    public static class WarpParams {
        public float centerX;
        public float centerY;
        public float radius;
        public float offsetX;
        public float offsetY;
        public float scale;
    }
}
