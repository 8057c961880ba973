/*
 * Handles a pick in the share dialog. It builds a message from the lock fragment's level name,
 * elapsed minutes and percentile, shares it through ShareHelper, posts to the target mapped from
 * the picked item, and closes the dialog.
 */
package com.ixraren.countdown.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.countdown.adapter.ShareAdapter;
import com.ixraren.countdown.event.ShareHelper;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	
	final LockFragment fragment;

	ShareItemClickListener(LockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is an Integer key into ShareAdapter.shareIconMap.
		int i = (Integer) parent.getAdapter().getItem(position);
		
		// Minutes are truncated by the int cast, and the percentile uses "#0.00": 45.9 minutes at
		// 25 gives 45 and 25.00.
		String sendSaying = this.fragment.levelName + "坚持学习" + (int)this.fragment.minutes + "分钟，超过" + this.fragment.percentFormat.format(this.fragment.percentile) + "%的同学，坚持就是胜利！";
		ShareHelper.shareText(this.fragment.activity, this.fragment.socialService, sendSaying);
		ShareHelper.directPost(this.fragment.activity, this.fragment.socialService, ShareAdapter.shareIconMap.get(Integer.valueOf(i)));
		this.fragment.shareDialog.dismiss();
	}
};
