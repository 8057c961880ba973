/*
 * Drives the app from its launcher start against a local server. It covers the home screen, the
 * config push, menu and swipe navigation, back-to-exit, fetching and reusing the almanac, failure
 * warnings, style choice, settings and sharing. setUp starts the server and fixes the preferences,
 * so every test sees style 0, an exam year of next year, a daily log already done, and no stored
 * almanac for today. tearDown puts back the preferences that outlive a test. The helpers launch
 * the activity and then run the main looper, so posted work is done before any assertion.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.database.CalendarDao;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.service.CountdownService;
import com.ixraren.countdown.service.GetConfigService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/** The app from its launcher start. */
@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {
    /**
     * The exam year is next year, so the expected day count to 7 June is always positive. It is
     * computed the same way the app shows it.
     */
    private final int year = LocalDate.now().getYear() + 1;
    private final String days = "" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(year, 6, 7));
    private PrefsStore prefs;
    private CountDownActivity a;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        prefs = PrefsStore.getInstance();
        prefs.putString("homestyle", "0");
        prefs.putString("gaokao_date", "" + year);
        // A fresh timestamp makes the app skip its daily log. The start test sets it back to 0.
        prefs.putLong("dlogt", System.currentTimeMillis()); // the daily log only in the start test
        // Deleting today's row makes each launch fetch the almanac unless a test stored it earlier
        // in the same run.
        CalendarDao.getInstance().deleteByDay(LocalDate.now().toString());
    }

    @After
    public void tearDown() throws Exception { // the preferences outlive the test
        prefs.putString("homestyle", "0");
        prefs.putLong("dlogt", 0);
    }

    private CountDownActivity start() throws Exception {
        a = TestBackend.launch();
        idle();
        return a;
    }

    private static void idle() {
        // Runs only the tasks already posted to the main looper. Work on other threads still needs
        // TestBackend.waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private void click(int id) {
        click(a.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Class<?> screen() {
        // Every screen is added under the tag "fragment", so this returns the class of the one on
        // display.
        return a.getSupportFragmentManager().findFragmentByTag("fragment").getClass();
    }

    @Test
    public void startShowsTheHomeAndStartsTheConfigFetchAndDailyLog() throws Exception {
        // A value of 0 makes the daily log due, so this launch posts it and stores a new
        // timestamp.
        prefs.putLong("dlogt", 0);
        start();
        assertEquals("高考倒计时", text(R.id.title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_bar_right_menu).getVisibility());
        assertEquals(HomeFragment.class, screen());
        // Robolectric records the started service instead of running it, so the test can check
        // which one it was.
        assertEquals(GetConfigService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        TestBackend.waitUntil(() -> prefs.getLong("dlogt", 0) > 0); // stored once the log is posted
    }

    @Test
    public void pushOnTheConfigsShareOnceADayUnlessItsAppIsInstalled() throws Exception {
        FileUtils.initPaths();
        String bundled = FileUtils.readAsset("config.txt");
        NotificationManager nm = CountDownApp.instance.getSystemService(NotificationManager.class);
        prefs.putString("last_push_date", "");
        // With last_push_date cleared the push is due, but a share of 0 in the bundled config must
        // suppress it.
        start(); // the bundled share is 0
        assertEquals(0, shadowOf(nm).size());
        // Rewrites the stored config's share percentage from 0 to 100 so that the next launch
        // pushes.
        TextFileStore.getInstance().saveFile("config", bundled.replaceAll("(percentage\": *)0", "$1100"));
        FileUtils.dataPath = ""; // as in a new process
        start();
        assertEquals("学团", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        nm.cancelAll();
        // Today's push has already happened, so a third launch posts nothing even at 100 percent.
        start();
        assertEquals(0, shadowOf(nm).size());
        prefs.putString("last_push_date", "");
        PackageInfo advertised = new PackageInfo();
        advertised.packageName = "com.ixraren.xuetuan.student";
        // With the advertised package installed, the push must be suppressed even though it is due
        // again.
        shadowOf(a.getPackageManager()).installPackage(advertised);
        start();
        assertEquals(0, shadowOf(nm).size());
        // Puts back the bundled config, because the stored file outlives the test.
        TextFileStore.getInstance().saveFile("config", bundled);
    }

    @Test
    public void menuSwitchesScreensTakesSwipesAndBackTwiceExits() throws Exception {
        start();
        // Child 1 of the controller is the content pane. Its scale shows the menu state: 0.7 when
        // open and 1 when closed.
        View content = a.getCalendarController().getChildAt(1);
        View[] items = {a.lockItem, a.inspireItem, a.calendarItem, a.styleItem, a.settingsItem, a.homeItem};
        Class<?>[] screens = {LockFragment.class, CardsFragment.class, CalendarFragment.class,
                StyleFragment.class, SettingsFragment.class, HomeFragment.class};
        // Each pass opens the menu from the title bar and picks an item. It then checks that the
        // matching screen is shown, that the menu has closed, and that the right menu button
        // appears only for the home item, which is last.
        for (int i = 0; i < items.length; i++) {
            click(R.id.title_bar_left_menu);
            assertEquals(0.7f, content.getScaleX(), 0);
            click(items[i]);
            assertEquals(screens[i], screen());
            assertEquals(1f, content.getScaleX(), 0);
            assertEquals(i == 5, a.findViewById(R.id.title_bar_right_menu).getVisibility() == View.VISIBLE);
        }
        View window = a.getWindow().getDecorView(); // its touches go to CountDownActivity.dispatchTouchEvent
        // A leftward swipe from x 200 to 20 leaves the closed menu closed. A rightward swipe opens
        // it, and a leftward one then closes it.
        TestBackend.touch(window, 200, 20); // only the left menu opens by a swipe
        assertEquals(1f, content.getScaleX(), 0);
        TestBackend.touch(window, 20, 200);
        assertEquals(0.7f, content.getScaleX(), 0);
        TestBackend.touch(window, 200, 20);
        assertEquals(1f, content.getScaleX(), 0);

        // The first back press only shows a warning toast. The second press finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /**
     * Today is entry 7 of the weeks the server's calendar was generated with, so today's row holds
     * the suffix 7. The countdown must equal days.
     */
    private void assertAlmanac() {
        LocalDate today = LocalDate.now();
        assertEquals(today.toString().replace('-', '.'), text(R.id.text_today));
        assertEquals(today.getDayOfWeek().toString(), text(R.id.text_week).toUpperCase());
        // The lunar date and year are computed on the device, so only their shape is checked.
        assertTrue(text(R.id.text_nongli).matches("农历闰?.月[初十廿二三].") && text(R.id.text_year).matches("..年"));
        assertEquals("冬月 节7 宜7 忌7 " + days, text(R.id.text_month) + " " + text(R.id.text_mean) + " "
                + text(R.id.text_yi) + " " + text(R.id.text_ji) + " " + text(R.id.text_gaokao));
    }

    @Test
    public void aReplyWithoutTodayShowsTheRetryWarningInsteadOfFetchingAgain() throws Exception {
        // Removes today's entry from the shared server data. The finally block writes the file
        // back, because later tests read it too.
        File calendar = new File(TestBackend.dataDir, "calendar.json");
        byte[] kept = Files.readAllBytes(calendar.toPath());
        JSONObject days = new JSONObject(new String(kept, "UTF-8"));
        days.remove(LocalDate.now().toString());
        Files.write(calendar.toPath(), days.toString().getBytes("UTF-8"));
        try {
            View warning = start().getSupportFragmentManager().findFragmentByTag("fragment").getView()
                    .findViewById(R.id.warning_layout);
            // A reply that lacks today must end in the visible retry warning.
            TestBackend.waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        } finally {
            Files.write(calendar.toPath(), kept);
        }
    }

    @Test
    public void homeCountdownOnTheEveningBeforeTheExam() throws Exception {
        HomeFragment home = (HomeFragment) start().getSupportFragmentManager().findFragmentByTag("fragment");
        Calendar eve = Calendar.getInstance();
        eve.set(year, Calendar.JUNE, 6, 20, 0);
        // Sets the fragment's private clock to 20:00 on 6 June of the exam year, so the countdown
        // must read 0 days plus some hours.
        ReflectionHelpers.setField(home, "now", eve);
        home.updateCountdown();
        assertTrue(HomeFragment.countdownText, HomeFragment.countdownText.startsWith("0 天 "));
    }

    @Test
    public void homeFetchesStoresAndShowsTheAlmanacThenReadsTheDatabaseAndTheSaying() throws Exception {
        // With an empty saying the splash stays over the home screen, as the check further down
        // expects.
        prefs.putString("saying", "");
        start();
        // The first launch fetches the almanac over the network and stores it.
        TestBackend.waitUntil(() -> !text(R.id.text_yi).isEmpty());
        assertAlmanac();
        // With the server unreachable, the second launch must show the same almanac read from the
        // database.
        TestBackend.unreachable();
        start();
        assertAlmanac();

        assertEquals(View.VISIBLE, a.findViewById(R.id.splash).getVisibility());
        click(R.id.saying_layout);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(SayingListActivity.class.getName(), list.getComponent().getClassName());
        // Stands in for the saying list: the preference is set directly and a cancelled result is
        // delivered. The home screen must therefore reread the saying on any result, not only on
        // success.
        prefs.putString("saying", "天道酬勤");
        shadowOf(a).receiveResult(list, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("天道酬勤", text(R.id.tv_saying));
        assertEquals(View.GONE, a.findViewById(R.id.splash).getVisibility());
    }

    /**
     * Returns the resource the mark's drawable was created from, which tells the selected image
     * from the unselected one.
     */
    private static int mark(AbsListView grid, int position) {
        ImageView mark = grid.getChildAt(position).findViewById(R.id.mark);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void styleGridMarksTheStyleATapStoresItHomeShowsTheCartoon() throws Exception {
        // Style 1 is stored before launch, so the grid must mark position 1.
        prefs.putString("homestyle", "1");
        click(start().styleItem);
        AbsListView grid = a.findViewById(R.id.style_grid);
        assertEquals(4, grid.getChildCount());
        assertEquals(R.drawable.icon_bg_selected, mark(grid, 1));
        // A tap on position 2 must store "2" and move the mark from 1 to 2 without a new view.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle();
        assertEquals("2", prefs.getString("homestyle", ""));
        assertEquals(R.drawable.icon_bg_unselected, mark(grid, 1));
        assertEquals(R.drawable.icon_bg_selected, mark(grid, 2));
        // the same screen's view made again marks the stored style
        Fragment style = a.getSupportFragmentManager().findFragmentByTag("fragment");
        a.getSupportFragmentManager().beginTransaction().detach(style).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(style).commitNow();
        idle();
        assertEquals(R.drawable.icon_bg_selected, mark(grid, 2));
        click(a.homeItem);
        // With style 2 stored, the home item opens the cartoon screen, whose countdown shows only
        // the day count.
        assertEquals(CartoonFragment.class, screen());
        assertEquals(days, text(R.id.countdown));
        assertEquals(11, text(R.id.saying).length());
    }

    @Test
    public void settingsStoreTheYearTellTheWidgetOpenHelpFeedbackMarket() throws Exception {
        click(start().settingsItem);
        click(R.id.date_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AbsListView years = dialog.findViewById(R.id.list);
        // In a year Y the list holds Y, Y+1 and Y+2. Since year is Y+1, item 2 is year + 1.
        assertEquals("" + (year + 1), years.getAdapter().getItem(2)); // this year and the next two
        // Clearing the recorded services means the next check sees only the service started by the
        // year pick.
        shadowOf(a.getApplication()).clearStartedServices();
        // Item 0 is year - 1. Both the stored preference and the shown date must change, the
        // dialog must close, and the countdown service must start.
        years.performItemClick(null, 0, 0);
        idle();
        assertEquals(year - 1 + " " + (year - 1), prefs.getString("gaokao_date", "") + " " + text(R.id.date));
        assertFalse(dialog.isShowing());
        assertEquals(CountdownService.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());

        click(R.id.widget_layout);
        assertEquals("开启桌面小工具", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        click(R.id.feedback);
        // After the feedback tap, the latest dialog has no title view, so it is no longer the
        // widget dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.title) == null);
        click(R.id.xuetuan_layout); // no market app here
        // With no market app installed, the link opens as a web address.
        assertEquals("http", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void shareSendsCountdownAndSayingToThePickedPlatform() throws Exception {
        prefs.putString("saying", "天道酬勤");
        start();
        // The share text is built from the countdown, so the test waits for it first.
        TestBackend.waitUntil(() -> !text(R.id.text_gaokao).isEmpty());
        click(R.id.title_bar_right_menu);
        AbsListView grid = a.shareDialog.findViewById(R.id.grid);
        // Four platforms are offered. Picking item 1 must post to the platform checked below and
        // toast success.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("【距离" + year + "年高考还剩" + days + "天】\n天道酬勤", a.socialService.shareContent);
        assertEquals(SHARE_MEDIA.QQ, a.socialService.postedPlatform);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestWarnsTapsGoToNetworkWarningSettingsOrReload() throws Exception {
        TestBackend.unreachable();
        ConnectivityManager cm = CountDownApp.instance.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network and no server, loading must fail. The first tap finds the network
        // missing, and the second tap opens the system settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        View home = start().getSupportFragmentManager().findFragmentByTag("fragment").getView();
        View warning = home.findViewById(R.id.warning_layout);
        TextView warningText = home.findViewById(R.id.warning_text);
        TestBackend.waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击屏幕重试", warningText.getText());
        // The failure shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        TestBackend.touch(warning, 5, 5);
        assertEquals("网络未连接，点击屏幕设置网络", warningText.getText());
        TestBackend.touch(warning, 5, 5);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Restarting points requests back at the server. After the network returns and the
        // connectivity broadcast arrives, the warning reverts to retry, and a tap reloads and
        // hides it.
        TestBackend.start();
        shadowOf(cm).setActiveNetworkInfo(network);
        a.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("加载失败，点击屏幕重试", warningText.getText());
        TestBackend.touch(warning, 5, 5);
        TestBackend.waitUntil(() -> !text(R.id.text_yi).isEmpty());
        assertEquals(View.GONE, warning.getVisibility());
    }
}
