/*
 * Runs the main screen. It attaches a sliding menu controller and a title bar with menu and share
 * buttons, and fills one fragment slot chosen by the stored "homestyle" preference. onCreate sets
 * up sharing and update checks, starts a background log thread, and starts the config-fetching
 * service. It may then post one notification per day, based on the config that
 * FileUtils.loadConfig returns. Every touch goes through the CalendarController, and the back key
 * needs two presses within two seconds before the activity finishes.
 */
package com.ixraren.countdown.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.pkg.PackageUtils;
import com.ixraren.countdown.BuildFlags;
import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.DialogUtil;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.ShareHelper;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.model.AppConfig;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.service.GetConfigService;
import com.ixraren.countdown.stats.DailyLogTask;
import com.ixraren.countdown.widget.menu.CalendarController;
import com.ixraren.countdown.widget.menu.MenuItem;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;

public class CountDownActivity extends BaseActivity implements OnClickListener {
	MenuItem homeItem, lockItem, inspireItem, calendarItem, styleItem,
			settingsItem;
	CalendarController slidingMenu;
	Dialog shareDialog;
	private TextView titleText;
	private ImageView leftMenuButton;
	ImageView rightMenuButton;
	/**
	 * Starts at 0, so the first back press is always more than two seconds after it and only shows
	 * the toast.
	 */
	private long lastBackPressTime;

	/**
	 * Field initializers run during construction, so this listener exists before onCreate
	 * registers it in initMenu.
	 */
	private CalendarController.SlidingMenuListener menuListener = new DrawerListener(this);

	UMSocialService socialService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before any content view is set, so this
		// must stay above setBaseContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setBaseContentView(this, R.layout.main);

		socialService = ShareHelper.initShare(this);

