/*
 * Adapts a list of strings to rows of item_saying_list. A holder stored in each row's tag finds
 * its TextView once, and recycled rows reuse that lookup.
 */
package com.ixraren.countdown.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;

import java.util.ArrayList;

public class SayingAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so changes to it show once the list view is told the
	 * data changed.
	 */
	private ArrayList<String> sayings;

	public SayingAdapter(ArrayList<String> sayings) {
		this.sayings = sayings;
	}

	@Override
	public int getCount() {
		return sayings.size();
	}

	@Override
	public Object getItem(int position) {
		return sayings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SayingHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(CountDownApp.instance).inflate(
					R.layout.item_saying_list, parent, false);
			holder = new SayingHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SayingHolder) convertView.getTag();
		}

		holder.getSayingText().setText(sayings.get(position));

		return convertView;
	}

	private class SayingHolder {

		private View itemView;

		private TextView sayingText;

		public SayingHolder(View convertView) {
			this.itemView = convertView;
		}

		/**
		 * Looks the view up on first use only and caches it, so recycled rows skip findViewById.
		 */
		private TextView getSayingText() {
			if (sayingText == null)
				sayingText = (TextView) itemView.findViewById(R.id.saying);
			return sayingText;
		}

	}
}
