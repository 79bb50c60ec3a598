/*
 * Shows a saved photo from a content URI and offers the other editing modes. The URI and type
 * extras set by startPhotoCompleteActivity drive loadPhoto and the button hiding in initViews.
 * onCreate wires the views before loading, because loadPhoto needs photoView and adListener needs
 * adLayout. adListener fills adLayout when AdPreloader reports a load. The back button, system
 * back and editor buttons each leave this screen for another activity.
 */
package com.jalnobex.bodyshape.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;
import com.jalnobex.bodyshape.AdPreloader;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class PhotoSaveCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_URI = "intent_uri";
    public static Bitmap mBitmap;
    private ImageView photoView;
    /**
     * Assigned in initViews, so onAdLoaded checks it for null before touching it.
     */
    private FrameLayout adLayout;

    /**
     * Passed to AdPreloader.loadNative; the error and click callbacks do nothing.
     */
    f adListener = new f() {


        @Override
        public void onAdLoaded(@NotNull e nativeAd) {
            if (adLayout != null) {
                // Emptying the layout first means a repeated load callback starts from an empty
                // container.
                adLayout.removeAllViews();
                nativeAd.a(adLayout);
            }
        }

        @Override
        public void onAdError(@NotNull String error) {


        }

        @Override
        public void onAdClicked() {


        }


    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        // Must run before loadPhoto and loadAd, which rely on the views found here.
        initViews();
        loadPhoto();
        loadAd();
    }

    private void loadPhoto(){
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, which leaves photoView without a loaded image.
            Uri uri = intent.getParcelableExtra(INTENT_URI);
            if (uri != null) {
                try {
                    // Decodes the full image through the content resolver on the calling thread;
                    // on IOException the trace is printed and photoView keeps whatever the layout
                    // gave it.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    photoView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void loadAd(){
        AdPreloader.getInstance().loadNative(adListener);
        // Requested on every creation of this screen, right after the native load is started.
        AdPreloader.getInstance().showInterstitial();
    }



    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit steps as onBackPressed, except that this screen finishes last rather
                // than inside super.
                MainActivity.startMainActivityClearTop(PhotoSaveCompleteActivity.this);
                AdPreloader.getInstance().showInterstitial();
                finish();
            }
        });
        View slimButton = findViewById(R.id.btn1);
        adLayout = findViewById(R.id.ad1_layout);
        View tallerButton = findViewById(R.id.btn2);
        View sexyButton = findViewById(R.id.btn3);
        photoView = findViewById(R.id.img);

        // A missing extra counts as the slim type. Slim hides slimButton, sexy hides sexyButton,
        // and any other value hides tallerButton, so exactly one of the three is always gone.
        int type = getIntent().getIntExtra(INTENT_TYPE, GalleryActivity.TYPE_TO_SLIM);
        if (type == GalleryActivity.TYPE_TO_SLIM) {
            slimButton.setVisibility(View.GONE);
        } else if (type == GalleryActivity.TYPE_TO_SEXY) {
            sexyButton.setVisibility(View.GONE);
        } else {
            tallerButton.setVisibility(View.GONE);
        }
        slimButton.setOnClickListener(this);
        tallerButton.setOnClickListener(this);
        sexyButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so MainActivity is started and the interstitial shown after this
        // activity has begun finishing.
        super.onBackPressed();
        MainActivity.startMainActivityClearTop(this);
        AdPreloader.getInstance().showInterstitial();
    }

    @Override
    public void onClick(View view) {
        // Only the three editor buttons register this listener. Each opens its editor with a
        // null argument, and this screen finishes in every case.
        int viewId = view.getId();
        if (viewId == R.id.btn1) {
            SlimActivity.startSlimActivity(this, null);

        } else if (viewId == R.id.btn2) {
            TallerActivity.startTallerActivity(this, null);
        } else if (viewId == R.id.btn3) {
            SexyActivity.startSexyActivity(this, null);
        }
        finish();
    }

    /**
     * For example, passing a saved URI with GalleryActivity.TYPE_TO_SEXY shows that image and
     * hides btn3; the calling activity is left running.
     */
    public static void startPhotoCompleteActivity(Activity packageContext, Uri uri, int type) {
        Intent newIntent = new Intent(packageContext, PhotoSaveCompleteActivity.class);
        newIntent.putExtra(INTENT_URI, uri);
        newIntent.putExtra(INTENT_TYPE, type);
        packageContext.startActivity(newIntent);
    }
}
