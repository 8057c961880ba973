/*
 * Fragment counterpart of BaseActivity: it wraps each fragment's layout in fragment_base with a
 * warning panel, follows connectivity through a local broadcast receiver, and implements
 * RequestCallback to show a loading dialog and, on failure, a retry warning with a toast.
 * Subclasses call createContentView from onCreateView and return its view, after onCreate has
 * stored activity and run FileUtils.initPaths. Touches on the panel go through
 * FragmentWarningTouchListener to the gesture detector, whose onSingleTapUp chooses between
 * calling the subclass's loadData, switching to the network warning and opening system settings.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixraren.countdown.event.FileUtils;

/**
 * fragment的基类，统一进行一些设置
 */
public abstract class BaseFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener,
		RequestCallback {

	/**
	 * Values of warningType; onSingleTapUp switches on them.
	 */
	private static final int TYPE_RETRY = 0;
	private static final int TYPE_NETWORK_ERROR = 1;

	/**
	 * This fragment's activity, assigned from getActivity() in onCreate(Bundle).
	 */
	public Activity activity;

	public PackageManager packageManager;
	private View contentView;

	private FrameLayout contentFrame;
	LinearLayout warningLayout;
	private ImageView warningImage;
	private TextView warningText;
	private Dialog loadingDialog;

	GestureDetector gestureDetector;

	private BroadcastReceiver networkReceiver = new FragmentConnectivityReceiver(this);
	private IntentFilter networkFilter;
	/**
	 * Written by the receiver registered in onCreate; until the first broadcast it stays false,
	 * which sends warning taps down the not-connected branch.
	 */
	boolean connected;

	private int warningType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// getActivity is non-null here because onCreate follows attachment in the fragment
		// lifecycle.
		packageManager = activity.getApplicationContext().getPackageManager();
		networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered here and unregistered in onDestroy(). The receiver updates connected.
		CountDownApp.broadcastManager.registerReceiver(networkReceiver, networkFilter);
		// Runs on every fragment creation, before any subclass view is built.
		FileUtils.initPaths();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the framework default; subclasses build their real view with createContentView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 创建fragment的contentview
	 */
	public final View createContentView(LayoutInflater inflater, int contentId) {

		// Inflated without a parent; the caller returns this wrapper from onCreateView and the
		// container attaches it.
		contentView = inflater.inflate(R.layout.fragment_base, null);

		contentFrame = (FrameLayout) contentView.findViewById(R.id.content);

		warningLayout = (LinearLayout) contentView.findViewById(R.id.warning_layout);
		warningImage = (ImageView) contentView.findViewById(R.id.warning_img);
		warningText = (TextView) contentView.findViewById(R.id.warning_text);

		// Built with the activity field, which onCreate(Bundle) has already set.
		gestureDetector = new GestureDetector(activity, this);
		warningLayout.setOnTouchListener(new FragmentWarningTouchListener(this));

		// The subclass layout is inflated with the activity's inflater and placed inside the
		// content frame, while the warning views stay in the wrapper.
		contentFrame.addView(LayoutInflater.from(activity).inflate(contentId, null));
		return contentView;

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestStart(boolean showProgress) {
		if (showProgress) {
			// The dialog uses getActivity as its context; a later success or error dismisses the
			// last dialog stored here.
			loadingDialog = DialogUtil.showLoadingDialog(getActivity());
		}
		// Clears an earlier warning when a new request starts.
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
		// Retry mode means a later tap calls loadData when connected; the toast is built with the
		// stored activity.
		showRetryWarning();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CountDownApp.broadcastManager.unregisterReceiver(networkReceiver);
	}

	/**
	 * True when the stored text for filename is null or empty.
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
		return ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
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
		// Example: an error shows the retry warning; a tap while disconnected switches to the
		// network warning; a second tap while still disconnected opens settings, while a tap after
		// reconnecting calls loadData.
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
