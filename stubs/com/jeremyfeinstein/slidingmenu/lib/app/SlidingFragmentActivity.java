/*
 * Stand-in for the SlidingMenu library's activity (not served by any registry): the content view
 * is wrapped in an androidx DrawerLayout whose drawers are the menus.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity
{
    private SlidingMenu menu;

    @Override
    public void setContentView(int layout)
    {
        DrawerLayout drawer = new DrawerLayout(this);
        getLayoutInflater().inflate(layout, drawer, true);
        super.setContentView(drawer);
        menu = new SlidingMenu(drawer);
    }

    /** The left menu. */
    public void setBehindContentView(int layout)
    {
        menu.addMenu(layout, Gravity.START);
    }

    public SlidingMenu getSlidingMenu()
    {
        return menu;
    }

    public void toggle()
    {
        menu.toggle();
    }
}
