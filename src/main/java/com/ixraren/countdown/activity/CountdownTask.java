/*
 * Each timer run calls the owner's updateCountdown, then sends an empty MSG_REFRESH message
 * through the owner's handler.
 */
package com.ixraren.countdown.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread.
 */
class CountdownTask extends TimerTask {
	final MainActivity owner;

	CountdownTask(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateCountdown();
		owner.handler.sendEmptyMessage(MainActivity.MSG_REFRESH);
	}
}
