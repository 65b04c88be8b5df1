/*
 * Started service that runs the download, update and cache checks in order on a new thread, then
 * stops itself by start id so a later start is not cut short.
 */
package com.brabevik.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Below Android O: runs the periodic checks that the workers run from O on. */
public class BackgroundService extends Service
{
    public static final long INTERVAL = 15 * 60 * 1000L;
    public static final String ACTION = "com.brabevik.iservice.CHECK";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        new Thread(() -> {
            CheckDownloadWorker.check(this);
            CheckMangaUpdateWorker.check(this);
            AutoClearCacheWorker.clear(this);
            stopSelf(startId);
        }).start();
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
