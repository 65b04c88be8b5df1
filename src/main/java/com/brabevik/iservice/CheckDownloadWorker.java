package com.brabevik.iservice;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brabevik.core.CacheManager;

/** Checks that the download folder is there and makes it again when it is missing. */
public class CheckDownloadWorker extends Worker
{
    public CheckDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    static boolean check(Context c)
    {
        return CacheManager.getDownloadDir(c).isDirectory() || CacheManager.getDownloadDir(c).mkdirs();
    }

    @NonNull
    @Override
    public Result doWork()
    {
        return check(getApplicationContext()) ? Result.success() : Result.failure();
    }
}
