/*
 * Connects AboutActivity's layout to its fields and its click handler. The constructor looks up
 * each required view, assigns it to the matching activity field and installs a debouncing listener
 * that forwards to onViewClicked. The back view gets only the listener and adLayout only the
 * field. unbind reverses this once, nulling the activity fields and detaching the listeners, and
 * throws if it is called a second time.
 */
package com.jalnobex.bodyshape.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null means the bindings have already been cleared.
     */
    private AboutActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View appnameView;
    private View appVersionnameView;
    private View privacyView;
    private View privacyTipView;
    private View backView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;
        // The description string goes into the error thrown when the id is absent or, in castView,
        // when the view has the wrong type.
        View view = Utils.findRequiredView(source, R.id.appname, "field 'appname' and method 'onViewClicked'");
        target.appname = Utils.castView(view, R.id.appname, "field 'appname'", TextView.class);
        this.appnameView = view;
        // DebouncingOnClickListener drops a click that arrives before the re-enable posted by an
        // earlier click has run, across all such listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_versionname, "field 'appVersionname' and method 'onViewClicked'");
        target.appVersionname = Utils.castView(view, R.id.app_versionname, "field 'appVersionname'", TextView.class);
        this.appVersionnameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'onViewClicked'");
        target.privacy = Utils.castView(view, R.id.privacy, "field 'privacy'", TextView.class);
        this.privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_tip, "field 'privacyTip' and method 'onViewClicked'");
        target.privacyTip = Utils.castView(view, R.id.privacy_tip, "field 'privacyTip'", TextView.class);
        this.privacyTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // adLayout is bound as a field only and gets no click handler.
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", FrameLayout.class);
        // The back view has no field on the activity, only a click handler.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind fails fast instead of dereferencing views that were already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.appname = null;
            target.appVersionname = null;
            target.privacy = null;
            target.privacyTip = null;
            target.adLayout = null;
            // Listeners are removed as well as the references, so after unbind the views no longer
            // call into the activity.
            this.appnameView.setOnClickListener(null);
            this.appnameView = null;
            this.appVersionnameView.setOnClickListener(null);
            this.appVersionnameView = null;
            this.privacyView.setOnClickListener(null);
            this.privacyView = null;
            this.privacyTipView.setOnClickListener(null);
            this.privacyTipView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }
}
