/*
 * Worker thread that posts message 0 to AlarmService's handler sixty times, sleeping one second
 * between posts, so the notification refreshes for about a minute; an interrupt is printed and the
 * loop goes on.
 */
package com.ixraren.countdown.service;

class TickThread extends Thread {
  final AlarmService service;

  TickThread(AlarmService _service) {
    super();
    service = _service;
  }

  @Override
  public void run() {
    int round = 60;
    while (round > 0) {
      service.handler.sendEmptyMessage(0);
      round--;
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
