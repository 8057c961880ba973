/*
 * Widget provider that keeps the countdown widget current: onUpdate arms a repeating alarm that
 * starts CountdownService, and a custom broadcast action triggers one immediate refresh.
 */
package com.ixraren.countdown.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.ixraren.countdown.service.CountdownService;

public class CountdownProvider extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Time time = new Time();
    time.setToNow();
    Intent updateIntent = new Intent(context, CountdownService.class);
    // Request code 0 with no flags yields the same PendingIntent each time, so a later onUpdate
    // replaces the alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, 0);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Fires right away, then every 60000 ms; RTC does not wake a sleeping device, so updates pause
    // while it sleeps.
    alarmManager.setRepeating(AlarmManager.RTC, time.toMillis(true), 60000, pendingIntent);
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    if (intent.getAction().equals("com.ixraren.countdown.date.changed")) {
      context.startService(new Intent(context, CountdownService.class));
    }
  }
}
