/*
 * Handler that calls AlarmService.updateNotification on its own thread when it receives message
 * code 0; it ignores any other code.
 */
package com.ixraren.countdown.service;

import android.os.Handler;
import android.os.Message;

class AlarmHandler extends Handler {
  final AlarmService service;

  AlarmHandler(AlarmService _service) {
    super();
    service = _service;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        service.updateNotification();
        break;
    }
  }
}
