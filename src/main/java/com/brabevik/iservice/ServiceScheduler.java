/*
 * Wraps AlarmManager.setRepeating with a service PendingIntent. Request code 0 with
 * FLAG_UPDATE_CURRENT means a new call for the same service and action replaces the earlier alarm
 * rather than adding another.
 */
package com.brabevik.iservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceScheduler
{
    /** A repeating alarm that starts the service with the action, first after delay ms. */
    public static void schedule(Context context, long delay, long interval, Class<?> serviceClass, String action)
    {
        Intent intent = new Intent(context, serviceClass).setAction(action);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; alarms due during sleep fire on the next
        // wake.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, interval, pi);
    }
}
