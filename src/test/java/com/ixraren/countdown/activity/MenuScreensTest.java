/*
 * Tests the cards and calendar screens reached from the home activity's sliding menu, driving them
 * with touch events built by swipe. In the cards test, cards are thrown away until one remains,
 * then the last one; a fetch must then append cards that start again from the first text, and the
 * same text must return from the cache with the backend unreachable. The calendar test writes
 * sayings for today and tomorrow through TextFileStore. It then checks that the list follows the
 * selected day, and that horizontal drags move the menu on the list but not on the calendar.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.widget.materialcalendar.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Cards and calendar from the menu of the app started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** Drags a finger from the middle of view by dx pixels (0: a tap). */
    static void swipe(Activity activity, View view, int dx) {
        int[] at = new int[2];
        // Window coordinates are used because the events are dispatched to the activity, which
        // routes them by position.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Sends DOWN at the centre, a MOVE to half of dx, a MOVE to the full dx, then UP, 10 ms
        // apart. Worked with dx = -200: the x offsets are 0, -100, -200 and -200.
        for (int i = 0; i < 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], x + dx * Math.min(i, 2) / 2f, y, 0));
        }
        // Runs whatever the gesture posted on the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Cards: fetched messages (cached for the day); throwing away the last card fetches and appends more. */
    @Test
    public void cardsShowFetchedMessagesAndAppendWhenExhausted() throws Exception {
        TestBackend.start();
        CountDownActivity activity = TestBackend.launch();
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        activity.inspireItem.performClick();
        // Advances the main looper 500 ms so the work the taps posted runs before the panel is
        // looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup panel = activity.findViewById(R.id.image_slide_panel);
        TestBackend.waitUntil(() -> panel.getChildCount() > 0);
        String first = topText(panel);
        // Each half-width left swipe throws away the top card. The i < 30 check fails the test
        // instead of looping forever if swipes stop removing cards.
        for (int i = 0; panel.getChildCount() > 1; i++) {
            assertTrue(i < 30);
            swipe(activity, panel, -panel.getWidth() / 2);
        }
        assertNotEquals(first, topText(panel)); // the last card
        // Throwing away the last card empties the panel and leads to a fetch that appends cards.
        // The new top matching the first shows that the same messages came back.
        swipe(activity, panel, -panel.getWidth() / 2);
        TestBackend.waitUntil(() -> panel.getChildCount() > 0);
        assertEquals(first, topText(panel));

        TestBackend.unreachable(); // opened again the same day, the cards come from the cache
        activity.inspireItem.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup again = activity.findViewById(R.id.image_slide_panel);
        // A different panel object shows the screen was rebuilt rather than reused.
        assertNotSame(panel, again);
        assertEquals(first, topText(again));
    }

    /** Calendar: opens on today with its sayings; tapping another day lists that day's; swipes on it keep the menu shut. */
    @Test
    public void calendarListsTheSayingsOfTheSelectedDay() throws Exception {
        TestBackend.start();
        CountDownActivity activity = TestBackend.launch();
        // 86400000 ms is one day.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        // Sayings are files named saying_ followed by the date formatted by
        // DateFormats.dateFormat.
        TextFileStore.getInstance().saveFile("saying_" + DateFormats.dateFormat.format(new Date()), "今天的话");
        TextFileStore.getInstance().saveFile("saying_" + DateFormats.dateFormat.format(tomorrow), "明天的话");
        activity.calendarItem.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("今天的话", list.getAdapter().getItem(0));
        ViewGroup calendar = activity.findViewById(R.id.calendarView);
        // The selected cell's tag is a CalendarDay, and the calendar opens on today.
        assertEquals(CalendarDay.from(new Date()), cell(calendar, null).getTag());

        // Child 1 of the sliding menu is the content. Its scale stays 1 while the menu is shut and
        // changes once a drag moves the menu.
        View menuContent = activity.slidingMenu.getChildAt(1);
        // A 200-pixel right drag on the calendar must leave the content unscaled.
        swipe(activity, calendar, 200);
        assertEquals(1f, menuContent.getScaleX(), 0);
        cell(calendar, CalendarDay.from(tomorrow)).performClick();
        assertEquals("明天的话", list.getAdapter().getItem(0));
        swipe(activity, list, 200);
        assertNotEquals(1f, menuContent.getScaleX(), 0);
    }

    /** The day cell (rows 2..7 of the calendar) of day, or the selected one. */
    private static View cell(ViewGroup calendar, CalendarDay day) {
        // The loop skips rows 0 and 1: i/7 picks the row from 2 upward and i%7 the column. It has
        // no bound, so a day missing from the grid ends in an exception rather than a result.
        for (int i = 0; ; i++) {
            View cell = ((ViewGroup) calendar.getChildAt(2 + i / 7)).getChildAt(i % 7);
            if (day == null ? cell.isSelected() : day.equals(cell.getTag())) {
                return cell;
            }
        }
    }

    private static String topText(ViewGroup panel) {
        // The topmost card is the panel's last child, and the card's first child holds the text.
        ViewGroup card = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        return ((TextView) card.getChildAt(0)).getText().toString();
    }
}
