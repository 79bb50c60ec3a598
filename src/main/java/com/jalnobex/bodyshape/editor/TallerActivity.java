/*
 * Runs a photo editing screen where a slider drives a TallerView effect on one image. The image
 * comes either from a gallery bean passed in the intent, loaded off the UI thread, or, when no
 * bean is given, from the bitmap kept in PhotoSaveCompleteActivity.mBitmap. Slider moves go to the
 * view, and the view's answer sets the slider and the reset, compare and save buttons. Saving
 * renders the current result, stores it in that same static field, writes it to the gallery and
 * opens the completion screen. Exit and back both go through one lazily built confirmation dialog.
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
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalnobex.bodyshape.AdPreloader;
import com.jalnobex.bodyshape.editor.function.NumberSeekBar;
import com.jalnobex.bodyshape.editor.function.taller.TallerView;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class TallerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Intent key for the photo bean; startTallerActivity writes it and onCreate reads it.
     */
    public static final String EXTRA_PHOTO_BEAN = "res_bean";
    private TallerView tallerView;
    private View loadingLayout;
    private AllBean.GalleryPhotoBean sourceBean;
    private Bitmap srcBitmap;
    private ImageView resetButton;
    private ImageView saveButton;
    private NumberSeekBar numberSeekBar;
    private ImageView compareButton;
    private ImageView exitButton;
    /**
     * Built on the first call to showExitDialog and reused for every later call.
     */
    private AlertDialog exitDialog;

    private FrameLayout adLayout;

    public ImageView getSave() {
        return saveButton;
    }

    public void setSave(ImageView saveButton) {
        this.saveButton = saveButton;
    }

    public ImageView getReset() {
        return resetButton;
    }

    public void setReset(ImageView resetButton) {
        this.resetButton = resetButton;
    }

    public AllBean.GalleryPhotoBean getSourceBean() {
        return sourceBean;
    }

    public void setSourceBean(AllBean.GalleryPhotoBean sourceBean) {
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
        setContentView(R.layout.activity_taller);
        // A missing extra leaves sourceBean null, which sends onCreate down the static-bitmap
        // branch below.
        sourceBean = getIntent().getParcelableExtra(EXTRA_PHOTO_BEAN);
        initViews();

        AdPreloader.getInstance().showInterstitial();
        if (sourceBean == null) {
            // With no bean, the last saved bitmap is edited again, so this path only works after a
            // save in this process has filled mBitmap; otherwise the screen closes at once.
            if (PhotoSaveCompleteActivity.mBitmap != null && !PhotoSaveCompleteActivity.mBitmap.isRecycled()) {
                start(PhotoSaveCompleteActivity.mBitmap);
            } else {
                finish();
            }
            return;
        }

        loadSourceBitmap();
    }

    private void loadSourceBitmap() {
        new AllUtils.AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs in the background task; a null result is handled by start, which closes the
                // screen.
                Bitmap bitmap = AllUtils.BitmapLoader.loadBitmap(sourceBean);

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                start(bitmap);
            }
        }.execute();
    }

    /**
     * Entry point for both image sources; the loading layout stays visible and no banner is
     * requested unless the bitmap is usable.
     */
    public void start(Bitmap bitmap) {
        srcBitmap = bitmap;

        // A null or recycled bitmap ends the screen with a message, unless the activity is already
        // finishing; either way nothing is shown.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            if (!isFinishing()) {
                Toast.makeText(TallerActivity.this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }

        loadingLayout.setVisibility(View.GONE);

        tallerView.setImageBitmap(srcBitmap);
        // The banner result arrives in adListener, which may change the layout around tallerView.
        AdPreloader.getInstance().loadBanner(adListener);

    }

    /**
     * Used after a reset, when the view again matches the original image.
     */
    private void disableEditButtons() {
        setResetEnable(false);
        setCompareEnable(false);
        setSaveEnable(false);
    }

    public void setResetEnable(boolean enable) {
        // Unlike compare and save, reset is hidden outright when disabled rather than only dimmed;
        // the 0.3 alpha matters once it is shown again.
        resetButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        resetButton.setEnabled(enable);

        resetButton.setAlpha(enable ? 1.0f : 0.3f);
    }


    public void setCompareEnable(boolean enable) {
        compareButton.setEnabled(enable);

        compareButton.setAlpha(enable ? 1.0f : 0.3f);
    }


    public void setSaveEnable(boolean enable) {
        saveButton.setEnabled(enable);

        saveButton.setAlpha(enable ? 1.0f : 0.3f);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adLayout = findViewById(R.id.ad_layout);

        tallerView = findViewById(R.id.taller_view);

        loadingLayout = findViewById(R.id.loading_layout);

        numberSeekBar = findViewById(R.id.number_seekbar);

        compareButton = findViewById(R.id.edit_compare);
        saveButton = findViewById(R.id.edit_save);

        resetButton = findViewById(R.id.edit_reset);
        exitButton = findViewById(R.id.edit_exit);

        exitButton.setOnClickListener(this);

        resetButton.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        // Holding the compare button shows the original image, releasing it shows the effect again
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer index bits, so a multi-touch action
                // is matched on its base action.
                int event1 = event.getAction();

                switch (event1 & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        tallerView.showOriginalBitmap();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tallerView.showEffect();
                }

                // Returning true consumes every touch on the button, including the down event, so
                // it keeps receiving the later up or cancel events.
                return true;
            }
        });


        numberSeekBar.setOnSeekbarChangeListener(this);

        // Starting position of the slider, neutral; reset moves it back here.
        numberSeekBar.setProgress(50);

        // The view reports its own progress back here; setProgress called from code reaches
        // onProgressChanged with fromUser false, so this does not feed back into the view.
        tallerView.setProgressListener(new TallerView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                numberSeekBar.setProgress(progress);
            }
        });
    }

    public static void startTallerActivity(Activity activity, AllBean.GalleryPhotoBean bean) {
        Intent intent = new Intent(activity, TallerActivity.class);

        intent.putExtra(EXTRA_PHOTO_BEAN, bean);

        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Buttons are dispatched by view id, matching the three listeners set in initViews; the
        // compare button uses its touch listener instead.
        if (id == R.id.edit_reset) {
            // After a reset nothing differs from the original, so the slider returns to 50 and
            // every edit button is turned off.
            tallerView.reset();

            numberSeekBar.setProgress(50);
            disableEditButtons();
        } else if (id == R.id.edit_exit) {
            showExitDialog();
        } else if (id == R.id.edit_save) {
            saveImage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving always needs the dialog's exit button.
        showExitDialog();
    }

    public void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The view is reset before finishing, so the effect is dropped rather than
                    // kept on the way out.
                    tallerView.reset();

                    AdPreloader.getInstance().showInterstitial();
                    finish();
                }
            });

            builder.setMessage(R.string.edit_exit_dialog_content);
            exitDialog = builder.create();

            // Back dismisses the dialog, but a tap outside it does not.
            exitDialog.setCancelable(true);

            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
        } else {
            exitDialog.show();
        }
    }

    private void saveImage() {
        new AllUtils.AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(String... voids) {
                // The rendered result also replaces the static bitmap, so a later TallerActivity
                // opened without a bean edits this saved image.
                Bitmap finalBitmap = tallerView.getCurBitmap(true);
                PhotoSaveCompleteActivity.mBitmap = finalBitmap;

                // The boolean this returns is ignored by onPostExecute; the outcome is handled in
                // the callback instead.
                return AllUtils.MediaStoreUtils.saveBitmapToGallery(TallerActivity.this, finalBitmap,
                        new AllUtils.SaveCallback() {
                            @Override
                            public void onSaved(boolean success, final Uri imageUri) {
                                // The callback may arrive off the UI thread, so views are touched
                                // only through runOnUiThread; finishing is checked on both sides
                                // of that hop because the screen can close in between.
                                if (isFinishing()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }

                                        // A failed save leaves the editor open with the edit,
                                        // ready to try again.
                                        if (!success) {
                                            loadingLayout.setVisibility(View.GONE);
                                            return;
                                        }
                                        // The application context is used because this activity
                                        // finishes right after the toast.
                                        Toast.makeText(MyApplication.getApplication(), R.string.success, Toast.LENGTH_SHORT).show();
                                        // Both events are posted sticky, so subscribers that
                                        // register after this screen closes still receive them.
                                        EventBus.getDefault().postSticky(new RefreshDataEvent());

                                        EventBus.getDefault().postSticky(new RefreshDataEvent.RefreshSignal());

                                        // The completion screen gets the saved image's Uri and a
                                        // type value marking this editor as the source.
                                        PhotoSaveCompleteActivity.startPhotoCompleteActivity(TallerActivity.this,
                                                imageUri, GalleryActivity.TYPE_TO_TALLER);
                                        finish();
                                    }
                                });
                            }
                        });
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
            }
        }.execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int requested, boolean fromUser) {
        if (fromUser) {
            // The view may answer with a different value than the one asked for. When it does,
            // the slider is moved to that returned value so it shows what the view applied.
            int progress = tallerView.setProgress(requested);

            if (progress != requested) {
                numberSeekBar.setProgress(progress);
            }

            // All three buttons follow the single isChanged result, so they are enabled and
            // disabled together.
            setSaveEnable(tallerView.isChanged());

            setCompareEnable(tallerView.isChanged());
            setResetEnable(tallerView.isChanged());
        }
    }

    /**
     * Both tracking callbacks are empty because only progress changes matter; they exist to
     * satisfy the listener interface.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Handles the banner requested in start; errors and clicks are ignored, leaving the ad layout
     * as it was.
     */
    com.facebook.android.facebookads.b adListener = new com.facebook.android.facebookads.b() {
        @Override
        public void onAdLoaded(@NotNull com.facebook.android.facebookads.a_2 nativeAd) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                // Old content is cleared so each loaded ad replaces the previous one instead of
                // stacking.
                adLayout.removeAllViews();
                nativeAd.a(adLayout);
                if (tallerView != null) {
                    // reInit is posted to run after the ad layout's visibility change has been
                    // processed, since showing the ad can change the space left for the editing
                    // view.
                    tallerView.post(new Runnable() {
                        @Override
                        public void run() {
                            tallerView.reInit();
                        }
                    });
                }
            }
        }

        @Override
        public void onAdError(@NotNull String errorMessage) {

        }

        @Override
        public void onAdClick() {

        }
    };
}
