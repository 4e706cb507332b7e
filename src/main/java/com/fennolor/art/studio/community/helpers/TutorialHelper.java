/*
 * Builds a small tip popup entirely in code. A vertical LinearLayout on a dark translucent
 * background holds a bold white title above white body text, and it is wrapped in a PopupWindow
 * sized to its content. The popup is shown below the anchor view, and a tap on the content
 * dismisses it.
 */
package com.fennolor.art.studio.community.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A tip (title and text) in a popup below a view; a tap on it closes it. */
public class TutorialHelper {
    public static void show(Activity activity, View anchor, String title, String text, boolean above) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // An alpha of 230 out of 255 keeps the background about 90% opaque.
        content.setBackgroundColor(Color.argb(230, 33, 33, 33));
        // 12 dp converted to pixels: at a density of 2.0 this is 24 px on every side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        content.addView(titleView);
        content.addView(textView);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Places the popup's top-left corner at the anchor's bottom-left corner.
        popup.showAsDropDown(anchor);
    }
}
