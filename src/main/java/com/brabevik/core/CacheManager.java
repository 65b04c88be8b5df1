package com.brabevik.core;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabevik.storage.StoragePathUtils;

import java.io.File;

/** The storage folder in use, with its download and cache folders. */
public class CacheManager
{
    public static String getStoragePath(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("storagePath", StoragePathUtils.getDefaultStoragePath(context));
    }

    public static File getDownloadDir(Context context)
    {
        return new File(getStoragePath(context), "download");
    }

    public static File getCacheDir(Context context)
    {
        return new File(getStoragePath(context), "cache");
    }

    /** Makes the folders; the first time they are made, sends the local broadcast createDBBr. */
    public static void initStorage(Context context)
    {
        File download = getDownloadDir(context);
        boolean created = !download.exists() && download.mkdirs();
        getCacheDir(context).mkdirs();
        if (created)
        {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("createDBBr"));
        }
    }

    /** The folders are plain files, so initStorage keeps nothing open to let go of. */
    public static void release(Context context)
    {
    }
}
