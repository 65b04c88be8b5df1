/*
 * Feeds touch events to a GestureDetector and turns a qualifying fling into onSwipeRight or
 * onSwipeLeft. Both are empty here, and subclasses override them.
 */
package com.brabevik.imore;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Tells a horizontal fling apart by its direction. */
public class OnSwipeTouchListener implements View.OnTouchListener
{
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context)
    {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it is more horizontal than vertical, covers at least 100
                // px across and moves at least 100 px/s across; for example dx = 150, dy = 40,
                // velocityX = 300 passes.
                if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY)
                {
                    return false;
                }
                if (dx > 0)
                    onSwipeRight();
                else
                    onSwipeLeft();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return detector.onTouchEvent(event);
    }

    public void onSwipeRight()
    {
    }

    public void onSwipeLeft()
    {
    }
}
