package com.brabevik.imanga;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's remote-controlled switches. Each is a setting in the default preferences, so it can
 * be changed; the defaults keep ads off, the age gate off and the built-in update URL.
 */
public class AppConfig
{
    private final SharedPreferences sp;

    AppConfig(SharedPreferences sp)
    {
        this.sp = sp;
    }

    public boolean isAdsEnabled()
    {
        return sp.getBoolean("adsEnabled", false);
    }

    public boolean isRestrictedMode()
    {
        return sp.getBoolean("restrictedMode", false);
    }

    public String getUpdateUrl()
    {
        return sp.getString("updateUrl", "");
    }

    public String getAgeGateMode()
    {
        return sp.getString("ageGateMode", "0");
    }

    /** "1" enables access to all content only after the first recorded launch. */
    public String getShowAdsStatus()
    {
        return sp.getString("showAdsStatus", "0");
    }

    public String getParseServer()
    {
        return sp.getString("parseServer", "http://127.0.0.1:1337/parse/");
    }

    /** Remembers when the user last quit the app. */
    public void onExit(Context context)
    {
        sp.edit().putLong("lastExitTime", System.currentTimeMillis()).commit();
    }
}
