/*
 * Shows a fixed array of slogan strings in rows of item_slogan_list. A holder kept in the row tag
 * caches the row's TextView, so a recycled row only has its color and text set again.
 */
package com.ixraren.countdown.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;

public class SloganAdapter extends BaseAdapter {
	/**
	 * The caller's array is kept as given; its length fixes the row count.
	 */
	private String[] slogans;

	public SloganAdapter(String[] slogans) {
		this.slogans = slogans;
	}

	@Override
	public int getCount() {
		return slogans.length;
	}

	@Override
	public Object getItem(int position) {
		return slogans[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SloganHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(CountDownApp.instance).inflate(
					R.layout.item_slogan_list, parent, false);
			holder = new SloganHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SloganHolder) convertView.getTag();
		}

		// The color is set on every bind, so a recycled row is always black whatever state it came
		// back in.
		holder.getSloganText().setTextColor(
				CountDownApp.instance.getResources().getColor(R.color.black));
		holder.getSloganText().setText(slogans[position]);
		return convertView;
	}

	private class SloganHolder {

		public View itemView;
		public TextView sloganText;

		public SloganHolder(View convertView) {
			this.itemView = convertView;
		}

		public TextView getSloganText() {
			if (sloganText == null) {
				sloganText = (TextView) itemView.findViewById(R.id.et_slogan);

			}
			return sloganText;
		}

	}
}
