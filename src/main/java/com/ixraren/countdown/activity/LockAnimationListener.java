/*
 * Makes stopping a two-tap action. While the stop button's shake animation runs, a tap goes to
 * StopClickListener, which ends the session. When the shake ends, the button and its click
 * handling return to the fragment.
 */
package com.ixraren.countdown.activity;

import android.view.animation.Animation;

class LockAnimationListener implements Animation.AnimationListener {

	final LockFragment fragment;

	LockAnimationListener(LockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.fragment.stopButton.setText("确认结束");
		this.fragment.stopButton.setOnClickListener(new StopClickListener(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// After the shake, a tap only starts another shake through LockFragment.onClick.
		this.fragment.stopButton.setText("结束");
		this.fragment.stopButton.setOnClickListener(this.fragment);
	}
};
