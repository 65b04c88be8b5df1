/*
 * Application subclass holding app-wide static state: the instance, the AppConfig over the default
 * preferences, the lazily loaded site list and the current site. onCreate stores the instance
 * first because the other statics go through it, then builds the config, whose server address
 * Parse uses. The current site is kept twice: by name in the currentSite preference, and as a Site
 * object in siteManager, which changes only when prepareTags copies the saved one over.
 */
package com.brabevik.imanga;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.parse.Parse;

import java.util.List;

public class SharedApplication extends Application implements Configuration.Provider
{
    public static boolean isGooglePlayBuild = false;

    /** The current site, whose tags the tag screens show. */
    public static Site siteManager;

    private static SharedApplication instance;
    private static AppConfig config;
    private static List<Site> sites;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        Iconify.with(new IoniconsModule()).with(new MaterialModule());
        // Must come before Parse.initialize, which reads the server address from config.
        initialize();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getPackageName())
                .server(config.getParseServer())
                .build());
    }

    public static SharedApplication getInstance()
    {
        return instance;
    }

    public static SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static void initialize()
    {
        config = new AppConfig(getPreferences());
    }

    public static AppConfig getConfig()
    {
        return config;
    }

    public static boolean isRestrictedMode()
    {
        return config.isRestrictedMode();
    }

    public static List<Site> getSites()
    {
        if (sites == null)
        {
            // The first call loads sites.json through the instance, so onCreate must have run.
            instance.prepareSites();
        }
        return sites;
    }

    public static void setCurrentSite(Site site)
    {
        // Saves only the name; siteManager stays as it was until prepareTags runs.
        getPreferences().edit().putString("currentSite", site.name).commit();
    }

    /** The site saved in preferences, or the first site when none is saved. */
    public static Site getSavedSite()
    {
        String name = getPreferences().getString("currentSite", "");
        for (Site site : getSites())
        {
            if (site.name.equals(name))
            {
                return site;
            }
        }
        // An unknown or empty saved name falls back to the first site; an empty sites.json makes
        // this throw.
        return getSites().get(0);
    }

    public void prepareSites()
    {
        sites = Site.load(this);
    }

    public void prepareTags()
    {
        siteManager = getSavedSite();
    }

    public String getShowAdsStatus()
    {
        return config.getShowAdsStatus();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration()
    {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
