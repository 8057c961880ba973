/*
 * Main screen: shows day-by-day almanac entries in a flip view and builds a running countdown
 * text. On create, a background thread posts a load message to the handler. The handler either
 * reads entries from the local store or requests a page from the server. A successful reply is
 * written to the store, today's day is saved in preferences, and the load runs again to show the
 * stored entries. A failed or offline load shows a warning panel whose tap retries or opens system
 * settings, while connectivity broadcasts keep the network flag current.
 */
package com.ixraren.countdown.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.adapter.EventFlipAdapter;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.model.DailyAlmanac;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.base.CalendarBaseActivity;
import com.ixraren.countdown.net.RequestTask;
import com.ixraren.countdown.database.CalendarDao;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.JsonUtil;
import com.ixraren.countdown.event.ShareHelper;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.widget.flipview.flip.FlipViewController;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CalendarBaseActivity implements Callback, OnClickListener {
	/**
	 * Handles gestures on the warning panel. Only a single tap acts, and what it does depends on
	 * warningState, set by whichever warning was shown last.
	 */
	public class TapListener implements GestureDetector.OnGestureListener {

		public boolean onDown(MotionEvent e) {
			// Taking the down keeps the rest of the gesture coming, so a tap reaches onSingleTapUp.
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		public void onLongPress(MotionEvent e) {
		}
	
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			// STATE_RETRY repeats the last request direction kept in action. STATE_NETWORK_ERROR
			// repeats it only if the connection has returned; otherwise it sends the user to
			// system settings.
			switch (warningState) {
			case STATE_RETRY:
				requestCalendarPage(action);
				break;

			case STATE_NETWORK_ERROR:
				if (networkConnected){
					requestCalendarPage(action);
				}else{
					// API levels above 10 open the general settings screen; older levels open the
					// wireless settings screen.
					if (Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(
								Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
				break;

			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Posts the first load from another thread. The handler was created on the main thread in
	 * onCreate, so handleMessage still runs there.
	 */
	private class StartupThread extends Thread{
		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_LOAD_DETAIL);
		}
	}

	public static UMSocialService socialService;
	
	private static final int ACTION_FORWARD = 0;
	private static final int ACTION_BACKWARD = 1;
	static final int MSG_LOAD_DETAIL = 2;
	static final int MSG_REFRESH = 3;
	private static final int STATE_RETRY = 0;
	private static final int STATE_NETWORK_ERROR = 1;
	public static String countdownText;
	static EventFlipAdapter flipAdapter; 
	public static boolean networkConnected;
	public static boolean hasSkin;
	/**
	 * Direction of the last request, reused by a tap on the warning to retry.
	 */
	private int action;
	/**
	 * Captured once in onCreate together with hourOfDay; needsDailyUpdate compares them with the
	 * saved day.
	 */
	private int dayOfMonth;
	/**
	 * Records which warning is showing and so selects the tap behavior.
	 */
	private int warningState;
	private int hourOfDay;
	private ArrayList<DailyAlmanac> events;
	private FlipViewController flipView;
	private LinearLayout warningLayout;
	/**
	 * Entries keyed by formatted date as read from the store; refreshEvents flattens them into
	 * events.
	 */
	private HashMap<String, DailyAlmanac> eventsByDate;
	private IntentFilter connectivityFilter;
	private ImageView warningImage;
	private TextView warningText;
	private StartupThread startupThread;
	private PackageManager packageManager;
	private Timer timer;
	Date selectedDate;
	Calendar now;
	
	/*
	 * 接收网络变化广播，更新网络状态
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		// Replaces the plain handler set by the base onCreate, so messages reach handleMessage in
		// this class.
		handler = new Handler(this);

		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy.
		CountDownApp.broadcastManager.registerReceiver(connectivityReceiver, connectivityFilter);

		packageManager = getApplicationContext().getPackageManager();

		now = Calendar.getInstance();
		selectedDate = new Date();
		dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
		hourOfDay = now.get(Calendar.HOUR_OF_DAY);

		initViews();
		socialService = ShareHelper.initShare(this);

		// 友盟更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		
		// 友盟统计用户渠道
		com.umeng.analytics.AnalyticsConfig.setChannel(CountDownApp.channel);
		
		// Initial network state; onNetworkChanged keeps it current afterwards.
		networkConnected = isNetworkAvailable();
		hasSkin = PrefsStore.getInstance().getBoolean("hasskin", true);
		startupThread = new StartupThread();
		startupThread.start();
		// Runs CountdownTask with no delay and then every 1000 ms.
		startTimer();
	}

	private void initViews() {
		flipView = (FlipViewController) findViewById(R.id.flipview);
		warningLayout = (LinearLayout) findViewById(R.id.warning_layout);
		warningImage = (ImageView) findViewById(R.id.warning_img);
		warningText = (TextView) findViewById(R.id.warning_text);
		gestureDetector = new GestureDetector(this, new TapListener());
		warningLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// The adapter holds this same list, so refreshEvents refills it in place and then notifies
		// the adapter.
		events = new ArrayList<DailyAlmanac>();
		flipAdapter = new EventFlipAdapter(this, events);
		flipView.setAdapter(flipAdapter);
		flipView.setOnViewFlipListener(new ViewFlipListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		flipView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}

	@Override
	public void showLoadingDialog() {
		super.showLoadingDialog();
		// Hides the warning when a load begins, so it does not stay up under the loading dialog.
		if (warningLayout.getVisibility() == View.VISIBLE) {
			warningLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True only when the saved day differs from today and the time is 11:00 or later. Example:
	 * with "5" saved, on the 6th at 12:00 it is true; at 10:00 it is false and stored entries are
	 * used instead. The default "0" never equals a day of month, so a first run after 11:00
	 * fetches.
	 */
	private boolean needsDailyUpdate() {
		if (Integer.parseInt(PrefsStore.getInstance().getString("day", "0")) != dayOfMonth  && hourOfDay >= 11) {
			return true;
		} else {
			return false;
		}
	}

	private void requestCalendarPage(int action) {
		// Kept so a tap on the warning can repeat this same request.
		this.action = action;
		if (networkConnected) {
			switch (action) {
			case ACTION_FORWARD:
				
				// Requests entries starting at selectedDate, in compact date form. The reply
				// arrives through onSuccess or onError on this activity.
				new RequestTask(
						"https://www.countdown.example/api/v1.1/calendar?action=forward", RequestTask.TYPE_GET, this)
								.execute("startday", DateFormats.compactDateFormat.format(selectedDate));
				break;

			case ACTION_BACKWARD:

				new RequestTask(
						"https://www.countdown.example/api/v1.1/calendar?action=backward", RequestTask.TYPE_GET, this)
								.execute("startday", DateFormats.compactDateFormat.format(selectedDate));
				
				break;

			default:
				break;
			}
		} else {
			// When offline nothing is sent; the network warning lets the user retry or open
			// settings.
			showNetworkError();
		}
	}
	
	private void refreshEvents() {
		if (events != null) {
			events.clear();
		}
		// Copies the map's values into events, then sorts them with EventComparator before
		// notifying the adapter.
		JsonUtil.appendMapValues(events, eventsByDate);
		sortEvents(events);
		flipAdapter.notifyDataSetChanged();
		flipView.setSelection(indexOfDate(selectedDate));
	}
	
	/**
	 * Returns the position of the last entry whose day string equals the date formatted with
	 * dateFormat, or 0 if none matches. Example: for entries a, b, c where only c matches, the
	 * result is 2.
	 */
	private int indexOfDate(Date date) {
		int i, index = 0;
		for (i = 0; i < events.size(); i++) {
			if (DateFormats.dateFormat.format(date).equals(events.get(i).day)) {
				index = i;
			}
		}
		return index;
	}
	
	/*
	 * 按时间先后顺序排列事件
	 */
	private void sortEvents(ArrayList<DailyAlmanac> list) {
		Collections.sort(list, new EventComparator(this));
	}

	private void startTimer() {
		timer = new Timer();
		timer.schedule(new CountdownTask(this), 0, 1000);
	}
	
	private void showRetryWarning() {
		warningState = STATE_RETRY;
		warningLayout.setVisibility(View.VISIBLE);
		warningImage.setImageResource(R.drawable.icon_retry);
		warningText.setText(getResources().getString(R.string.warning_text_retry));
	}
	
	private void showNetworkError() {
		warningState = STATE_NETWORK_ERROR;
		warningLayout.setVisibility(View.VISIBLE);
		warningImage.setImageResource(R.drawable.icon_network_error);
		warningText.setText(getResources().getString(R.string.warning_text_netconnect_error));
	}
		
	/*
	 * 跳转到市场, 下载应用
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_xuetuan:
			// Logs the tap, then opens the store page if some app handles market links; otherwise
			// it opens the web page.
			StatEvents.logEvent(this, "dian_goto_market");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.studyapp"));
			if (intent.resolveActivity(packageManager) != null) { 
				startActivity(intent);
			} else {
				Intent intentWebForm = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.countdown.example/m"));
				startActivity(intentWebForm);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static, so code without a reference to this activity can redraw the flip pages, using the
	 * adapter made by the latest initViews.
	 */
	public static void notifyEventsChanged() {
	flipAdapter.notifyDataSetChanged();	
	
	}
	@Override
	public void onSuccess(RequestResult result) {
		super.onSuccess(result);
		// A reply with a nonzero code does nothing here beyond the base dismissing the dialog.
		if (result.response.code == 0) {
		try {
			JSONObject dataJson = new JSONObject(result.response.raw)
					.getJSONObject("detail");
			if (dataJson != null) {
				CalendarDao.getInstance().syncAll(JsonUtil.parseMap(dataJson));
				// The day is saved only once the reply has parsed, so a bad reply is fetched
				// again.
				PrefsStore.getInstance().putString("day", String.valueOf(dayOfMonth));
				// Runs the load again. The saved day makes needsDailyUpdate false, so this pass
				// reads the store; arg1 1 marks it as following a fetch.
				handler.sendMessage(handler.obtainMessage(MSG_LOAD_DETAIL, 1, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that fails to parse leaves the day unsaved and offers a retry.
			showRetryWarning();
		}
		}
	}
	@Override
	public void onError(int type, String displayMsg, RequestResult response) {
		super.onError(type, displayMsg, response);
		// The base has already dismissed the dialog and shown displayMsg; the panel adds a tap to
		// retry.
		showRetryWarning();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CountDownApp.broadcastManager.unregisterReceiver(connectivityReceiver);
	}
	
	/**
	 * Builds countdownText: the days left until 7 June of now's year, or of the next year, plus a
	 * clock part worked from the current time. Example: at 14:30:20, hours = 24-14-1+9 = 18,
	 * minutes = 60-30-1 = 29 and seconds = 60-20-1 = 39.
	 */
	final void updateCountdown() {
		Calendar midTerm = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		try {
			midTerm.setTime(DateFormats.dateFormat.parse(currentYear + "-6-7"));
			int compare = now.compareTo(midTerm);
			int hours = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1 + 9;
			int minutes = 60 - Calendar.getInstance().get(Calendar.MINUTE) - 1;
			int seconds = 60 - Calendar.getInstance().get(Calendar.SECOND) - 1;
			int days;
			// On or after 7 June of this year, the target moves to the next year.
			if (compare >= 0) {
				currentYear++;
				midTerm.setTime(DateFormats.dateFormat.parse(currentYear + "-6-7"));
				// Adds the days left in this year to the target's day of the year, minus one.
				// Example: in a 365-day year on 31 December (day 365), with 7 June as day 158,
				// this gives 158 + 365 - 365 - 1 = 157.
				days = midTerm.get(Calendar.DAY_OF_YEAR) + now
						.getActualMaximum(Calendar.DAY_OF_YEAR)
						- now.get(Calendar.DAY_OF_YEAR) - 1;
			} else {
				// Example: on 1 June (day 152), with 7 June as day 158, this gives 158 - 152 - 1 =
				// 5.
				midTerm.setTime(DateFormats.dateFormat.parse(currentYear + "-6-7"));
				// Minus one for the partial day shown in hours, as above.
				days = midTerm.get(Calendar.DAY_OF_YEAR) - now
						.get(Calendar.DAY_OF_YEAR) - 1;
			}
			countdownText = days
					+ " 天 "
					+ String.format("%02d", hours)
					+ " 时 "
					+ String.format("%02d", minutes)
					+ " 分 "
					+ String.format("%02d", seconds) + " 秒";
		} catch (ParseException e) {
			// On a parse failure, countdownText keeps its previous value.
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case MSG_LOAD_DETAIL:
			// Fetches either when the daily check fires or when the store has no entry for the
			// selected date; otherwise the cached events are shown. A miss right after a fetch
			// shows the retry warning instead of fetching again.
			if (needsDailyUpdate()){
				requestCalendarPage(ACTION_FORWARD);
			}else{
				eventsByDate = CalendarDao.getInstance().queryAll();
				if (eventsByDate.containsKey(DateFormats.dateFormat
						.format(selectedDate))) {
			refreshEvents();
				} else if (message.arg1 == 0) {
					requestCalendarPage(ACTION_FORWARD);
				} else {
					showRetryWarning();
				}
			}
			break;
		case MSG_REFRESH:
			// Redraws the flip pages without reloading data.
			flipAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void onNetworkChanged(boolean available) {
		networkConnected = available;
		// When the connection returns while a warning is up, the panel switches to retry, so a tap
		// requests again instead of opening settings.
		if (networkConnected && warningLayout.getVisibility() == View.VISIBLE) {
			showRetryWarning();
		}
	}
	
}
