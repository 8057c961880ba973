/*
 * Receives connectivity broadcasts for either a BaseActivity or a CalendarBaseActivity, whichever
 * constructor was used. For a CalendarBaseActivity it only passes the current availability to
 * onNetworkChanged. For a BaseActivity it stores availability in connected and, when the
 * connection is up and a warning is showing, replaces that warning with the retry warning, so the
 * next tap reloads instead of opening settings.
 */
package com.ixraren.countdown.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixraren.countdown.base.CalendarBaseActivity;

class ConnectivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	/** Set instead of activity for the older version's screens (MainActivity). */
	CalendarBaseActivity calendarActivity;

	ConnectivityReceiver(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	ConnectivityReceiver(CalendarBaseActivity calendarBaseActivity) {
		this.activity = null;
		this.calendarActivity = calendarBaseActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			if (calendarActivity != null) {
				calendarActivity.onNetworkChanged(calendarActivity.isNetworkAvailable());
				return;
			}
			activity.connected = activity.isNetworkAvailable();
			if (activity.connected) {
				if (activity.warningLayout.getVisibility() == View.VISIBLE) {
					activity.warningLayout.setVisibility(View.GONE);
					activity.showRetryWarning();
				}
			}

		}
	}
}
