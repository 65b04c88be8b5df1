/*
 * Sets and reads the app-wide AppCompat night mode; isDarkTheme answers from the forced mode when
 * there is one, and otherwise from the night bits of the application's current configuration.
 */
package com.brabevik.common;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.brabevik.imanga.SharedApplication;

public class ThemeUtils
{
    /** Applies "light", "dark" or "default" (follow the system) as the app's night mode. */
    public static void setThemeMode(String mode)
    {
        // A null mode throws here; any string other than "light" or "dark" follows the system.
        if (mode.equals("light"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        else if (mode.equals("dark"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static boolean isDarkTheme()
    {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES)
            return true;
        if (mode == AppCompatDelegate.MODE_NIGHT_NO)
            return false;
        // Needs SharedApplication.onCreate to have run, since it reads the stored instance.
        int ui = SharedApplication.getInstance().getResources().getConfiguration().uiMode;
        return (ui & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
