/*
 * Home screen: onCreate inflates activity_main, binds views with ButterKnife, starts the shared
 * AdPreloader and asks it for a native ad through adListener. When a load finishes, adListener's
 * onAdLoaded places the result in adLayout. onViewClicked routes each click by view id, either to
 * About or to the gallery with one of three type constants. onDestroy releases the binding, and
 * startMainActivityClearTop lets another screen come back here.
 */
package com.jalnobex.bodyshape.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnobex.bodyshape.AdPreloader;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

import org.jetbrains.annotations.NotNull;

/**
 * Home: the three editor entries open the gallery with their type, the setting icon opens About,
 * and a native ad fills adLayout. The ad cache is set going here.
 */
public class MainActivity extends AppCompatActivity {
    ImageView homeSetting;
    LinearLayout homeSlimLayout;
    LinearLayout homeSexyLayout;
    LinearLayout homeTallerLayout;
    FrameLayout adLayout;

    private Unbinder binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Unbinder is kept so onDestroy can release the bound views.
        binding = ButterKnife.bind(this);
        // init runs before loadNative so the preloader already has this activity when the request
        // is made; AdPreloaderTest shows that with an empty cache the listener is answered later,
        // when a load completes.
        AdPreloader.getInstance().init(this, true, true);
        AdPreloader.getInstance().loadNative(adListener);
    }

    public void onViewClicked(View view) {
        // An id not listed here is ignored.
        switch (view.getId()) {
            case R.id.home_setting:
                AboutActivity.startAboutActivity(this);
                break;
            case R.id.home_slim_layout:
                GalleryActivity.startGalleryActivity(this, GalleryActivity.TYPE_TO_SLIM);
                break;
            case R.id.home_sexy_layout:
                GalleryActivity.startGalleryActivity(this, GalleryActivity.TYPE_TO_SEXY);
                break;
            case R.id.home_taller_layout:
                GalleryActivity.startGalleryActivity(this, GalleryActivity.TYPE_TO_TALLER);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // binding stays null if onCreate stopped before the bind call.
        if (binding != null) {
            binding.unbind();
        }
    }

    public static void startMainActivityClearTop(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, the activities above an existing MainActivity in the task are closed,
        // rather than another home screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    f adListener = new f() {

        @Override
        public void onAdLoaded(@NotNull e nativeAd) {
            // removeAllViews comes first so a second delivery replaces the shown ad rather than
            // adding a second one beside it.
            if (adLayout != null) {
                adLayout.removeAllViews();
                nativeAd.a(adLayout);
            }
        }

        // Errors and clicks change nothing; adLayout keeps whatever it already shows.
        @Override
        public void onAdError(@NotNull String error) {

        }

        @Override
        public void onAdClicked() {

        }
    };
}
