/*
 * Supplies the items of the share chooser. The four default platforms come first, followed by any
 * extra icon/label pairs given to the constructor. The static shareIconMap lets a click handler
 * turn the icon id from getIconId into the social platform to share to. A non-empty footerText
 * adds one more position, for which getIconId returns -1.
 */
package com.ixraren.countdown.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareAdapter extends BaseAdapter {
	private ArrayList<Integer> iconIds;

	private ArrayList<Integer> labelIds;

	private String footerText;

	private String headerText;

	/**
	 * Only the four default icons are mapped; extra icons passed to the constructor have no entry
	 * here.
	 */
	public static HashMap<Integer, SHARE_MEDIA> shareIconMap = new HashMap<Integer, SHARE_MEDIA>();

	static {
		shareIconMap.put(R.drawable.share_icon_weixin, SHARE_MEDIA.WEIXIN);
		shareIconMap.put(R.drawable.share_icon_weixin_circle,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		shareIconMap.put(R.drawable.share_icon_qq, SHARE_MEDIA.QQ);
		shareIconMap.put(R.drawable.share_icon_qzone, SHARE_MEDIA.QZONE);
	}

	/**
	 * The order here must match defaultLabelIds index by index, because getView pairs
	 * iconIds.get(i) with labelIds.get(i).
	 */
	private static ArrayList<Integer> defaultIconIds = new ArrayList<Integer>();
	static {
		defaultIconIds.add(R.drawable.share_icon_qzone);
		defaultIconIds.add(R.drawable.share_icon_qq);
		defaultIconIds.add(R.drawable.share_icon_weixin_circle);
		defaultIconIds.add(R.drawable.share_icon_weixin);
	}

	private static ArrayList<Integer> defaultLabelIds = new ArrayList<Integer>();
	static {
		defaultLabelIds.add(R.string.share_icon_qzone);
		defaultLabelIds.add(R.string.share_icon_qq);
		defaultLabelIds.add(R.string.share_icon_weixin_circle);
		defaultLabelIds.add(R.string.share_icon_weixin);
	}

	/**
	 * The cast picks the varargs constructor with a null array, which keeps only the defaults.
	 */
	public ShareAdapter() {
		this((int[]) null);
	}

	/**
	 * Extra items are given as pairs of icon and label resource ids.
	 */
	public ShareAdapter(int... iconIds) {
		// Copies the static defaults so that appending extras never changes the shared lists used
		// by other instances.
		this.iconIds = new ArrayList<Integer>(defaultIconIds);
		this.labelIds = new ArrayList<Integer>(defaultLabelIds);

		if (iconIds == null || iconIds.length == 0) {
			return;
		}

		// Reads two values per pass. For example, (iconA, labelA, iconB, labelB) appends iconA and
		// iconB to the icons and labelA and labelB to the labels. The array length must be even,
		// otherwise the last label read runs past its end.
		for (int i = 0; i < iconIds.length;) {
			this.iconIds.add(iconIds[i++]);
			this.labelIds.add(iconIds[i++]);
		}
	}

	@Override
	public int getCount() {
		return iconIds.size()
				+ (TextUtils.isEmpty(footerText) ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		return getIconId(position);
	}

	/**
	 * Positions beyond the icon list, such as the footer slot, give -1.
	 */
	public Integer getIconId(int position) {
		return position < iconIds.size() ? iconIds.get(position) : -1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShareHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(CountDownApp.instance).inflate(
					R.layout.list_share_item, null);
			holder = new ShareHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShareHolder) convertView.getTag();
		}
		holder.getIconImage().setImageResource(iconIds.get(position));
		holder.getLabelText().setText(labelIds.get(position));

		return convertView;
	}

	private class ShareHolder {

		private View itemView;
		private TextView labelText;
		private ImageView iconImage;

		public ShareHolder(View convertView) {
			this.itemView = convertView;
		}

		public TextView getLabelText() {
			if (labelText == null) {
				labelText = (TextView) itemView.findViewById(R.id.text);
			}
			return labelText;
		}

		public ImageView getIconImage() {
			if (iconImage == null) {
				iconImage = (ImageView) itemView.findViewById(R.id.image);
			}
			return iconImage;
		}
	}
}
