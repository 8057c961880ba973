/*
 * Converts Gregorian dates into lunar year, month and day names with LunarCalendar and compares
 * them with known values. The cases include a lunar new year's day, the day before it, the first
 * day of a leap month, a mid-autumn day and the first day of 冬月.
 */
package com.ixraren.countdown.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    private static String lunar(String day) throws Exception {
        // The date is parsed as midnight in the default time zone.
        LunarCalendar c = new LunarCalendar(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        // The year name is followed by a space, then the month and day names joined with no space,
        // so a new year's day reads "甲辰年 正月初一".
        return c.getField(LunarCalendar.LUNAR_YEAR) + " " + c.getField(LunarCalendar.LUNAR_MONTH)
                + c.getField(LunarCalendar.LUNAR_DAY);
    }

    @Test
    public void namesTheLunarYearMonthAndDayOfKnownDates() throws Exception {
        assertEquals("甲辰年 正月初一", lunar("2024-02-10"));
        assertEquals("癸卯年 腊月三十", lunar("2024-02-09"));
        assertEquals("癸卯年 闰二月初一", lunar("2023-03-22"));
        assertEquals("甲辰年 八月十五", lunar("2024-09-17"));
        assertEquals("乙巳年 冬月初一", lunar("2025-12-20"));
        assertEquals("乙巳年 六月廿一", lunar("2025-07-15"));
    }
}
