package com.brabevik.core;

import android.widget.Toast;

import com.brabevik.imanga.SharedApplication;
import com.brabevik.utils.DensityUtils;
import com.parse.ParseUser;

public class ProVersionManager
{
    /**
     * Whether this user has the pro version: the stored flag, or the signed-in user's "pro" field.
     * With force the user is fetched again in the background for the next call.
     */
    public static boolean refreshProStatus(boolean force)
    {
        if (DensityUtils.isProVersion())
        {
            return true;
        }
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null)
        {
            return false;
        }
        if (force)
        {
            user.fetchInBackground();
        }
        return user.getBoolean("pro");
    }

    public static void showUpgradePrompt()
    {
        Toast.makeText(SharedApplication.getInstance(), "Upgrade to iManga Pro to remove ads and support the app.", Toast.LENGTH_LONG).show();
    }
}
