package com.brabevik.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Counts the app's recorded launches. */
public class UsageStats
{
    public static void recordLaunch(Context c)
    {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putLong("launchCount", getLaunchCount(c) + 1).commit();
    }

    public static long getLaunchCount(Context c)
    {
        return PreferenceManager.getDefaultSharedPreferences(c).getLong("launchCount", 0);
    }

    /** The recorded opens of the app; each launch is one. */
    public static long getOpenCount(Context c)
    {
        return getLaunchCount(c);
    }
}
