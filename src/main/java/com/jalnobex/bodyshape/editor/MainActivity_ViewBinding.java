/*
 * Connects MainActivity's five home views to its fields and sends each view's clicks to
 * onViewClicked. The constructor looks up each view in source and fails if one is missing. It
 * casts the view to the field's type and attaches a click listener that ignores rapid repeat taps.
 * Each view is kept so that unbind can detach it. unbind can succeed only once: it clears the
 * target's fields and the listeners, and a second call throws.
 */
package com.jalnobex.bodyshape.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	private View settingView;
	private View slimView;
	private View sexyView;
	private View tallerView;
	private View adView;

	@UiThread
	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		View view;
		// The description string appears only in the exception raised when the id is absent or the
		// view has the wrong type.
		view = Utils.findRequiredView(source, R.id.home_setting, "field 'homeSetting' and method 'onViewClicked'");
		target.homeSetting = Utils.castView(view, R.id.home_setting, "field 'homeSetting'", ImageView.class);
		settingView = view;
		// All five listeners call the same onViewClicked and pass the clicked view, so one method
		// serves every view.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.home_slim_layout, "field 'homeSlimLayout' and method 'onViewClicked'");
		target.homeSlimLayout = Utils.castView(view, R.id.home_slim_layout, "field 'homeSlimLayout'", LinearLayout.class);
		slimView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.home_sexy_layout, "field 'homeSexyLayout' and method 'onViewClicked'");
		target.homeSexyLayout = Utils.castView(view, R.id.home_sexy_layout, "field 'homeSexyLayout'", LinearLayout.class);
		sexyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.home_taller_layout, "field 'homeTallerLayout' and method 'onViewClicked'");
		target.homeTallerLayout = Utils.castView(view, R.id.home_taller_layout, "field 'homeTallerLayout'", LinearLayout.class);
		tallerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ad_layout, "field 'adLayout' and method 'onViewClicked'");
		target.adLayout = Utils.castView(view, R.id.ad_layout, "field 'adLayout'", FrameLayout.class);
		adView = view;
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
		MainActivity target = this.target;
		// Clearing target first makes any second unbind fail at once instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.homeSetting = null;
		target.homeSlimLayout = null;
		target.homeSexyLayout = null;
		target.homeTallerLayout = null;
		target.adLayout = null;

		// Removing the listeners drops the callbacks that refer to the activity, so the views no
		// longer keep it reachable.
		settingView.setOnClickListener(null);
		settingView = null;
		slimView.setOnClickListener(null);
		slimView = null;
		sexyView.setOnClickListener(null);
		sexyView = null;
		tallerView.setOnClickListener(null);
		tallerView = null;
		adView.setOnClickListener(null);
		adView = null;
	}
}
