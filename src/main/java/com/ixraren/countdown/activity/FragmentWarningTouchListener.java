/*
 * Forwards every touch on BaseFragment's warning panel to its gesture detector and consumes it, so
 * taps reach onSingleTapUp.
 */
package com.ixraren.countdown.activity;

import android.view.MotionEvent;
import android.view.View;

class FragmentWarningTouchListener implements View.OnTouchListener {
	final BaseFragment fragment;

	FragmentWarningTouchListener(BaseFragment baseFragment) {
		this.fragment = baseFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.gestureDetector.onTouchEvent(event);
		return true;
	}
}
