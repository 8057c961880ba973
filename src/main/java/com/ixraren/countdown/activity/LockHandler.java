/*
 * Runs timer ticks on the handler's looper thread: a message with what 0 triggers refreshTime, and
 * other values are ignored.
 */
package com.ixraren.countdown.activity;

import android.os.Handler;
import android.os.Message;

class LockHandler extends Handler {
	
	final LockFragment fragment;
	
	LockHandler (LockFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			this.fragment.refreshTime();
			break;
		}
	}
};
