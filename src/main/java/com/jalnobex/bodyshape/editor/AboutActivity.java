/*
 * Shows the about screen, with its version label, privacy links and a native ad slot. On create it
 * binds views through ButterKnife, asks AdPreloader for an interstitial and requests a native ad
 * whose listener fills adLayout. Leaving through the system back key or the back view requests
 * another interstitial. onDestroy unbinds the views, which nulls adLayout, so a native ad that
 * arrives later is ignored.
 */
package com.jalnobex.bodyshape.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalnobex.bodyshape.AdPreloader;
import com.facebook.android.facebookads.e;
import com.facebook.android.facebookads.f;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AboutActivity extends AppCompatActivity {
    @BindView(R.id.appname)
    TextView appname;
    @BindView(R.id.app_versionname)
    TextView appVersionname;
    @BindView(R.id.privacy)
    TextView privacy;

    @BindView(R.id.privacy_tip)
    TextView privacyTip;

    @BindView(R.id.ad_layout)
    FrameLayout adLayout;

    public TextView getAppVersionname() {
        return appVersionname;
    }

    public void setAppVersionname(TextView appVersionname) {
        this.appVersionname = appVersionname;
    }

    public TextView getPrivacy() {
        return privacy;
    }

    public void setPrivacy(TextView privacy) {
        this.privacy = privacy;
    }

    public TextView getPrivacyTip() {
        return privacyTip;
    }

    public void setPrivacyTip(TextView privacyTip) {
        this.privacyTip = privacyTip;
    }

    public TextView getAppname() {
        return appname;
    }

    public void setAppname(TextView appname) {
        this.appname = appname;
    }




    public FrameLayout getAdLayout() {
        return adLayout;
    }

    public void setAdLayout(FrameLayout adLayout) {
        this.adLayout = adLayout;
    }



    /**
     * Handle returned by ButterKnife.bind; onDestroy uses it to clear the bound fields and click
     * listeners.
     */
    private Unbinder binding;

    public Unbinder getBind() {
        return binding;
    }

    public void setBind(Unbinder binding) {
        this.binding = binding;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Has to follow setContentView so the bound ids exist in the view tree, because a missing
        // required view makes bind throw.
        binding = ButterKnife.bind(this);
        appVersionname.setText("version 1.0.1.0529");
        // AdPreloader requests use the activity stored by its init, not this one.
        AdPreloader.getInstance().showInterstitial();
        // Passes the field listener. If no ad is ready and native caching is on, it is queued
        // weakly, and this activity's own reference keeps it alive while the screen exists.
        AdPreloader.getInstance().loadNative(adListener);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the interstitial is
        // requested.
        super.onBackPressed();
        AdPreloader.getInstance().showInterstitial();
    }

    @OnClick({R.id.back, R.id.app_versionname, R.id.privacy, R.id.privacy_tip, R.id.appname})
    public void onViewClicked(View view) {
        // The version and app name views are bound for clicks but do nothing when clicked.
        switch (view.getId()) {
            case R.id.back:
                AdPreloader.getInstance().showInterstitial();
                finish();
                break;
            case R.id.app_versionname:
            case R.id.appname:
                break;
            case R.id.privacy:
            case R.id.privacy_tip:
                openPrivacyPolicy();
                break;
        }

    }

    /**
     * Matches the view intent to an activity and pins it to that entry's resolvePackageName. With
     * no match nothing opens, and any failure, including one from startActivity, is only logged.
     */
    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://policy.example/privacy"));
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list != null && list.size() > 0){
                intent.setPackage(list.get(0).resolvePackageName);
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }

    }

    public static void startAboutActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Clears earlier ad views before attaching, so a repeated delivery does not stack ads. The
     * null check covers an ad that arrives after onDestroy has unbound the layout; errors and
     * clicks are ignored.
     */
    f adListener = new f() {

        @Override
        public void onAdLoaded(@NotNull e nativeAd) {
            if (adLayout != null) {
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
}
