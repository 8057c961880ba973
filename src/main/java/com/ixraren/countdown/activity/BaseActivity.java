/*
 * Base for the app's activities: it wraps each screen's layout in a shared frame that adds a
 * warning panel, tracks connectivity through a local broadcast, and implements RequestCallback so
 * requests show a loading dialog and, on failure, a retry warning. Subclasses call
 * setBaseContentView from onCreate after super.onCreate, then implement loadData. Touches on the
 * warning panel go through BaseWarningTouchListener to the gesture detector, and onSingleTapUp
 * either reloads or escalates the warning depending on connected. The warning views are set only
 * by setBaseContentView, so the request callbacks and show methods need it to have run first.
 */
package com.ixraren.countdown.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.net.RequestCallback;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.event.DialogUtil;

/**
 * activity的基类，统一进行一些设置
 */
public abstract class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		RequestCallback {

	/**
	 * Values of warningType; they decide what a tap on the warning panel does in onSingleTapUp.
	 */
	private static final int TYPE_RETRY = 0;
	private static final int TYPE_NETWORK_ERROR = 1;

	public PackageManager packageManager;
	private View contentView;

	private FrameLayout contentFrame;
	LinearLayout warningLayout;
	private ImageView warningImage;
	private TextView warningText;
	private Dialog loadingDialog;

	GestureDetector gestureDetector;

	/**
	 * Created with the instance but registered only in onCreate and unregistered in onDestroy,
	 * both through the app's broadcastManager.
	 */
	private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);
	private IntentFilter networkFilter;
	/**
	 * Written by ConnectivityReceiver on each connectivity broadcast; until one arrives it keeps
	 * the default false, so taps on the warning take the not-connected branch.
	 */
	boolean connected;

	private int warningType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.packageManager = getApplicationContext().getPackageManager();
		this.networkFilter = new IntentFilter();
		// Same action string that ConnectivityReceiver checks before it acts.
		this.networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		CountDownApp.broadcastManager.registerReceiver(networkReceiver, networkFilter);
	}

	/**
	 * 设置baseactivity的contentview
	 */
	protected final void setBaseContentView(Activity activity, int contentId) {

		initContentView(activity, contentId);
		// The wrapper built by initContentView becomes the window content, not the subclass layout
		// itself.
		activity.setContentView(contentView);

	}

	/**
	 * Inflates activity_base as the wrapper, finds the content frame and warning views in it, then
	 * adds the layout inflated from contentId inside the frame. The gesture detector is created
	 * before the touch listener is attached, so the listener always has a detector to forward to.
	 */
	private void initContentView(Activity activity, int contentId) {
		contentView = LayoutInflater.from(activity).inflate(R.layout.activity_base, null);

		contentFrame = (FrameLayout) contentView.findViewById(R.id.content);

		warningLayout = (LinearLayout) contentView.findViewById(R.id.warning_layout);
		warningImage = (ImageView) contentView.findViewById(R.id.warning_img);
		warningText = (TextView) contentView.findViewById(R.id.warning_text);

		gestureDetector = new GestureDetector(this, this);
		warningLayout.setOnTouchListener(new BaseWarningTouchListener(this));

		contentFrame.addView(LayoutInflater.from(this).inflate(contentId, null));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestStart(boolean showProgress) {
		// loadingDialog stays unset when no request asked for progress; onSuccess and onError
		// dismiss whichever dialog was stored last.
		if (showProgress) {
			loadingDialog = DialogUtil.showLoadingDialog(this);
		}
		// Clears a warning left from an earlier failure so the new request starts without it.
		if (warningLayout.getVisibility() == View.VISIBLE) {
			warningLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(RequestResult result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onError(int statusCode, String message, RequestResult result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// The panel switches to retry mode, so a later tap calls loadData if connected, and the
		// server message is shown as a short toast.
		showRetryWarning();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CountDownApp.broadcastManager.unregisterReceiver(networkReceiver);
	}

	/**
	 * True when TextFileStore returns null or an empty string for filename; SayingListActivity
	 * uses this to choose between a network request and the cached copy.
	 */
	public boolean isCacheEmpty(String filename) {
		return TextUtils.isEmpty(TextFileStore.getInstance().readWithTimestamp(filename));
	}

	protected abstract void loadData();

	protected void showRetryWarning() {
		warningType = TYPE_RETRY;
		warningLayout.setVisibility(View.VISIBLE);
		warningImage.setImageResource(R.drawable.icon_retry);
		warningText.setText(getResources().getString(R.string.warning_text_retry));
	}

	protected void showNetworkWarning() {
		warningType = TYPE_NETWORK_ERROR;
		warningLayout.setVisibility(View.VISIBLE);
		warningImage.setImageResource(R.drawable.icon_network_error);
		warningText.setText(getResources().getString(R.string.warning_text_netconnect_error));
	}

	/**
	 * No active network gives false without checking availability.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}

	private NetworkInfo getActiveNetworkInfo() {
		return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Example: a failed request shows the retry warning; a tap while disconnected switches to
		// the network warning; a second tap while still disconnected opens system settings, and a
		// tap after reconnecting calls loadData.
		switch (warningType) {
		case TYPE_RETRY:
			if (connected) {
				loadData();
			} else {
				showNetworkWarning();
			}
			break;
		case TYPE_NETWORK_ERROR:
			if (connected) {
				loadData();
			} else {
				// API levels above 10 open the general settings screen, older ones the wireless
				// settings screen.
				if (Build.VERSION.SDK_INT > 10) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
			break;
		}
		// The tap is consumed even when warningType matches neither case.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
