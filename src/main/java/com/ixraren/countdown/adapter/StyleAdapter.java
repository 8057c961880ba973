/*
 * Fills a grid of home skins. Each name from R.array.style is shown as the drawable "bg_" plus
 * that name, with a selected or unselected mark. Cells are sized to half the screen width and half
 * of the screen height left after 50dp and the status bar. The selected index is static, so it is
 * shared by every instance and kept when the adapter is created again.
 */
package com.ixraren.countdown.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.event.DensityUtil;

public class StyleAdapter extends BaseAdapter {

	private Context context;
	private String[] styles;
	/**
	 * Static, so a new StyleAdapter still marks the position chosen earlier.
	 */
	private static int selectedPosition = 0;

	/**
	 * Only stores the index; the caller must refresh the grid for the marks to change.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public StyleAdapter(Context context) {
		this.context = context;
		styles = context.getResources().getStringArray(R.array.style);
	}

	@Override
	public int getCount() {
		return styles.length;
	}

	@Override
	public Object getItem(int position) {
		return styles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StyleHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_style, parent, false);
			// Applied only when a row is inflated; recycled rows keep their size. Example: with
			// screenHeight 1920, dpToPx(50) giving 150 and a 75 px status bar, the height is
			// (1920−150−75)/2 = 847.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					CountDownApp.screenWidth / 2, (CountDownApp.screenHeight
							- DensityUtil.dpToPx(50) - getStatusBarHeight()) / 2));

			holder = new StyleHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StyleHolder) convertView.getTag();
		}
		holder.getStyleImage().setImageResource(
				getBackgroundResId(styles[position]));
		if (selectedPosition == position) {
			holder.getMarkImage().setImageResource(R.drawable.icon_bg_selected);
		} else {
			holder.getMarkImage()
					.setImageResource(R.drawable.icon_bg_unselected);
		}

		return convertView;
	}

	/**
	 * getIdentifier returns 0 when no drawable named "bg_" plus the key exists in this package.
	 */
	private int getBackgroundResId(String key) {
		return context.getResources().getIdentifier("bg_" + key, "drawable",
				context.getPackageName());
	}

	/**
	 * Reads the platform's "status_bar_height" dimension and falls back to 0 when the id is not
	 * found.
	 */
	private int getStatusBarHeight() {
		int result = 0;

		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}

	public class StyleHolder {

		public View itemView;
		public ImageView styleImage;
		public ImageView markImage;

		public StyleHolder(View convertView) {
			this.itemView = convertView;
		}

		public ImageView getStyleImage() {
			if (styleImage == null) {
				styleImage = (ImageView) itemView.findViewById(R.id.style);
			}
			return styleImage;
		}

		public ImageView getMarkImage() {
			if (markImage == null) {
				markImage = (ImageView) itemView.findViewById(R.id.mark);
			}
			return markImage;
		}
	}

}
