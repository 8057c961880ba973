/*
 * Service that redraws the countdown widget each time it is started. It reads a stored year,
 * computes the days left to a fixed month and day in that year, and fills in the day count,
 * today's date and a random saying. It also sets a tap action that opens CountDownActivity.
 */
package com.ixraren.countdown.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixraren.countdown.R;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.receiver.CountdownProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CountdownService extends Service {
  private String gaokaoYear;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    updateWidget(this);
    return super.onStartCommand(intent, flags, startId);
  }

  private void updateWidget(Context context) {
    // The stored value is used as a year string; when nothing is stored, it defaults to the
    // current calendar year.
    gaokaoYear =
        PrefsStore.getInstance()
            .getString("gaokao_date", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
    views.setTextViewText(R.id.days, String.valueOf(daysUntilGaokao()) + " ");
    String format = "MMM dd";
    views.setTextViewText(
        R.id.date, "距高考\n" + new SimpleDateFormat(format, Locale.ENGLISH).format(new Date()));
    views.setTextViewText(R.id.saying, FileUtils.randomSayingInRange(13, 15));

    Intent intent = new Intent();
    ComponentName cn =
        new ComponentName("com.ixraren.countdown", "com.ixraren.countdown.activity.CountDownActivity");
    intent.setComponent(cn);
    intent.setAction("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.LAUNCHER");
    // An explicit component with the launcher action, category and these flags makes a tap bring
    // an existing app task forward like the launcher icon does, instead of stacking a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    views.setOnClickPendingIntent(R.id.countdown, pendingIntent);

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName appWidgetName = new ComponentName(context, CountdownProvider.class);
    appWidgetManager.updateAppWidget(appWidgetName, views);
  }

  private int daysUntilGaokao() {
    int day = 0;
    Calendar c = Calendar.getInstance();
    Calendar today = Calendar.getInstance();
    try {
      c.setTime(DateFormats.dateFormat.parse(gaokaoYear + "-6-7"));
      // The millisecond difference is divided by 86,400,000 and rounded up, so 2.5 days left shows
      // 3 and 1.5 days past shows -1; a parse failure leaves 0.
      day = (int) Math.ceil((c.getTime().getTime() - today.getTime().getTime()) / (24 * 3600 * 1000.0));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return day;
  }
}
