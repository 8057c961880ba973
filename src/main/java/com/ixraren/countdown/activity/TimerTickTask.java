/*
 * Runs on the Timer's background thread and forwards each tick as a what-0 message, so refreshTime
 * runs on the handler's thread.
 */
package com.ixraren.countdown.activity;

import android.os.Message;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
	
	final LockFragment fragment;
	
	TimerTickTask (LockFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 0;
		this.fragment.handler.sendMessage(msg);
	}
	
};
