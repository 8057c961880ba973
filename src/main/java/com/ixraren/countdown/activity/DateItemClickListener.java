/*
 * Handles a pick in SettingsFragment's date dialog: it stores the chosen gaokaoYears entry under
 * the gaokao_date preference, shows it in dateText, closes the dialog, then sends the local
 * broadcast com.ixraren.countdown.date.changed for any registered receiver.
 */
package com.ixraren.countdown.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.network.PrefsStore;

class DateItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsFragment owner;

	DateItemClickListener(SettingsFragment settingsFragment) {
		this.owner = settingsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrefsStore.getInstance().putString("gaokao_date", owner.gaokaoYears[position]);
		owner.dateText.setText(owner.gaokaoYears[position]);

		owner.dateDialog.dismiss();

		// 高考日期更改以后，发送广播
		Intent intent = new Intent();
		intent.setAction("com.ixraren.countdown.date.changed");
		CountDownApp.broadcastManager.sendBroadcast(intent);
	}
}
