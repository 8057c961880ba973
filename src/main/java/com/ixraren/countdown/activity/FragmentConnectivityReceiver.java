package com.ixraren.countdown.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * BaseFragment's connectivity receiver, as ConnectivityReceiver is BaseActivity's.
 */
class FragmentConnectivityReceiver extends BroadcastReceiver {
	final BaseFragment fragment;

	FragmentConnectivityReceiver(BaseFragment baseFragment) {
		this.fragment = baseFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A warning showing when the network comes back turns into the retry warning.
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			fragment.connected = fragment.isNetworkAvailable();
			if (fragment.connected && fragment.warningLayout.getVisibility() == View.VISIBLE) {
				fragment.warningLayout.setVisibility(View.GONE);
				fragment.showRetryWarning();
			}
		}
	}
}
