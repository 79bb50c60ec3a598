/*
 * Runs a photo-reshaping editor screen. It gets its bitmap in one of two ways: it loads the photo
 * named in the launching Intent on a background task, or it reuses the static bitmap left in
 * PhotoSaveCompleteActivity. It then sizes SexyView to the image and hands it a mutable copy. The
 * seek bar feeds progress into the view, releasing the slider calls doBreast, and the view's state
 * listener turns the compare, save and reset buttons on or off. Saving copies the view's result to
 * the gallery, posts sticky refresh events and opens the completion screen.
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
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalnobex.bodyshape.AdPreloader;
import com.jalnobex.bodyshape.editor.function.NumberSeekBar;
import com.jalnobex.bodyshape.editor.function.sexy.SexyView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SexyActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String PRE_SEXY_KEY = "Pre_Sexy_key";
    /**
     * Computed once when the class is initialized, from the application's display density: 12.5dp
     * in pixels, about 25 on a density-2 screen.
     */
    private static final int defaultProgress = AllUtils.DensityUtils.dpToPx(MyApplication.getApplication(), 12.5f);
    public static final String EXTRA_PHOTO_BEAN = "res_bean";
    private FrameLayout adLayout;
    private NumberSeekBar mSeekButton;
    private SexyView mSexyView;
    private ImageView mResetIv;
    private ImageView helpIv;
    private AlertDialog mExitDialog;
    private View mLoadingView;
    private AllUtils.GifGuideDialog mGifGuideDialog;
    private ImageView mCompare;
    private ImageView mBack;
    private ImageView mSave;
    private AllBean.GalleryPhotoBean photoBean;
    private Bitmap bitmap;

    public NumberSeekBar getSeekButton() {
        return mSeekButton;
    }

    public void setSeekButton(NumberSeekBar mSeekButton) {
        this.mSeekButton = mSeekButton;
    }

    public ImageView getHelpIv() {
        return helpIv;
    }

    public void setHelpIv(ImageView helpIv) {
        this.helpIv = helpIv;
    }

    public AllUtils.GifGuideDialog getGifGuideDialog() {
        return mGifGuideDialog;
    }

    public void setGifGuideDialog(AllUtils.GifGuideDialog mGifGuideDialog) {
        this.mGifGuideDialog = mGifGuideDialog;
    }

    public ImageView getCompare() {
        return mCompare;
    }

    public void setCompare(ImageView mCompare) {
        this.mCompare = mCompare;
    }

    public ImageView getBack() {
        return mBack;
    }

    public void setBack(ImageView mBack) {
        this.mBack = mBack;
    }

    public ImageView getSave() {
        return mSave;
    }

    public void setSave(ImageView mSave) {
        this.mSave = mSave;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sexy);
        // Null when the Intent carries no bean, which selects the static-bitmap fallback below.
        photoBean = getIntent().getParcelableExtra(EXTRA_PHOTO_BEAN);
        initViews();
        initSexyView();

        // The interstitial is requested on entry whichever way the image is obtained.
        AdPreloader.getInstance().showInterstitial();
        if (photoBean != null) {
            loadPhotoBitmap();
        } else {
            // The fallback reuses the bitmap stored by an earlier save. If it is missing or
            // recycled, the screen closes at once with no toast.
            if (PhotoSaveCompleteActivity.mBitmap != null && !PhotoSaveCompleteActivity.mBitmap.isRecycled()) {
                start(PhotoSaveCompleteActivity.mBitmap);
            } else {
                finish();
            }
        }
    }

    /**
     * Decodes off the main thread. onPostExecute passes the result to start even when it is null,
     * and start handles the failure.
     */
    private void loadPhotoBitmap() {
        new AllUtils.AsyncTask<Void, Void, Bitmap>() {
            @Override protected Bitmap doInBackground(Void... params) {
                return AllUtils.BitmapLoader.loadBitmap(photoBean);
            }

            @Override protected void onPostExecute(Bitmap bitmap) {
                SexyActivity.this.start(bitmap);
            }
        }.execute();
    }

    /**
     * Shared by both loading paths. The field set here is what showBitmap's inner runnable reads
     * later, so it must be assigned before showBitmap runs.
     */
    public void start(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null or recycled bitmap shows a load-failure toast and closes the screen, unless the
        // activity is already finishing; either way nothing is shown.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            if (!isFinishing()) {
                Toast.makeText(SexyActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        // The loading overlay stays up until a usable bitmap arrives.
        mLoadingView.setVisibility(View.GONE);

        showBitmap(bitmap);
        // The guide appears only the first time. The flag is persisted after showing, so later
        // launches skip it.
        if (!AllUtils.getBoolean(PRE_SEXY_KEY)) {
            showGuideDialog();
            AllUtils.putBoolean(PRE_SEXY_KEY, true);
        }

        // The banner is requested only once an image is on screen, never on a failed load.
        AdPreloader.getInstance().loadBanner(adListener);
    }

    /**
     * Built lazily on first use and then reused by the help button, so its content is set only
     * once.
     */
    private void showGuideDialog() {
        if (mGifGuideDialog == null) {
            mGifGuideDialog = new AllUtils.GifGuideDialog(this);
            mGifGuideDialog.setContent(R.raw.sexy, getString(R.string.slim_guide_title), getString(R.string.slim_guide_content),
                    getString(R.string.slim_guide_botton));
        }
        mGifGuideDialog.show();
    }

    private void showBitmap(final Bitmap bitmap) {
        if (bitmap == null)
            return;
        // Posted so the view's width and height are read after layout instead of before it.
        mSexyView.post(new Runnable() {
            @Override
            public void run() {
                // Fit the view to the bitmap's aspect ratio
                int viewWidth = mSexyView.getWidth();
                int viewHeight = mSexyView.getHeight();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Fits the view to the image's aspect ratio. A 1000x500 bitmap (ratio 2.0) in an
                // 800x800 view (1.0) keeps the width: height = 800/1000*500+0.5 = 400.5, which
                // gives 400. A 500x1000 bitmap keeps the height: width = 800/1000*500+0.5, which
                // gives 400.
                if (1.0f * bitmapWidth / bitmapHeight >= (1.0f * viewWidth) / viewHeight) {
                    viewHeight = (int) (1.0f * viewWidth / bitmapWidth * bitmapHeight + 0.5f);
                } else {
                    viewWidth = (int) (1.0f * viewHeight / bitmapHeight * bitmapWidth + 0.5f);
                }
                // The cast requires the view's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSexyView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                mSexyView.setLayoutParams(layoutParams);
                // A second post lets the new size take effect before the image is set. The
                // untouched original is kept for comparison, while edits go to a mutable ARGB_8888
                // copy.
                mSexyView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSexyView.setOriginalBitmap(SexyActivity.this.bitmap);
                        mSexyView.setImageBitmap(SexyActivity.this.bitmap.copy(Bitmap.Config.ARGB_8888, true), true);
                    }
                });
            }
        });
    }

    /**
     * Enables compare, save and reset only when onShow reports first as false. onHide with back
     * true returns the slider to 0.
     */
    private AllUtils.StateListener statusListener = new AllUtils.StateListener() {
        @Override public void onShow(boolean first) {
            setCompareEnable(!first);
            setSaveEnable(!first);
            setResetEnable(!first);
        }

        @Override public void onHide(boolean back) {
            if (back) {
                mSeekButton.setProgress(0);
            }
        }
    };

    private void initSexyView() {
        mSexyView.setProgress(defaultProgress);
        mSexyView.setStatusListener(statusListener);
        // All three edit buttons start disabled until the state listener enables them.
        disableEditButtons();
    }

    private void disableEditButtons() {
        setResetEnable(false);
        setCompareEnable(false);
        setSaveEnable(false);
    }

    public void setResetEnable(boolean enable) {
        // Reset is also hidden, and INVISIBLE keeps its layout space. Compare and save only dim to
        // 0.3 alpha.
        mResetIv.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        mResetIv.setEnabled(enable);
        mResetIv.setAlpha(enable ? 1f : 0.3f);
    }

    public void setCompareEnable(boolean enable) {
        mCompare.setEnabled(enable);
        mCompare.setAlpha(enable ? 1f : 0.3f);
    }

    public void setSaveEnable(boolean enable) {
        mSave.setEnabled(enable);
        mSave.setAlpha(enable ? 1f : 0.3f);
    }

    @SuppressLint("ClickableViewAccessibility") private void initViews() {
        adLayout = findViewById(R.id.ad_layout);
        mSexyView = findViewById(R.id.sexy_view);
        mLoadingView = findViewById(R.id.loading_layout);
        mSeekButton = findViewById(R.id.number_seekbar);
        helpIv = findViewById(R.id.help);
        mCompare = findViewById(R.id.edit_compare);
        mSave = findViewById(R.id.edit_save);
        mResetIv = findViewById(R.id.edit_reset);
        mBack = findViewById(R.id.edit_exit);

        mBack.setOnClickListener(this);
        mResetIv.setOnClickListener(this);
        mSave.setOnClickListener(this);

        mCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking removes the pointer-index bits, so multi-touch variants still match DOWN
                // and UP.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    // Holding the button shows the original image; release or cancel restores the
                    // effect. Returning true keeps this view receiving the later UP event.
                    mSexyView.showOriginalBitmap();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mSexyView.showEffect();
                }
                return true;
            }
        });

        helpIv.setOnClickListener(this);
        mSeekButton.setOnSeekbarChangeListener(this);
    }

    /**
     * A null photoBean here leads onCreate to the static-bitmap fallback.
     */
    public static void startSexyActivity(Activity activity, AllBean.GalleryPhotoBean photoBean) {
        Intent intent = new Intent(activity, SexyActivity.class);
        intent.putExtra(EXTRA_PHOTO_BEAN, photoBean);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.help:
            showGuideDialog();
            break;
        case R.id.edit_reset:
            mSexyView.reset();
            mSexyView.reset();
            // The slider and buttons return to their initial state along with the view.
            mSeekButton.setProgress(0);
            disableEditButtons();
            break;
        case R.id.edit_exit:
            this.showExitDialog();
            break;
        case R.id.edit_save:
            saveImage();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        this.showExitDialog();
    }

    /**
     * Created lazily and then reshown. The back key can cancel it, but touching outside cannot.
     */
    public void showExitDialog() {
        if (mExitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mExitDialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exiting discards the edit, shows an interstitial and closes without saving.
                    mSexyView.reset();
                    AdPreloader.getInstance().showInterstitial();
                    finish();
                }
            });
            builder.setMessage(R.string.edit_exit_dialog_content);
            mExitDialog = builder.create();
            mExitDialog.setCancelable(true);
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        } else {
            mExitDialog.show();
        }
    }

    private void saveImage() {
        new AllUtils.AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                // The overlay covers the editor while saving. Only a failed save hides it again;
                // on success the screen finishes instead.
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // Reads the view's result on the worker thread.
                final Bitmap bitmap = mSexyView.getSrcBitmap();
                // Stored statically so the completion screen, and this activity's own fallback in
                // onCreate, can reuse it.
                PhotoSaveCompleteActivity.mBitmap = bitmap;
                return AllUtils.MediaStoreUtils.saveBitmapToGallery(SexyActivity.this, bitmap, new AllUtils.SaveCallback() {
                    @Override public void onSaved(boolean succeed, final Uri uri) {
                        // The callback may arrive on a background thread. isFinishing is checked
                        // again on the main thread, because the screen can close between the two
                        // checks.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                // A failed save leaves the editor open with the edit, ready to try
                                // again.
                                if (!succeed) {
                                    mLoadingView.setVisibility(View.GONE);
                                    return;
                                }
                                Toast.makeText(MyApplication.getApplication(), R.string.success, Toast.LENGTH_SHORT).show();
                                // Sticky posts reach subscribers that register after this screen
                                // has finished.
                                EventBus.getDefault().postSticky(new RefreshDataEvent());
                                EventBus.getDefault().postSticky(new RefreshDataEvent.RefreshSignal());
                                PhotoSaveCompleteActivity.startPhotoCompleteActivity(SexyActivity.this, uri, GalleryActivity.TYPE_TO_SEXY);
                                // Finishing after starting the completion screen keeps the editor
                                // out of the back stack.
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's resources once the activity is torn down.
        mSexyView.destroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is forwarded, including changes set from code such as the reset to
        // 0.
        mSexyView.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The circle is hidden while dragging and restored on release. The effect is then applied
        // once per release instead of on each change.
        mSexyView.setCircleVisible(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSexyView.setCircleVisible(true);
        mSexyView.doBreast();
    }

    com.facebook.android.facebookads.b adListener = new com.facebook.android.facebookads.b() {
        @Override public void onAdLoaded(@NotNull com.facebook.android.facebookads.a_2 ad) {
            // The null check covers a load callback arriving before initViews has found the
            // container. Old content is removed before the loaded ad is attached.
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                ad.a(adLayout);
            }
        }

        @Override public void onAdClick() {

        }

        @Override public void onAdError(@NotNull String error) {

        }
    };
}
