package com.ixraren.countdown.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread. Message 3 is MainActivity's MSG_REFRESH.
 */
class CountdownTask extends TimerTask {
	final MainActivity owner;

	CountdownTask(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateCountdown();
		owner.handler.sendEmptyMessage(3);
	}
}
