/*
 * Small view factories shared by the screens: column makes a padded vertical LinearLayout and
 * scroll wraps it. text and button append themselves to the parent, so the order of calls is the
 * on-screen order.
 */
package com.brabevik.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Builds the plain screens: a scrolling column of texts and buttons. */
public class ViewUtils
{
    public static LinearLayout column(Context context)
    {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        column.setPadding(24, 24, 24, 24);
        return column;
    }

    public static ScrollView scroll(LinearLayout column)
    {
        ScrollView scroll = new ScrollView(column.getContext());
        scroll.addView(column);
        return scroll;
    }

    public static TextView text(ViewGroup parent, String text)
    {
        TextView t = new TextView(parent.getContext());
        t.setText(text);
        // With a single argument, setTextSize uses sp units.
        t.setTextSize(18);
        parent.addView(t);
        return t;
    }

    public static Button button(ViewGroup parent, String text, View.OnClickListener listener)
    {
        Button b = new Button(parent.getContext());
        b.setText(text);
        b.setAllCaps(false);
        b.setOnClickListener(listener);
        parent.addView(b);
        return b;
    }
}
