/*
 * Stand-in for the ad SDK that the app was built against (not available here). A placeholder banner:
 * a(container) adds a plain labelled box to the container.
 */
package com.facebook.android.facebookads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class a_2 {
    public void a(ViewGroup container) {
        TextView box = new TextView(container.getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
