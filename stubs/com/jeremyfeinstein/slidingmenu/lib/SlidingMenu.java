/*
 * Stand-in for the SlidingMenu library (not served by any registry): the left and right menus
 * are the two drawers of an androidx DrawerLayout, opened and closed at once (DrawerLayout
 * animates only while a screen draws frames). Only the members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingMenu
{
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final DrawerLayout drawer;
    private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public SlidingMenu(DrawerLayout drawer)
    {
        this.drawer = drawer;
    }

    public void addMenu(int layout, int gravity)
    {
        View v = LayoutInflater.from(drawer.getContext()).inflate(layout, drawer, false);
        drawer.addView(v, new DrawerLayout.LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
    }

    public void setSecondaryMenu(int layout)
    {
        addMenu(layout, GravityCompat.END);
    }

    public void setBehindWidth(int width)
    {
        behindWidth = width;
        for (int i = 1; i < drawer.getChildCount(); i++)
        {
            drawer.getChildAt(i).getLayoutParams().width = width;
        }
        drawer.requestLayout();
    }

    public void setShadowDrawable(int res)
    {
        drawer.setDrawerShadow(res, GravityCompat.START);
    }

    public void setSecondaryShadowDrawable(int res)
    {
        drawer.setDrawerShadow(res, GravityCompat.END);
    }

    public void setShadowWidthRes(int res)
    {
        drawer.setDrawerElevation(drawer.getResources().getDimension(res));
    }

    public void setFadeDegree(float degree)
    {
        drawer.setScrimColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
    }

    /** Both menus are drawers of the one layout, so LEFT_RIGHT is the only mode. */
    public void setMode(int mode)
    {
    }

    public void setTouchModeAbove(int mode)
    {
        drawer.setDrawerLockMode(mode == TOUCHMODE_NONE ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /** Shows the content: closes both menus. */
    public void showContent()
    {
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.END, false);
    }

    public void showSecondaryMenu(boolean animate)
    {
        drawer.openDrawer(GravityCompat.END, false);
    }

    /** Whether the left menu is open. */
    public boolean isMenuShowing()
    {
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Whether the right menu is open. */
    public boolean isSecondaryMenuShowing()
    {
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    public void showMenu()
    {
        drawer.openDrawer(GravityCompat.START, false);
    }

    public void toggle()
    {
        if (isMenuShowing())
        {
            drawer.closeDrawer(GravityCompat.START, false);
        }
        else
        {
            showMenu();
        }
    }
}
