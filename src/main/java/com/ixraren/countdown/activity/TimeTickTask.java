package com.ixraren.countdown.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread. Message 1 is HomeFragment's MSG_TICK.
 */
class TimeTickTask extends TimerTask {
    final HomeFragment owner;
    
    TimeTickTask(HomeFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateCountdown();
        owner.handler.sendEmptyMessage(1);
    }
}
