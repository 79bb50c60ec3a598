/*
 * Stand-in for the ad SDK that the app was built against (not available here). A placeholder native
 * ad: a(container) inflates the layout it was requested with into the container.
 */
package com.facebook.android.facebookads;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class e {
    private final int layoutId;

    public e(int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(ViewGroup container) {
        LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
    }
}
