package com.ixraren.countdown.activity;

import android.view.View;

import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.model.DailyAlmanac;
import com.ixraren.countdown.widget.flipview.flip.FlipViewController;

import java.text.ParseException;

/**
 * Moves MainActivity's selectedDate to the day of the page a flip reached, then posts
 * MainActivity's MSG_LOAD_DETAIL, which fetches when the store has no page for that day.
 */
class ViewFlipListener implements FlipViewController.ViewFlipListener {
	final MainActivity owner;

	ViewFlipListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onViewFlipped(View view, int position) {
		try {
			owner.selectedDate = DateFormats.dateFormat.parse(((DailyAlmanac) MainActivity.flipAdapter.getItem(position)).day);
			owner.handler.sendEmptyMessage(MainActivity.MSG_LOAD_DETAIL);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
