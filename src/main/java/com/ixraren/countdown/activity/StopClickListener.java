/*
 * A tap during the shake animation ends a lock session. It hides stop, shows share, clears the
 * global lock flag and start time, cancels the fragment's timer and stops the lock overlay.
 */
package com.ixraren.countdown.activity;

import android.view.View;

import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.event.LockHintOverlay;

/**
 * Stop the timer
 */
class StopClickListener implements View.OnClickListener {
	final LockAnimationListener listener;

	StopClickListener(LockAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		this.listener.fragment.stopButton.setVisibility(View.GONE);
        this.listener.fragment.stopButton.clearAnimation();
        this.listener.fragment.shareButton.setVisibility(View.VISIBLE);
        // With locking cleared, a recreated view opens in the hint layout instead of resuming
        // timing.
        CountDownApp.locking = false;//unlock
        CountDownApp.lockStartTime = 0;
		this.listener.fragment.setTimingMode(false);
		// Cancelling discards this Timer for good; setTimingMode(true) creates a new one.
		this.listener.fragment.timer.cancel();
		LockHintOverlay.stopLock();
	}

};