		// umeng update
		UmengUpdateAgent.update(CountDownActivity.this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.analytics.AnalyticsConfig.setDebugMode(BuildFlags.DEBUG);

		new Thread(new DailyLogTask(this)).start();

		int major = android.os.Build.VERSION.SDK_INT;

		// Must run before the block below, because rightMenuButton is assigned inside initMenu and
		// is used when the first fragment is placed.
		initMenu();

		// get config
		FileUtils.initPaths();
		Intent service = new Intent(this, GetConfigService.class);
		startService(service);

		// On recreation the fragment manager restores the existing fragment, so a fragment is
		// chosen only on a fresh start. A missing preference reads as "0". "0" and "1" pick
		// HomeFragment, "2" and "3" pick CartoonFragment, and any other value leaves the slot
		// empty.
		if (savedInstanceState == null) {
			String styleId = PrefsStore.getInstance().getString(
					"homestyle", String.valueOf(0));
			if (styleId.equals(String.valueOf(0))
					|| styleId.equals(String.valueOf(1))) {
				switchFragment(new HomeFragment());
			} else if (styleId.equals(String.valueOf(2))
					|| styleId.equals(String.valueOf(3))) {
				switchFragment(new CartoonFragment());
			}

			rightMenuButton.setVisibility(View.VISIBLE);
		}

		// show push notification
		showPushNotification();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Creates the controller and attaches it to this activity. It then registers six entries that
	 * all share clickListener, and afterwards looks up the title bar views that onClick handles.
	 */
	private void initMenu() {

		slidingMenu = new CalendarController(this);

		slidingMenu.setUse3D(true);
		slidingMenu.setBackground(R.drawable.menu_background);
		slidingMenu.attachToActivity(this);
		slidingMenu.setMenuListener(menuListener);
		slidingMenu.setScaleValue(0.7f);

		homeItem = new MenuItem(this, R.drawable.icon_home, "主页");
		lockItem = new MenuItem(this, R.drawable.icon_lock, "学霸锁");
		inspireItem = new MenuItem(this, R.drawable.icon_inspire, "同学留言");
		calendarItem = new MenuItem(this, R.drawable.icon_calendar, "日历");
		styleItem = new MenuItem(this, R.drawable.icon_style, "主页换肤");
		settingsItem = new MenuItem(this, R.drawable.icon_settings, "设置");

		homeItem.setOnClickListener(clickListener);
		lockItem.setOnClickListener(clickListener);
		inspireItem.setOnClickListener(clickListener);
		calendarItem.setOnClickListener(clickListener);
		styleItem.setOnClickListener(clickListener);
		settingsItem.setOnClickListener(clickListener);

		slidingMenu.addMenuItem(homeItem, 0);
		slidingMenu.addMenuItem(lockItem, 0);
		slidingMenu.addMenuItem(inspireItem, 0);
		slidingMenu.addMenuItem(calendarItem, 0);
		slidingMenu.addMenuItem(styleItem, 0);
		slidingMenu.addMenuItem(settingsItem, 0);
		slidingMenu.setSwipeDirectionDisable(1);

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("高考倒计时");
		leftMenuButton = (ImageView) findViewById(R.id.title_bar_left_menu);
		leftMenuButton.setImageResource(R.drawable.icon_menu);
		leftMenuButton.setOnClickListener(CountDownActivity.this);
		rightMenuButton = (ImageView) findViewById(R.id.title_bar_right_menu);
		rightMenuButton.setImageResource(R.drawable.icon_share);
		rightMenuButton.setOnClickListener(this);
	}

	/**
	 * One shared listener for all six menu entries; it receives this activity so it can call
	 * switchFragment and reach the controller.
	 */
	OnClickListener clickListener = new MenuClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * The activity's own dispatch is not called, so whether the views below receive a touch
	 * depends entirely on the controller.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return slidingMenu.dispatchTouchEvent(ev);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Nothing is posted while the named package is installed on the device.
	 */
	private void showPushNotification() {
		if (!PackageUtils.isInstalled(this,
				"com.ixraren.xuetuan.student")) {
			AppConfig config = FileUtils.loadConfig();
			if (shouldShowPush(config)) {
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				OnNotification(manager, config);
			}
		}
	}

	/**
	 * The random value is a whole number from 0 to 99. With pushDownloadPercentage 30, the values
	 * 0–29 pass, about 30% of launches. A value of 0 never passes and 100 always does. The second
	 * check blocks a repeat on the day already stored in "last_push_date".
	 */
	private boolean shouldShowPush(AppConfig config) {
		return (int) (Math.random() * 100.0) < config.pushDownloadPercentage
				&& !PrefsStore.getInstance()
						.getString("last_push_date", "").equals(DateFormats.dateFormat.format(new Date()));
	}

	/**
	 * Notification id 0 makes a new notification replace an earlier one. Tapping it opens
	 * pushDownloadUrl through ACTION_VIEW. The date is stored only after posting, which lets
	 * shouldShowPush suppress later posts the same day.
	 */
	private void OnNotification(NotificationManager manager, AppConfig config) {
		manager.notify(0, new NotificationCompat.Builder(this).setContentTitle(config.pushTipTitle)
				.setContentText(config.pushTipText).setSmallIcon(R.drawable.xuetuan_logo).setPriority(1).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent(Intent.ACTION_VIEW, Uri
								.parse(config.pushDownloadUrl)), 0)).build());
		PrefsStore.getInstance().putString("last_push_date", DateFormats.dateFormat.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			StatEvents.logEvent(CountDownActivity.this,
					"dian_title_menu");
			slidingMenu.showMenu(0);
			break;
		case R.id.title_bar_right_menu:
			StatEvents.logEvent(CountDownActivity.this,
					"dian_title_share");

			shareDialog = DialogUtil.showShareDialog(CountDownActivity.this,
					new SayingItemClickListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the menu first, then replaces whatever is in R.id.main_fragment under the tag
	 * "fragment".
	 */
	void switchFragment(Fragment target) {
		slidingMenu.closeMenu();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, target, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	/**
	 * Gives the fragments and listeners that hold this activity access to the same menu
	 * controller.
	 */
	public CalendarController getCalendarController() {
		return slidingMenu;
	}

	/**
	 * Example: a press at t=10000 ms shows the toast and stores 10000. A press at 11500 finishes
	 * the activity, because the gap of 1500 is not over 2000. A press at 12500 would instead show
	 * the toast again and reset the time. The back key is always consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
