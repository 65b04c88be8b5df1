/*
 * WorkManager task, also run directly by BackgroundService, that empties the cache folder but
 * keeps the folder itself; doWork always reports success, even when deletion fails.
 */
package com.brabevik.iservice;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brabevik.core.CacheManager;

import java.io.File;

/** Empties the image cache folder when the autoDeleteImageCache setting is on. */
public class AutoClearCacheWorker extends Worker
{
    public AutoClearCacheWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    static void clear(Context c)
    {
        if (PreferenceManager.getDefaultSharedPreferences(c).getBoolean("autoDeleteImageCache", false))
        {
            delete(CacheManager.getCacheDir(c), false);
        }
    }

    /**
     * Depth-first, so children go before their parent, since File.delete fails on a non-empty
     * folder; self=false leaves the top folder in place.
     */
    private static void delete(File f, boolean self)
    {
        File[] children = f.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child, true);
            }
        }
        if (self)
        {
            f.delete();
        }
    }

    @NonNull
    @Override
    public Result doWork()
    {
        clear(getApplicationContext());
        return Result.success();
    }
}
