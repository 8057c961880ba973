/*
 * Shared SimpleDateFormat patterns for dashed dates, eight-digit compact dates and spaced 24-hour
 * times.
 */
package com.ixraren.countdown.event;

import java.text.SimpleDateFormat;

public class DateFormats {
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH : mm : ss");
}
