/*
 * Runs a study-lock timer screen. The start button records the start time in CountDownApp. Every
 * second a TimerTickTask posts to LockHandler, which calls refreshTime to show elapsed time, a
 * level name and a percentile taken from the configured lock levels. The first tap on stop shakes
 * the button, and a tap during the shake ends the session through StopClickListener. The share
 * dialog builds its text from the minutes, levelName and percentile values that refreshTime leaves
 * in this fragment. Because the lock state lives in CountDownApp, a recreated view resumes timing
 * when locking is still set.
 */
package com.ixraren.countdown.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.DialogUtil;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.LockHintOverlay;
import com.ixraren.countdown.event.ShareHelper;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.model.AppConfig;
import com.umeng.socialize.controller.UMSocialService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lock Timing Fragment 
 */
public class LockFragment extends BaseFragment {

	public LockFragment() {
	}

	private TextView startButton;
	TextView stopButton;
	TextView shareButton;

	private RelativeLayout hintLayout;
	private RelativeLayout timingLayout;

	private TextView hintText;
	private TextView timingText;
	private TextView levelText;
	private TextView rankText;
	
	private static final int ZERO_VALUE = 0;
	/**
	 * Created with the fragment, so it handles messages on the creating thread's looper while
	 * timer ticks arrive from the Timer thread.
	 */
	Handler handler = new LockHandler(this);

	private Calendar calendar;
	Timer timer;
	private TimerTask timerTask;
	
	private Animation shakeAnimation;
	private View rootView;
	private AppConfig appConfig;
	/**
	 * refreshTime takes the first entry whose level exceeds the elapsed minutes, so the
	 * interpolation expects levels in ascending order.
	 */
	private ArrayList<AppConfig.LockLevel> levels;
	
	/**
	 * minutes, percentile and levelName are written by refreshTime and read by
	 * ShareItemClickListener when building share text.
	 */
	double minutes;
	double percentile;
	DecimalFormat percentFormat;
	UMSocialService socialService;
	Dialog shareDialog;
	String levelName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.socialService = ShareHelper.initShare(activity);
		// When no config loads, levels stays null and refreshTime updates only the clock text.
		this.appConfig = FileUtils.loadConfig();
		if (this.appConfig != null) {
			this.levels = this.appConfig.lockLevels;
		}
		
		// get the current time and date for reference
		this.calendar = Calendar.getInstance();
		
