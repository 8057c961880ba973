/*
 * Orders Saying objects by the length of their saying text, shorter first, by subtracting one
 * length from the other.
 */
package com.ixraren.countdown.activity;

import com.ixraren.countdown.model.Saying;

import java.util.Comparator;

class LengthComparator implements Comparator {

	private int result;

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareLength((Saying)obj0, (Saying)obj1);
	}

	public int compareLength(Saying item0, Saying item1) {
		try {
			// Negative when item0's text is shorter: texts of 3 and 5 characters give -2.
			this.result = item0.saying.length() - item1.saying.length();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this.result;
	}
};
