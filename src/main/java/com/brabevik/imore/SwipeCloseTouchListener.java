package com.brabevik.imore;

import android.content.Context;

/** A swipe to the right closes the settings screen. */
public class SwipeCloseTouchListener extends OnSwipeTouchListener
{
    private final SActivity activity;

    public SwipeCloseTouchListener(SActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSwipeRight()
    {
        activity.close();
    }
}
