package com.ixraren.countdown.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the sliding menu: an icon and a white title side by side. The row itself is the
 * clickable view, so a click listener receives this MenuItem.
 */
public class MenuItem extends LinearLayout {

    public MenuItem(Context context, int iconRes, String title) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = (int) (12 * density);
        setPadding(2 * pad, pad, 2 * pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int iconSize = (int) (28 * density);
        addView(icon, new LayoutParams(iconSize, iconSize));

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setPadding(pad, 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
