/*
 * Forwards every touch on BaseActivity's warning panel to its gesture detector and consumes it, so
 * taps reach onSingleTapUp.
 */
package com.ixraren.countdown.activity;

import android.view.MotionEvent;
import android.view.View;

class BaseWarningTouchListener implements View.OnTouchListener {
	final BaseActivity activity;

	BaseWarningTouchListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}
}
