/*
 * Accepts file names that begin with saying_ followed by the date string given at construction;
 * CalendarFragment uses it to list one day's saved sayings.
 */
package com.ixraren.countdown.activity;

import java.io.File;
import java.io.FilenameFilter;

class SayingFileFilter implements FilenameFilter {
	final CalendarFragment fragment;
	private final String dateString;

	SayingFileFilter(CalendarFragment calendarFragment, String string) {
		this.fragment = calendarFragment;
		this.dateString = string;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("saying_" + dateString);
	}
}
