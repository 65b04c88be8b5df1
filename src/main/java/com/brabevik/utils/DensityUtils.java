package com.brabevik.utils;

import android.content.Context;

import com.brabevik.imanga.SharedApplication;

public class DensityUtils
{
    public static int dpToPx(int dp, Context context)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The pro flag that a purchase, synced from the signed-in user, stores. */
    public static boolean isProVersion()
    {
        return SharedApplication.getPreferences().getBoolean("isProVersion", false);
    }
}
