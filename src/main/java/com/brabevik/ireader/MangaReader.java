package com.brabevik.ireader;

import android.content.Context;

import com.brabevik.core.CacheManager;

public class MangaReader
{
    public static boolean switchToBanner = false;

    /** The storagePath setting has changed: the reader's storage moves there. */
    public static void notifyStorageChanged(int type, Context context)
    {
        CacheManager.release(context);
        CacheManager.initStorage(context);
    }
}
