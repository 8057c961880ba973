/*
 * Shows a full-screen, portrait-only date picker covering today up to one year from now, with
 * today preselected. The picker is inflated from a layout and becomes the whole content view.
 */
package com.ixraren.countdown.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.content.pm.ActivityInfo;

import com.ixraren.countdown.R;
import com.ixraren.countdown.widget.timesquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends Activity{
	private CalendarPickerView calendarView;
	private Calendar maxDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call has to come before setContentView, as the framework requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		maxDate = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, 1);
		
		//自定义Calendarview
		calendarView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.activity_calendar_custom, null, false);
		calendarView.init(new Date(), maxDate.getTime())
						.withSelectedDate(new Date())
						.show();

		setContentView(calendarView);
	}
}
