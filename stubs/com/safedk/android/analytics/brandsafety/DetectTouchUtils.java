/* Stand-in for the SafeDK ad-monitoring service (not served by any registry): watches nothing. */
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils
{
    public static void activityOnTouch(String sdkPackage, MotionEvent event)
    {
    }
}
