package com.ixraren.countdown.activity;

import com.ixraren.countdown.model.DailyAlmanac;

import java.util.Comparator;

/**
 * Earlier days first. Days are yyyy-MM-dd, so their text sorts as the dates do.
 */
class EventComparator implements Comparator<DailyAlmanac> {

	EventComparator(MainActivity owner) {
	}

	@Override
	public int compare(DailyAlmanac day0, DailyAlmanac day1) {
		return day0.day.compareTo(day1.day);
	}
}
