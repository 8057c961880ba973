/*
 * Home screen that shows today's Gregorian and lunar date, today's almanac entry, the days left
 * until month 6, day 7 of the stored year, a stored saying, and a splash on first run. onCreate
 * takes time snapshots, reads preferences and starts a thread that only posts MSG_LOAD_SAYING, so
 * the DAO lookup in handleMessage runs on the handler's thread. A miss fetches the calendar from
 * the server. onSuccess then syncs the DAO and reposts the message with arg1 set to 1, so a second
 * miss shows a warning instead of fetching again. TimeTickTask calls updateCountdown once a second
 * to fill the static countdownText.
 */
package com.ixraren.countdown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.database.CalendarDao;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.JsonUtil;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.model.DailyAlmanac;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.net.RequestTask;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.widget.LunarCalendar;
import com.ixraren.countdown.widget.autofittextview.AutoFitHelper;

import com.umeng.socialize.controller.UMSocialService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements Handler.Callback {

    private TextView gaokaoDaysText;
    private TextView todayText;
    private TextView lunarText;
    private TextView yearText;
    private TextView weekText;
    private TextView monthText;

    private TextView meanText;
    private TextView yiText;
    private TextView jiText;

    private TextView splashView;

    private TextView sayingText;
    private TextView likeNumText;

    private View rootView;
    private String gaokaoDate;
    private String saying;
    private RelativeLayout sayingLayout;

    private Timer timer;
    /**
     * now and today are taken once in onCreate. The fetch date, and the year and day of year used
     * by updateCountdown, come from these snapshots, not the current time.
     */
    private Calendar now;
    private Date today;

    private int dayOfMonth;
    private int hourOfDay;

    private String homeStyle;
    /**
     * Read from the "showed" preference. initViews sets that preference to true the first time the
     * splash animates, so the splash plays once.
     */
    private boolean splashShown;

    private static final int MSG_LOAD_SAYING = 0;
    /**
     * Package-visible so TimeTickTask can post it. handleMessage has no case for it, so the
     * message is simply consumed.
     */
    static final int MSG_TICK = 1;

    private static final int MSG_ALIGN_SAYING = 3;
    Handler handler;
    private HashMap<String, DailyAlmanac> sayingsByDate;
    private SayingLoaderThread sayingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        now = Calendar.getInstance();
        today = new Date();
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        gaokaoDate = PrefsStore.getInstance().getString("gaokao_date", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        homeStyle = PrefsStore.getInstance().getString("homestyle", String.valueOf(0));
        splashShown = PrefsStore.getInstance().getBoolean("showed", false);
        sayingThread = new SayingLoaderThread();
        sayingThread.start();
    }

    private class SayingLoaderThread extends Thread {
        @Override
        public void run() {
            // sendEmptyMessage leaves arg1 at 0, which marks the first lookup and allows one fetch
            // on a miss.
            handler.sendEmptyMessage(MSG_LOAD_SAYING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = createContentView(inflater, R.layout.fragment_home);
        }

        initViews();

        return rootView;
    }

    private void initViews() {
        gaokaoDaysText = (TextView) rootView.findViewById(R.id.text_gaokao);
        todayText = (TextView) rootView.findViewById(R.id.text_today);
        lunarText = (TextView) rootView.findViewById(R.id.text_nongli);
        yearText = (TextView) rootView.findViewById(R.id.text_year);
        weekText = (TextView) rootView.findViewById(R.id.text_week);
        monthText = (TextView) rootView.findViewById(R.id.text_month);
        meanText = (TextView) rootView.findViewById(R.id.text_mean);
        yiText = (TextView) rootView.findViewById(R.id.text_yi);
        jiText = (TextView) rootView.findViewById(R.id.text_ji);
        sayingLayout = (RelativeLayout) rootView.findViewById(R.id.saying_layout);
        sayingLayout.setOnClickListener(this);
        splashView = (TextView) rootView.findViewById(R.id.splash);
        if (!splashShown) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.splash);
            splashView.setAnimation(animation);
            animation.start();
            // The flag is written as soon as the animation starts, not when it ends.
            PrefsStore.getInstance().putBoolean("showed", true);
        }
        sayingText = (TextView) rootView.findViewById(R.id.tv_saying);
        
        AutoFitHelper.fit(sayingText);
        likeNumText = (TextView) rootView.findViewById(R.id.like_num);
        // Styles "0" and "1" select this screen's backgrounds; other values keep the layout's own.
        if (homeStyle.equals(String.valueOf(0))) {
            rootView.setBackgroundResource(R.drawable.bg_plain);
        } else if (homeStyle.equals(String.valueOf(1))) {
            rootView.setBackgroundResource(R.drawable.bg_calendar);
        }
        loadSaying();
    }

    private void loadSaying() {
        saying = PrefsStore.getInstance().getString("saying", "");
        // A stored non-empty saying hides the splash view at once; with none, the splash stays
        // visible.
        if (!TextUtils.isEmpty(saying)) {
            splashView.setVisibility(View.GONE);
        }
        sayingText.setText(saying);
        // Delayed so the TextView has been laid out first. Before layout, getLineCount returns 0,
        // and MSG_ALIGN_SAYING would always center the text.
        handler.sendEmptyMessageDelayed(MSG_ALIGN_SAYING, 500);
    }

    private void showCalendar(DailyAlmanac almanac) {

        try {
            LunarCalendar lunarCal = new LunarCalendar(DateFormats.dateFormat.parse(almanac.day));

            // Calendar.MONTH is zero-based, hence the +1. %02d pads month and day, so month index
            // 2 and day 5 give ".03.05" after the year, while a four-digit year prints unchanged.
            String today = String.format("%02d", lunarCal.get(Calendar.YEAR)) + "." + String.format("%02d", lunarCal.get(Calendar.MONTH) + 1) + "."
                    + String.format("%02d", lunarCal.get(Calendar.DATE));
            String lunarText = "农历" + lunarCal.getField(LunarCalendar.LUNAR_MONTH) + lunarCal.getField(LunarCalendar.LUNAR_DAY);

            String yearText = lunarCal.getField(LunarCalendar.LUNAR_YEAR);
            String weekText = lunarCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);

            this.todayText.setText(today);
            this.weekText.setText(weekText);
            this.yearText.setText(yearText);
            this.lunarText.setText(lunarText);

            this.monthText.setText(almanac.lunarMonth);
            this.meanText.setText(almanac.festival);
            this.yiText.setText(almanac.suitable);
            this.jiText.setText(almanac.avoid);

            updateDaysLeft();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides showing the count, saves it as a string under the "days" preference.
     */
    private void updateDaysLeft() {

        Calendar gaokao = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {
            gaokao.setTime(DateFormats.dateFormat.parse(gaokaoDate + "-6-7"));
            // Divides by 86,400,000 ms and rounds up. Ten hours before midnight of the date gives
            // 1, five hours after gives 0, and thirty hours after gives -1.
            int days = (int) Math.ceil((gaokao.getTime().getTime() - now.getTime().getTime()) / (1000 * 60 * 60 * 24.0));
            this.gaokaoDaysText.setText(String.valueOf(days));
            PrefsStore.getInstance().putString("days", String.valueOf(days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
            // The start day is the onCreate snapshot, formatted with compactDateFormat. A progress
            // indicator is shown while the request runs.
            new RequestTask("https://www.service-host.example/api/v1.1/calendar?action=forward", RequestTask.TYPE_GET, this).setShowProgress(true).execute("startday",
                    DateFormats.compactDateFormat.format(today));
    }

    /**
     * The first tick runs at once and then every 1000 ms, each on the Timer's own thread.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimeTickTask(HomeFragment.this), 0, 1000);
    }

    /**
     * Takes the year and day of year from the onCreate snapshot, but hours, minutes and seconds
     * from the live clock.
     */
    final void updateCountdown() {
        Calendar gaokao = Calendar.getInstance();
        int gaokaoDay;
        int year = now.get(Calendar.YEAR);
        try {
            gaokao.setTime(DateFormats.dateFormat.parse(year + "-6-7"));
            // The result is 0 or more once the snapshot is at or past midnight of this year's 6-7
            // date, which switches the target to next year.
            int result = now.compareTo(gaokao);
            // Counts toward 9:00 the next day. At 14:30:00 this gives 18 hours, 29 minutes and 59
            // seconds; just after midnight the hour value is 32.
            int hour = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1 + 9;
            int minuet = 60 - Calendar.getInstance().get(Calendar.MINUTE) - 1;
            int second = 60 - Calendar.getInstance().get(Calendar.SECOND) - 1;
            if (result >= 0) {// 今年的日期已过，按下一年的日期计算天数
                year++;
                gaokao.setTime(DateFormats.dateFormat.parse(year + "-6-7"));
                // Adds the days left in this year to next year's day of year for the date, minus
                // one. On day 200 of a 365-day year, with the date on day 158: 158 + 365 - 200 - 1
                // = 322.
                gaokaoDay = gaokao.get(Calendar.DAY_OF_YEAR) + now.getActualMaximum(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) - 1;
            } else {
                gaokao.setTime(DateFormats.dateFormat.parse(year + "-6-7"));
                // Minus one for the partial day shown in hours, as above.
                gaokaoDay = gaokao.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) - 1;
            }
            // Static, so all instances share one string. When TimeTickTask drives it, the string
            // is written on the Timer thread.
            countdownText = gaokaoDay + " 天 " + String.format("%02d", hour) + " 时 " + String.format("%02d", minuet) + " 分 " + String.format("%02d", second) + " 秒";
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_SAYING:
            // Entries are keyed by dateFormat strings. On a miss, the fetch's onSuccess syncs the
            // DAO and posts this message again with arg1 1; a miss then shows the retry warning.
            sayingsByDate = CalendarDao.getInstance().queryAll();
            if (sayingsByDate.containsKey(DateFormats.dateFormat.format(today))) {
                showCalendar(sayingsByDate.get(DateFormats.dateFormat.format(today)));
            } else if (msg.arg1 == 0) {
                loadData();
            } else {
                showRetryWarning();
            }
            break;
        case MSG_REQUEST_LIST:
            loadSaying();
            break;
        case MSG_ALIGN_SAYING:
            if(sayingText.getLineCount() > 1) {
                sayingText.setGravity(Gravity.LEFT);
            } else {
                sayingText.setGravity(Gravity.CENTER);
            }
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Logs a statistics event, then opens the saying list with request code 0; its result
        // arrives in onActivityResult.
        switch (v.getId()) {
        case R.id.saying_layout:
            StatEvents.logEvent(activity, "dian_home_saying");
            Intent intent = new Intent(activity, SayingListActivity.class);
            startActivityForResult(intent, 0);
            break;
        }
    }

    public static String countdownText;
    public static UMSocialService shareService;

    @Override
    public void onSuccess(RequestResult result) {
        super.onSuccess(result);
        // Only response code 0 is handled here; other codes get nothing beyond the superclass
        // call.
        switch (result.response.code) {
        case 0:
            try {
                JSONObject json = new JSONObject(result.response.raw).getJSONObject("detail");
                if (json != null) {
                    CalendarDao.getInstance().syncAll(JsonUtil.parseMap(json));
                    // Stored once the body has parsed.
                    PrefsStore.getInstance().putString("day", String.valueOf(dayOfMonth));
                    // obtainMessage(what, arg1, arg2) sets arg1 to 1, marking the retry so that a
                    // further miss shows the warning.
                    handler.sendMessage(handler.obtainMessage(MSG_LOAD_SAYING, 1, 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showRetryWarning();
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is the value of Activity.RESULT_CANCELED, which a plain back press also
        // returns, so the saying reloads whenever the list closes that way.
        if (resultCode == 0) {
            handler.sendEmptyMessage(MSG_REQUEST_LIST);
        }
    }

    public static final int MSG_REQUEST_LIST = 2;
}
