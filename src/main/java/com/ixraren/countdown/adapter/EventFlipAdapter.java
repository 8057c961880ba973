/*
 * Serves a list of DailyAlmanac days, one per position, to a flip view. getView inflates a page
 * only when none is recycled, then refills its text fields from the day at that position.
 */
package com.ixraren.countdown.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.activity.MainActivity;
import com.ixraren.countdown.model.DailyAlmanac;

import java.util.ArrayList;

/**
 * MainActivity's flip pages, one a day: the date, lunar month, festival, 宜 and 忌, the countdown
 * text, and the logo whose clicks go to the activity.
 */
public class EventFlipAdapter extends BaseAdapter {

	private MainActivity activity;
	/**
	 * Kept by reference, not copied, so the caller's later changes to this list show up in
	 * getCount and getView.
	 */
	private ArrayList<DailyAlmanac> days;

	public EventFlipAdapter(MainActivity activity, ArrayList<DailyAlmanac> days) {
		this.activity = activity;
		this.days = days;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than particular days.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The logo's click listener is set only on inflation; a recycled page already carries it.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_event_page, parent, false);
			convertView.findViewById(R.id.logo_xuetuan).setOnClickListener(activity);
		}
		DailyAlmanac day = days.get(position);
		((TextView) convertView.findViewById(R.id.text_date)).setText(day.day);
		((TextView) convertView.findViewById(R.id.text_month)).setText(day.lunarMonth);
		((TextView) convertView.findViewById(R.id.text_mean)).setText(day.festival);
		((TextView) convertView.findViewById(R.id.text_yi)).setText("宜 " + day.suitable);
		((TextView) convertView.findViewById(R.id.text_ji)).setText("忌 " + day.avoid);
		((TextView) convertView.findViewById(R.id.text_countdown)).setText(MainActivity.countdownText);
		return convertView;
	}
}
