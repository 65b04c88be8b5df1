/* Stand-in for the SafeDK ad-monitoring service (not served by any registry): watches nothing. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils
{
    public static void detectAdClick(Intent intent, String sdkPackage)
    {
    }
}