		this.percentFormat = new DecimalFormat("#0.00");
		this.shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		this.shakeAnimation.setAnimationListener(new LockAnimationListener(this));
		// Creates a timer up front, so setTimingMode and onDestroy can cancel it without a null
		// check.
		initTimer();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view is kept across view recreation, but initViews rebinds the fields and
		// listeners every time.
		if (this.rootView == null) {
			this.rootView = createContentView(inflater, R.layout.fragment_lock);
		}
		initViews();
		return this.rootView;
	}

	private void initViews() {
		this.hintLayout = (RelativeLayout) this.rootView.findViewById(R.id.hint_layout);
		this.timingLayout = (RelativeLayout) this.rootView.findViewById(R.id.timing_layout);
		this.hintText = (TextView) this.rootView.findViewById(R.id.hint);
		this.hintText.setText(FileUtils.randomConfigSaying());
		this.timingText = (TextView) this.rootView.findViewById(R.id.timing);
		this.levelText = (TextView) this.rootView.findViewById(R.id.level);
		this.rankText = (TextView) this.rootView.findViewById(R.id.rank);
		
		this.startButton = (TextView) this.rootView.findViewById(R.id.start_btn);
		this.stopButton = (TextView) this.rootView.findViewById(R.id.stop_btn);
		this.shareButton = (TextView) this.rootView.findViewById(R.id.share_btn);
		this.startButton.setOnClickListener(this);
		this.stopButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);

		if (CountDownApp.locking) {
			// Locking is turned on, change the UI.
			setTimingMode(true);
		} else {
			// Locking is not yet turned on.
			setTimingMode(false);
		}
	}

	/**
	 * Only true switches the layouts and starts ticking; false changes nothing here. A TimerTask
	 * can be scheduled only once, and a cancelled Timer accepts no tasks, so each call ticks on a
	 * new timer and task.
	 */
	void setTimingMode(boolean timing) {
		if (timing) {
			this.hintLayout.setVisibility(View.GONE);
			this.timingLayout.setVisibility(View.VISIBLE);
			// Stops the previous timer so that only one timer posts refreshes.
			this.timer.cancel();
			initTimer();
			// No initial delay, then a 1000 ms period, so the clock appears immediately.
			this.timer.schedule(this.timerTask, 0, 1000);
		}
	}

	/**
	 * Refresh the time/level/rank information every second
	 */
	final void refreshTime() {
		// The elapsed time is formatted in UTC, so no zone offset is added to it.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		DateFormats.timeFormat.setTimeZone(tz);
		// Elapsed milliseconds since the start tap, wrapped in a Date only so the time format can
		// render it.
		Date timeDate = new Date(System.currentTimeMillis() - CountDownApp.lockStartTime);
		String time = DateFormats.timeFormat.format(timeDate);
		this.timingText.setText(time);
		this.calendar.setTime(timeDate);
		// For example, 90,000 ms gives 1.5 minutes.
		minutes = (double)(timeDate.getTime() / 1000.0 / 60.0);
		if (this.levels != null) {
			for (int i = 0; i < this.levels.size(); i++) {
				if (minutes < this.levels.get(i).level) {
					if (i == 0) {
						this.levelName = this.levels.get(0).name;
						this.levelText.setText(this.levelName);
						// Below the first threshold the value rises from 0 to the first level's
						// percentage, e.g. 15 of 30 minutes with 10 gives 5.
						this.percentile = (double)(minutes * this.levels.get(0).percentage / this.levels.get(0).level);
					} else {
						this.levelName = this.levels.get(i-1).name;
						this.levelText.setText(this.levelName);
						double base = this.levels.get(i-1).percentage;
						// Linear interpolation between neighbouring levels: levels (30 min, 10)
						// and (60 min, 40) at 45 minutes give rate 1 and percentile 10 + 15 × 1 =
						// 25.
						double rate = (this.levels.get(i).percentage - this.levels.get(i-1).percentage)  / (this.levels.get(i).level - this.levels.get(i-1).level);
						this.percentile = base + (minutes - this.levels.get(i-1).level) * rate;
					}
					// Reached only when a threshold is found; once minutes pass the last level,
					// the loop ends and the level and rank texts keep their previous values.
					this.rankText.setText("超过" + this.percentFormat.format(this.percentile) + "%的同学");
					return;
				}
			}
		}
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.start_btn:
			{
				StatEvents.logEvent(activity, "dian_lock_begin");
				// The start time is set before setTimingMode, so the first tick, which has no
				// delay, already measures from this tap.
				CountDownApp.locking = true;// lock status
				CountDownApp.lockStartTime = System.currentTimeMillis();
				setTimingMode(true);
				LockHintOverlay.startLock();
			}
			break;
		case R.id.stop_btn: 
			{
				StatEvents.logEvent(activity, "dian_lock_stop");
				// LockAnimationListener swaps the click target for the length of the shake, so
				// stopping needs a second tap during it.
				this.stopButton.startAnimation(this.shakeAnimation);
			}
			break;
		case R.id.share_btn:
			{
				StatEvents.logEvent(activity, "dian_lock_share");
				// pop-out the share dialog.
				this.shareDialog = DialogUtil.showShareDialog(activity, new ShareItemClickListener(this));
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops tick messages from being posted after the fragment is destroyed.
		this.timer.cancel();
	}

	private void initTimer() {
		this.timer = new Timer();
		this.timerTask = new TimerTickTask(this);
	}

}
