/*
 * Foreground service that keeps a notification posted and shows or hides a lock hint overlay. The
 * choice depends on a stored running flag and on whether a whitelisted app is in front. Each start
 * reloads the whitelist into the static alarmIds string, then updates once or, above API 21, lets
 * TickThread drive repeated updates through AlarmHandler. A time-tick receiver stays registered
 * from onCreate until onDestroy.
 */
package com.ixraren.countdown.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.base.process.ForegroundChecker;
import com.ixraren.countdown.R;
import com.ixraren.countdown.activity.CountDownActivity;
import com.ixraren.countdown.model.AppConfig;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.LockHintOverlay;

import java.util.List;

public class AlarmService extends Service {
  /**
   * Comma-joined whitelist of package names, shared statically and handed to ForegroundChecker; it
   * keeps its last value when the config fails to load.
   */
  public static String alarmIds = "com.ixraren.countdown";
  private static final int defaultCode = 0;
  /**
   * Bound to the looper of the thread that constructs the service, so updateNotification calls
   * that TickThread triggers run there rather than on the worker thread.
   */
  Handler handler = new AlarmHandler(this);;
  private boolean running;
  private AppConfig countdownData;

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter timeChangedFilter;
    timeChangedFilter = new IntentFilter();
    timeChangedFilter.addAction(Intent.ACTION_TIME_TICK);
    this.registerReceiver(timeTickReceiver, timeChangedFilter);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    countdownData = FileUtils.loadConfig();
    if (countdownData != null) {
      StringBuilder sBuilder = new StringBuilder();
      // Each entry adds its package name and a comma, so entries a.b and c.d give "a.b,c.d," with
      // a trailing comma.
      for (int i = 0; i < countdownData.lockWhitelist.size(); i++) {
        sBuilder.append(countdownData.lockWhitelist.get(i).packageName + ",");
      }
      alarmIds = sBuilder.toString();
    }
    if (Build.VERSION.SDK_INT > 21) {
      new TickThread(this).start();
    } else {
      updateNotification();
    }

    return super.onStartCommand(intent, Service.START_STICKY, startId);
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(timeTickReceiver);
    stopForeground(true);
    super.onDestroy();
  }

  final void updateNotification() {
    running = PrefsStore.getInstance().getBoolean("isrunning", false);
    Intent alarm = new Intent(this, CountDownActivity.class);
    PendingIntent pintent = PendingIntent.getActivity(this, 0, alarm, 0);
    NotificationCompat.Builder notification =
        new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentIntent(pintent)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true);

    // Reusing id 273 replaces the same notification on every call instead of posting a new one.
    startForeground(273, notification.build());
    if (!running) {
      LockHintOverlay.getHintView(this).setVisibility(View.GONE);
    } else {
      if (ForegroundChecker.getInstance().isForeground(this, alarmIds)) {
        LockHintOverlay.getHintView(this).setVisibility(View.GONE);
      } else {
        // The hint text is refreshed only when the overlay goes from hidden to shown, not on every
        // tick while it stays visible.
        if (LockHintOverlay.getHintView(this).getVisibility() == View.GONE) {
          LockHintOverlay.refreshHint();
        }
        LockHintOverlay.getHintView(this).setVisibility(View.VISIBLE);
      }
    }
  }

  private final BroadcastReceiver timeTickReceiver =
      new TimeTickReceiver(this);

  /**
   * Scans at most 100 running services for an exact class-name match and returns false when the
   * list is empty.
   */
  public boolean isServiceRunning(Context mContext, String className) {
    boolean isRunning = false;
    ActivityManager activityManager =
        (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList =
        activityManager.getRunningServices(100);
    if (serviceList.size() <= 0) {
      return false;
    }
    for (int i = 0; i < serviceList.size(); i++) {
      if (serviceList.get(i).service.getClassName().toString().equals(className)) {
        isRunning = true;
        break;
      }
    }
    return isRunning;
  }
}
