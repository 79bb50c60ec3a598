/*
 * Loads a photo, lets the user edit it in a SlimView, and saves the result to the gallery. The
 * photo comes either from a gallery bean in the launching intent or, when there is none, from the
 * static bitmap that PhotoSaveCompleteActivity holds. onCreate wires views and controls first,
 * then loads the bitmap off the main path; start then sizes the SlimView to the bitmap's aspect
 * ratio and hands it the pixels. After each edit, SlimView reports back through OperationListener,
 * and the undo, redo, compare and save buttons are enabled from its state. Saving stores the
 * edited bitmap in that same static field, writes it to the gallery, and moves on to
 * PhotoSaveCompleteActivity.
 */
package com.jalnobex.bodyshape.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnobex.bodyshape.AdPreloader;
import com.jalnobex.bodyshape.editor.function.slim.SlimView;
import com.jalnobex.bodyshape.editor.function.slim.SlimView.CustomSeekButton;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean.GalleryPhotoBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;
import com.jalnobex.bodyshape.editor.utils.AllUtils.AsyncTask;
import com.jalnobex.bodyshape.editor.utils.AllUtils.BitmapLoader;
import com.jalnobex.bodyshape.editor.utils.AllUtils.DensityUtils;
import com.jalnobex.bodyshape.editor.utils.AllUtils.GifGuideDialog;
import com.jalnobex.bodyshape.editor.utils.AllUtils.MediaStoreUtils;
import com.jalnobex.bodyshape.editor.utils.AllUtils.SaveCallback;
import com.jalnobex.bodyshape.editor.utils.AllUtils.StateListener;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SlimActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference flag that records whether the guide dialog has been shown once; start reads it
     * and sets it to true.
     */
    public static final String PRE_SLIM_KEY = "Pre_slim_key";
    /**
     * Default brush size, 12.5dp converted to pixels once when the class loads, using the
     * application context. It matches index 3 in toSlimPixelSize.
     */
    private static final int defaultSlimSize = DensityUtils.dpToPx(MyApplication.getApplication(), 12.5f);
    public static final String EXTRA_PHOTO_BEAN = "res_bean";
    /**
     * hides the undo button while the status is shown
     */
    private AllUtils.StateListener statusListener = new AllUtils.StateListener() {
        @Override
        public void onShow(boolean uiVisible) {
            setUndoEnable(!uiVisible);
        }

        @Override
        public void onHide(boolean uiVisible) {
        }
    };
    private SlimView operationView;
    private View loadingLayout;
    private CustomSeekButton seekButton;
    private ImageView helpView;
    private ImageView undoView;
    private ImageView redoView;
    private ImageView exitView;
    private ImageView compareView;
    private ImageView saveView;
    private GalleryPhotoBean sourceBean;
    /**
     * Unedited bitmap set by start; fitBitmapToView gives it to the SlimView as the original and
     * passes a mutable copy for editing.
     */
    private Bitmap srcBitmap;
    private AlertDialog exitDialog;
    private GifGuideDialog guideDialog;
    private FrameLayout adLayout;

    public static int getDefaultSlimSize() {
        return defaultSlimSize;
    }

    public StateListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(StateListener statusListener) {
        this.statusListener = statusListener;
    }

    public SlimView getOperationView() {
        return operationView;
    }

    public void setOperationView(SlimView operationView) {
        this.operationView = operationView;
    }

    public CustomSeekButton getSeekButton() {
        return seekButton;
    }

    public void setSeekButton(CustomSeekButton seekButton) {
        this.seekButton = seekButton;
    }

    public ImageView getHelpIv() {
        return helpView;
    }

    public void setHelpIv(ImageView helpIv) {
        this.helpView = helpIv;
    }

    public ImageView getRedo() {
        return redoView;
    }

    public void setRedo(ImageView redoIv) {
        this.redoView = redoIv;
    }

    public GalleryPhotoBean getSourceBean() {
        return sourceBean;
    }

    public void setSourceBean(GalleryPhotoBean sourceBean) {
        this.sourceBean = sourceBean;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    public void setLoadingLayout(View loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public AlertDialog getExitDialog() {
        return exitDialog;
    }

    public void setExitDialog(AlertDialog exitDialog) {
        this.exitDialog = exitDialog;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim);
        // May be null when the activity is started without startSlimActivity; the fallback below
        // handles that case.
        sourceBean = getIntent().getParcelableExtra(EXTRA_PHOTO_BEAN);
        // initViews must run before initControls, because initControls uses the views that
        // initViews looks up.
        initViews();
        initControls();
        AdPreloader.getInstance().showInterstitial();
        // With no bean, the last bitmap from PhotoSaveCompleteActivity is edited again; without a
        // usable one there is nothing to show, so the screen closes.
        if (sourceBean == null) {
            if (PhotoSaveCompleteActivity.mBitmap == null || PhotoSaveCompleteActivity.mBitmap.isRecycled()) {
                finish();
            } else {
                this.start(PhotoSaveCompleteActivity.mBitmap);
            }
            return;
        }
        loadSourceBitmap();
    }

    /**
     * Decodes the bean's bitmap in doInBackground and passes the result, which may be null, to
     * start in onPostExecute; start handles the failure.
     */
    private void loadSourceBitmap() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return BitmapLoader.loadBitmap(sourceBean);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                start(bitmap);
            }
        }.execute();
    }


    public void start(Bitmap bitmap) {
        this.srcBitmap = bitmap;
        // A failed or recycled load ends the activity with a toast, unless it is already
        // finishing; either way nothing is shown.
        if (this.srcBitmap == null || this.srcBitmap.isRecycled()) {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                this.finish();
            }
            return;
        }

        // The loading overlay is only hidden once a usable bitmap exists; on failure the activity
        // finishes instead.
        loadingLayout.setVisibility(View.GONE);
        fitBitmapToView(bitmap);

        // The guide is shown on first use only, because the flag is stored right after.
        if (!AllUtils.getBoolean(PRE_SLIM_KEY)) {
            showSlimGuide();
            AllUtils.putBoolean(PRE_SLIM_KEY, true);
        }
        // The banner is requested only after an image loads, and adListener places it.
        AdPreloader.getInstance().loadBanner(adListener);
    }

    /**
     * The dialog is built once and reused, so the help button and the first-run path share one
     * instance.
     */
    private void showSlimGuide() {
        if (guideDialog == null) {
            guideDialog = new GifGuideDialog(this);
            guideDialog.setContent(R.raw.slim_guide, getString(R.string.slim_guide_title), getString(R.string.slim_guide_content), getString(R.string.slim_guide_botton));
        }
        guideDialog.show();
    }

    /**
     * Works inside a post so the SlimView has been laid out and getWidth/getHeight return real
     * sizes rather than zero.
     */
    private void fitBitmapToView(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        operationView.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = operationView.getWidth();
                int containerHeight = operationView.getHeight();

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                int viewWidth, viewHeight;

                // Aspect-fit: a bitmap relatively wider than the container fills the width,
                // otherwise it fills the height. Example: a 4000x3000 bitmap (ratio 1.33) in a
                // 1080x1440 view (ratio 0.75) takes the first branch, giving width 1080 and height
                // 1080/4000*3000+0.5 = 810.5, truncated to 810. The +0.5 rounds to the nearest
                // pixel.
                if (bitmapWidth * 1.0f / bitmapHeight >= containerWidth * 1.0f / containerHeight) {
                    viewWidth = containerWidth;
                    viewHeight = (int) (viewWidth * 1.0f / bitmapWidth * bitmapHeight + 0.5f);
                } else {
                    viewHeight = containerHeight;
                    viewWidth = (int) (viewHeight * 1.0f / bitmapHeight * bitmapWidth + 0.5f);
                }

                // The cast requires the SlimView's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operationView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                operationView.setLayoutParams(layoutParams);

                // A second post lets the new size take effect before the bitmaps are set. The
                // SlimView receives the original for comparison and a mutable ARGB_8888 copy to
                // edit, so edits never touch srcBitmap.
                operationView.post(new Runnable() {
                    @Override
                    public void run() {
                        operationView.setOriginalBitmap(srcBitmap);
                        operationView.setImageBitmap(srcBitmap.copy(Bitmap.Config.ARGB_8888, true), true);
                    }
                });
            }
        });
    }

    /**
     * Sets the brush size, listeners and button states before any bitmap arrives, so every action
     * starts disabled.
     */
    private void initControls() {
        // slim default size
        operationView.setProgress(defaultSlimSize);
        // default select: position 3 is the default size, 12.5dp
        seekButton.setCurSelectIndex(3, false);
        // adjust listener
        seekButton.setSelectedListener(new CustomSeekButton.OnSelectListener() {
            @Override
            public boolean onSelected(boolean fromUser, int curIndex) {
                int slimPixelSize = toSlimPixelSize(curIndex);
                operationView.setProgress(slimPixelSize);
                return true;
            }
        });

        // Recomputes all four buttons from the SlimView's state after each change: undo and redo
        // follow their lists, while compare and save both follow isChanged.
        operationView.setOperationListener(new OperationListener() {
            @Override
            public void onOperationChanged() {
                setUndoEnable(operationView.isUndoListNotEmpty());
                setRedoEnable(operationView.isRedoListNotEmpty());
                setCompareEnable(operationView.isChanged());
                setSaveEnable(operationView.isChanged());
            }
        });
        operationView.setStatusListener(statusListener);
        disableActions();
    }

    private void disableActions() {
        setUndoEnable(false);
        setRedoEnable(false);
        setCompareEnable(false);
        setSaveEnable(false);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the toolbar does not shift when undo
     * comes and goes.
     */
    public void setUndoEnable(boolean enable) {
        undoView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        undoView.setEnabled(enable);
        undoView.setAlpha(enable ? 1.0f : 0.3f);
    }

    public void setRedoEnable(boolean enable) {
        redoView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        redoView.setEnabled(enable);
        redoView.setAlpha(enable ? 1.0f : 0.3f);
    }

    /**
     * Compare and save stay visible and are only dimmed to 0.3 alpha and disabled, unlike undo and
     * redo, which disappear.
     */
    public void setCompareEnable(boolean enable) {
        compareView.setEnabled(enable);
        compareView.setAlpha(enable ? 1.0f : 0.3f);
    }

    public void setSaveEnable(boolean enable) {
        saveView.setEnabled(enable);
        saveView.setAlpha(enable ? 1.0f : 0.3f);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adLayout = findViewById(R.id.ad_layout);
        operationView = findViewById(R.id.slim_view);
        loadingLayout = findViewById(R.id.loading_layout);
        seekButton = findViewById(R.id.slim_seek_bar);
        helpView = findViewById(R.id.help);

        // Five empty labels give the seek button five positions, indices 0 to 4, which
        // toSlimPixelSize maps to brush sizes. The heights run from 10dp to 30dp with a 22dp
        // margin.
        CustomSeekButton.SeekButtonConfig config = new CustomSeekButton.SeekButtonConfig()
                .addLabel("")
                .addLabel("")
                .addLabel("")
                .addLabel("")
                .addLabel("")
                .setMinHeight(DensityUtils.dpToPx(MyApplication.getApplication(), 10))
                .setMaxHeight(DensityUtils.dpToPx(MyApplication.getApplication(), 30))
                .setMargin(DensityUtils.dpToPx(MyApplication.getApplication(), 22));
        seekButton.create(config);

        compareView = findViewById(R.id.edit_compare);
        saveView = findViewById(R.id.edit_save);
        undoView = findViewById(R.id.edit_undo);
        redoView = findViewById(R.id.edit_redo);
        exitView = findViewById(R.id.edit_exit);
        exitView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        undoView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // Press-and-hold compare: the original shows while the finger is down, and the edit
        // returns on release or cancel. Returning true consumes ACTION_DOWN, which is what keeps
        // UP and CANCEL coming to this listener; the mask strips the pointer index from
        // multi-touch actions.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        operationView.showOriginalBitmap();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        operationView.showEffect();
                        break;
                }
                return true;
            }
        });

        helpView.setOnClickListener(this);
    }

    /**
     * Maps a seek position to a brush size in dp, converted to pixels. Sizes rise by 2.5dp per
     * step from 5dp at index 0 to 15dp at index 4; any other index falls back to 7.5dp, the same
     * as index 1.
     */
    private int toSlimPixelSize(int curIndex) {
        float dpSize;
        switch (curIndex) {
            case 0:
                dpSize = 5f;
                break;
            case 1:
                dpSize = 7.5f;
                break;
            case 2:
                dpSize = 10f;
                break;
            case 3:
                dpSize = 12.5f;
                break;
            case 4:
                dpSize = 15f;
                break;
            default:
                dpSize = 7.5f;
                break;
        }
        return DensityUtils.dpToPx(MyApplication.getApplication(), dpSize);
    }

    /**
     * Launcher that puts the bean under EXTRA_PHOTO_BEAN, the key onCreate reads.
     */
    public static void startSlimActivity(Activity activity, GalleryPhotoBean sourceBean) {
        Intent intent = new Intent(activity, SlimActivity.class);
        intent.putExtra(EXTRA_PHOTO_BEAN, sourceBean);
        activity.startActivity(intent);
    }

    /**
     * Compare is absent here because its touch listener handles it. Clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.help) {
            showSlimGuide();
        } else if (viewId == R.id.edit_undo) {
            operationView.undo();
        } else if (viewId == R.id.edit_redo) {
            operationView.redo();
        } else if (viewId == R.id.edit_exit) {
            showExitDialog();
        } else if (viewId == R.id.edit_save) {
            saveImage();
        }
    }

    /**
     * Back never closes directly; it goes through the same confirmation as the exit button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        // The dialog is built on first use and kept, so the first call both creates and shows it
        // and later calls only show it again.
        if (exitDialog == null) {
            AlertDialog.Builder autoDimDialog = new AlertDialog.Builder(this);
            autoDimDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });
            autoDimDialog.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming exit resets the SlimView and shows an interstitial before
                    // finishing; the edit is not saved.
                    operationView.reset();
                    AdPreloader.getInstance().showInterstitial();
                    finish();
                }
            });

            autoDimDialog.setMessage(R.string.edit_exit_dialog_content);
            exitDialog = autoDimDialog.create();
            // The dialog can be dismissed with back but not by a tap outside it.
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
        } else {
            exitDialog.show();
        }
    }

    private void saveImage() {
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // The overlay blocks the screen while saving; it is hidden again only on failure,
                // because success finishes the activity.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // The edited bitmap is also stored in PhotoSaveCompleteActivity's static field,
                // the same field onCreate falls back to when no bean is passed.
                Bitmap result = operationView.getSrcBitmap();
                PhotoSaveCompleteActivity.mBitmap = result;
                // The outcome is handled in the callback, and onPostExecute ignores this return
                // value.
                return MediaStoreUtils.saveBitmapToGallery(SlimActivity.this, result, new SaveCallback() {
                    @Override
                    public void onSaved(final boolean success, final Uri imageURI) {
                        // Finishing is checked twice: once before posting, and again on the UI
                        // thread, because the activity may finish in between.
                        if (SlimActivity.this.isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                // A failed save leaves the editor open with the edit, ready to try
                                // again.
                                if (!success) {
                                    loadingLayout.setVisibility(View.GONE);
                                    return;
                                }
                                // Uses the application context, which outlives this activity; the
                                // activity finishes right after the toast.
                                Toast.makeText(MyApplication.getApplication(), R.string.success, Toast.LENGTH_SHORT).show();

                                // Sticky posts keep the last event of each type, so subscribers
                                // that register later still receive them.
                                EventBus.getDefault().postSticky(new RefreshDataEvent());
                                EventBus.getDefault().postSticky(new RefreshDataEvent.RefreshSignal());

                                // Passes the saved image's Uri and GalleryActivity.TYPE_TO_SLIM to
                                // the completion screen, then closes the editor.
                                PhotoSaveCompleteActivity.startPhotoCompleteActivity(SlimActivity.this, imageURI, GalleryActivity.TYPE_TO_SLIM);
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean success) {
            }
        }.execute();
    }

    public static String getExtraPhotoBean() {
        return EXTRA_PHOTO_BEAN;
    }

    /**
     * Implemented in initControls and registered on the SlimView, whose state the handler reads to
     * update the buttons.
     */
    public interface OperationListener {
        void onOperationChanged();
    }

    /**
     * Banner callback passed to loadBanner in start. On load, adLayout is shown, cleared of any
     * earlier banner, and handed to the banner's a method. Errors and clicks leave the layout as
     * it was.
     */
    com.facebook.android.facebookads.b adListener = new com.facebook.android.facebookads.b() {
        @Override
        public void onAdLoaded(@NotNull com.facebook.android.facebookads.a_2 bannerView) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                bannerView.a(adLayout);
            }
        }

        @Override
        public void onAdError(@NotNull String s) {

        }

        @Override
        public void onAdClick() {

        }
    };
}
