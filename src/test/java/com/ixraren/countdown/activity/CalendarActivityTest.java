/*
 * Checks that the calendar screen's picker starts on today, spans thirteen months from the current
 * one, and changes its selection only through taps on enabled days. It walks the view tree to
 * gather cells whose text is all digits, then sorts them by tag. A Date tag marks a pickable day,
 * and a missing tag marks a day outside the range.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.widget.timesquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private static void collect(View view, List<TextView> cells) {
        // Requiring all digits leaves out the month titles, the weekday header and the blank
        // padding cells.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+")) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    /**
     * Midnight today, which is the form in which the picker stores and returns its selected day.
     */
    private static Date today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    @Test
    public void picksDaysFromTodayToOneYearAhead() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarPickerView picker = (CalendarPickerView) activity.findViewById(R.id.calendar_view);
        assertNotNull(picker);
        assertEquals(today(), picker.getSelectedDate());

        // this month to the same month next year
        ViewGroup months = (ViewGroup) picker.getChildAt(0);
        // Thirteen months means the range ends in the same month next year, and that month is
        // built even though its end day is excluded.
        assertEquals(13, months.getChildCount());
        Calendar first = Calendar.getInstance();
        assertEquals(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月",
                ((TextView) ((ViewGroup) months.getChildAt(0)).getChildAt(0)).getText().toString());

        List<TextView> cells = new ArrayList<>();
        collect(picker, cells);
        TextView later = null;
        TextView outOfRange = null;
        for (TextView cell : cells) {
            // Keeps the first tagged cell after today and the last untagged cell, which lies
            // either before today or past the end of the range.
            if (cell.getTag() != null && ((Date) cell.getTag()).after(today())) {
                later = later == null ? cell : later;
            } else if (cell.getTag() == null) {
                outOfRange = cell;
            }
        }
        later.performClick();
        assertEquals(later.getTag(), picker.getSelectedDate());

        // performClick still runs on a disabled cell, but with no listener set the selection must
        // stay on the earlier day.
        assertTrue(!outOfRange.isEnabled());
        outOfRange.performClick();
        assertEquals(later.getTag(), picker.getSelectedDate());
    }
}
