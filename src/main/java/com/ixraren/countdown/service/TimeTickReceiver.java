package com.ixraren.countdown.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the minute tick and refreshes the lock notification and hint, as a TickThread tick does.
 */
class TimeTickReceiver extends BroadcastReceiver {
  final AlarmService service;

  TimeTickReceiver(AlarmService _service) {
    super();
    service = _service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    service.updateNotification();
  }
}
