/*
 * Places a widget on a Robolectric home screen, fires the minute alarm and runs the
 * CountdownService that the alarm asked for, then reads the days, date and saying the service
 * wrote into the widget's views. The target year comes from the gaokao_date preference. The second
 * half of the test changes that year through the activity's settings dialog and checks that the
 * day count moves forward by a year. The WidgetManager shadow is installed through @Config so that
 * updates addressed to the provider reach the widget created here.
 */
package com.ixraren.countdown.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.activity.CountDownActivity;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.service.CountdownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The home-screen widget: days left, the date and a saying, filled by CountdownService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountdownWidgetTest.WidgetManager.class)
public class CountdownWidgetTest {
    /** Robolectric's widget manager lacks the update by provider that the service uses. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        /**
         * Turns the provider form into the id form, sending the same views to every widget id
         * registered for that provider.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started services are only recorded by Robolectric, so this skips ahead to the next
     * CountdownService start, since other services may have been started before it. It then
     * creates and runs that service by hand and returns the days text it wrote.
     */
    private String days(View widget) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(CountdownService.class.getName()));
        Robolectric.buildService(CountdownService.class, started).create().startCommand(0, 1);
        return text(widget, R.id.days);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * The result ends with a space to match the widget's days text; six days before June 7 it
     * gives "6 ".
     */
    private static String daysTo(int year) { // calendar days to June 7
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(year, 6, 7)) + " ";
    }

    @Test
    public void filledEachMinuteAndWhenSettingsChangesTheYear() throws Exception {
        TestBackend.start();
        CountDownActivity activity = TestBackend.launch();
        // The year is stored as a string. Next year always puts June 7 in the future, whatever
        // today's date is.
        PrefsStore.getInstance().putString("gaokao_date", String.valueOf(LocalDate.now().getYear() + 1));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(CountdownProvider.class, R.layout.widget_layout));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first pending alarm is the widget refresh, and its 60000 ms interval makes it repeat
        // every minute.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        alarms.fireAlarm(alarm);
        assertEquals(daysTo(LocalDate.now().getYear() + 1), days(widget));
        // The date line is 距高考, a line break, then today in English "MMM dd" form, such as "Jun
        // 07".
        assertEquals("距高考\n" + new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date()), text(widget, R.id.date));
        assertEquals(14, text(widget, R.id.saying).length());
        // Clicking the widget's root view must start CountDownActivity, which shows up as the next
        // started activity.
        widget.performClick();
        assertEquals(CountDownActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // 设置 → 高考年份 → the year after next
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        // The menu only opens once posted main-looper work has run, so the looper is drained
        // before searching for 设置.
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        // The search finds the 设置 text view, but the click target is its parent row.
        activity.getCalendarController().findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.date_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.list)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // No alarm fires here, so changing the year must itself start a CountdownService for
        // days() to pick up.
        assertEquals(daysTo(LocalDate.now().getYear() + 2), days(widget));
    }
}
