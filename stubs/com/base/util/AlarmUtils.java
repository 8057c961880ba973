package com.base.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's base library alarm helper (outside code that can't be had here): starts
 * a service through AlarmManager, once or every given number of seconds. A new schedule for the
 * same service and action replaces the earlier one.
 */
public class AlarmUtils {

    public static void scheduleRepeating(Context context, int seconds, Class<?> service, String action) {
        alarmManager(context).setRepeating(AlarmManager.RTC, System.currentTimeMillis(), seconds * 1000L,
                pendingService(context, service, action));
    }

    public static void schedule(Context context, Class<?> service, String action) {
        alarmManager(context).set(AlarmManager.RTC, System.currentTimeMillis(),
                pendingService(context, service, action));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingService(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service).setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
