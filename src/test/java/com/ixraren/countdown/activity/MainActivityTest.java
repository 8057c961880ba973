/*
 * Tests the calendar flip screen. setUp starts the test backend, sets the stored fetch day to "0"
 * and deletes every stored day, so each test starts with an empty database and a fetch due. Each
 * test builds MainActivity through an ActivityController and waits on the static flipAdapter's
 * count, which reaches 7 when a fetch brings today and the six following days. tearDown pauses,
 * stops and destroys the activity, which lets a test start it a second time.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.database.CalendarDao;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.model.DailyAlmanac;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.widget.flipview.flip.FlipViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;

/** The calendar flip screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start(). It stays null when a test never starts the activity, a case tearDown checks
     * for.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // nothing stored yet: no page in the database, no fetch recorded today
        PrefsStore.getInstance().putString("day", "0");
        // Deleting by each key of queryAll removes every day a previous test stored.
        for (String day : CalendarDao.getInstance().queryAll().keySet()) {
            CalendarDao.getInstance().deleteByDay(day);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * ISO yyyy-MM-dd text of the date fromToday days after today, the form DailyAlmanac.day is
     * compared with.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private int pages() {
        // flipAdapter is static, so the count is read without the activity.
        return MainActivity.flipAdapter.getCount();
    }

    private String shown(int id) {
        FlipViewController flipView = activity.findViewById(R.id.flipview);
        // The tests treat child 0 of the flip view as the page on display.
        return ((TextView) flipView.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesAreFetchedStoredAndShownSortedAtTheSelectedDay() throws Exception {
        // two earlier days already stored: the fetch adds today and the six days after it
        HashMap<String, DailyAlmanac> stored = new HashMap<>();
        // Days -2 and -1 are stored with marker values before the activity starts.
        for (int i = -2; i < 0; i++) {
            DailyAlmanac almanac = new DailyAlmanac();
            almanac.day = day(i);
            almanac.lunarMonth = "冬月";
            almanac.festival = "stored";
            almanac.suitable = "";
            almanac.avoid = "";
            stored.put(almanac.day, almanac);
        }
        CalendarDao.getInstance().syncAll(stored);
        start();
        // 2 stored pages plus 7 fetched pages make 9.
        TestBackend.waitUntil(() -> pages() == 9);

        // Pages are sorted by day: index i holds today + i - 2, so the stored days come before the
        // fetched ones.
        for (int i = 0; i < 9; i++) {
            assertEquals(day(i - 2), ((DailyAlmanac) MainActivity.flipAdapter.getItem(i)).day);
        }
        FlipViewController flipView = activity.findViewById(R.id.flipview);
        // Selection lands on today, at index 2 after the two earlier days. Today's fetched page
        // carries the festival, suitable and avoid values asserted below.
        assertEquals(2, flipView.getSelectedItemPosition());
        assertEquals(day(0), shown(R.id.text_date));
        assertEquals("节7", shown(R.id.text_mean));
        assertEquals("宜 宜7", shown(R.id.text_yi));
        assertEquals("忌 忌7", shown(R.id.text_ji));
        // The seven fetched days are stored beside the two existing ones.
        assertEquals(9, CalendarDao.getInstance().queryAll().size());
    }

    @Test
    public void theNextStartReadsTheDatabaseWithoutFetching() throws Exception {
        start();
        TestBackend.waitUntil(() -> pages() == 7);
        // Destroys the first activity. The next start, with the backend unreachable, must take its
        // 7 pages from the database because today's fetch is already recorded, and no warning may
        // show.
        tearDown();

        TestBackend.unreachable();
        start();
        TestBackend.waitUntil(() -> pages() == 7);
        assertEquals(day(0), shown(R.id.text_date));
        assertEquals(View.GONE, activity.findViewById(R.id.warning_layout).getVisibility());
    }

    @Test
    public void countdownTextTicks() throws Exception {
        start();
        TestBackend.waitUntil(() -> pages() == 7);
        String first = shown(R.id.text_countdown);
        // The countdown shows days, hours, minutes and seconds. Waiting for a different string
        // shows that it ticks.
        assertTrue(first, first.matches("\\d+ 天 \\d\\d 时 \\d\\d 分 \\d\\d 秒"));
        TestBackend.waitUntil(() -> !shown(R.id.text_countdown).equals(first));

        // the evening before the exam: the hours hold what is left
        activity.now.set(activity.now.get(Calendar.YEAR) + 1, Calendar.JUNE, 6, 20, 0);
        // Moves now to 20:00 on June 6 of next year, and updateCountdown recomputes from that
        // clock without waiting for a tick.
        activity.updateCountdown();
        assertTrue(MainActivity.countdownText, MainActivity.countdownText.startsWith("0 天 "));
    }

    @Test
    public void aFlipMovesTheSelectedDay() throws Exception {
        start();
        TestBackend.waitUntil(() -> pages() == 7);
        FlipViewController flipView = activity.findViewById(R.id.flipview);

        TestBackend.touch(flipView, 300, 20); // a fast swipe to the left: the next day
        // The selected date is formatted with DateFormats.dateFormat and compared to tomorrow's
        // ISO text. With no stored days, tomorrow is index 1.
        TestBackend.waitUntil(() -> day(1).equals(DateFormats.dateFormat.format(activity.selectedDate)));
        assertEquals(1, flipView.getSelectedItemPosition());
        assertEquals(day(1), shown(R.id.text_date));
    }

    @Test
    public void aFailedFetchShowsTheRetryWarningAndATapRetries() throws Exception {
        TestBackend.unreachable();
        start();
        View warning = activity.findViewById(R.id.warning_layout);
        // With nothing stored and the backend unreachable, the fetch fails, no pages load and the
        // warning shows the retry text.
        TestBackend.waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.warning_text_retry),
                ((TextView) activity.findViewById(R.id.warning_text)).getText().toString());
        assertEquals(0, pages());

        // Starting the backend again and then touching the warning retries the fetch. Success
        // hides the warning and shows today.
        TestBackend.start();
        TestBackend.touch(warning, 100, 100);
        TestBackend.waitUntil(() -> pages() == 7);
        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(day(0), shown(R.id.text_date));
    }

    @Test
    public void theLogoOpensTheMarketLinkOrElseTheWebPage() throws Exception {
        start();
        TestBackend.waitUntil(() -> pages() == 7);
        FlipViewController flipView = activity.findViewById(R.id.flipview);
        View logo = flipView.getChildAt(0).findViewById(R.id.logo_xuetuan);

        // No app handles market links yet, so the tap opens the web page.
        logo.performClick();
        assertEquals("http://www.countdown.example/m",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // with a market app installed
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        // Registering an activity with a VIEW filter for the market scheme lets the package
        // manager resolve a market intent, so the next tap starts the market details link instead.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
        logo.performClick();
        assertEquals("market://details?id=com.example.studyapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
