/*
 * Broadcast receiver that re-arms the scheduled start of AlarmService through AlarmUtils on every
 * broadcast it gets; the static helpers let other code pick a frequent, slow or single schedule.
 */
package com.ixraren.countdown.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.util.AlarmUtils;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.service.AlarmService;

public class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    startAlarm();
  }

  public static void startAlarm() {
    AlarmUtils.scheduleRepeating(CountDownApp.instance, 1, AlarmService.class, AlarmService.class.getName());
  }

  /**
   * Same call as startAlarm, with a larger interval argument.
   */
  public static void startSlowAlarm() {
    AlarmUtils.scheduleRepeating(CountDownApp.instance, 120, AlarmService.class, AlarmService.class.getName());
  }

  public static void startAlarmOnce() {
    AlarmUtils.schedule(CountDownApp.instance, AlarmService.class, AlarmService.class.getName());
  }
}
