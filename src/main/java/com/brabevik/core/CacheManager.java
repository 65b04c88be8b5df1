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
    private static File storage;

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
        storage = new File(getStoragePath(context));
        if (created)
        {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("createDBBr"));
        }
    }

    public static File getStorage()
    {
        return storage;
    }

    public static void release(Context context)
    {
        storage = null;
    }
}
