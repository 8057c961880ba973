/*
 * Each run refreshes HomeFragment's countdown string, then posts MSG_TICK to the owner's handler,
 * which passes the tick to that handler's thread.
 */
package com.ixraren.countdown.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread.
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
        owner.handler.sendEmptyMessage(HomeFragment.MSG_TICK);
    }
}
