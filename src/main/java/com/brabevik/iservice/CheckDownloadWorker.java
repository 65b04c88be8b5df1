package com.brabevik.iservice;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brabevik.core.CacheManager;

import java.io.File;

/** Checks that the download folder is there and makes it again when it is missing. */
public class CheckDownloadWorker extends Worker
{
    public CheckDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    static boolean check(Context c)
    {
        File dir = CacheManager.getDownloadDir(c);
        return dir.isDirectory() || dir.mkdirs();
    }

    @NonNull
    @Override
    public Result doWork()
    {
        return check(getApplicationContext()) ? Result.success() : Result.failure();
    }
}
