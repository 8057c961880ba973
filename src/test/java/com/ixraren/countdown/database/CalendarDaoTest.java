/*
 * Checks that CalendarDao.syncAll stores almanac days by date and that a second sync containing a
 * changed day replaces that day's entry instead of adding another, reading all stored days back
 * with queryAll.
 */
package com.ixraren.countdown.database;

import static org.junit.Assert.assertEquals;

import com.ixraren.countdown.model.DailyAlmanac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CalendarDaoTest {

    /**
     * Every field except day and suitable is fixed, so two entries for one date differ only in
     * suitable.
     */
    private static DailyAlmanac day(String day, String yi) {
        DailyAlmanac almanac = new DailyAlmanac();
        almanac.day = day;
        almanac.suitable = yi;
        almanac.avoid = "忌";
        almanac.festival = "";
        almanac.lunarMonth = "冬月";
        return almanac;
    }

    @Test
    public void syncedDaysAreStoredAndChangedOnesUpdated() {
        HashMap<String, DailyAlmanac> days = new HashMap<>();
        days.put("2026-12-16", day("2026-12-16", "出行"));
        days.put("2026-12-17", day("2026-12-17", "入学"));
        CalendarDao.getInstance().syncAll(days);

        // This second sync carries only 2026-12-17, yet the 2026-12-16 day from the first sync
        // must still be there, so exactly two days are expected.
        HashMap<String, DailyAlmanac> changed = new HashMap<>();
        changed.put("2026-12-17", day("2026-12-17", "祈福"));
        CalendarDao.getInstance().syncAll(changed);

        HashMap<String, DailyAlmanac> stored = CalendarDao.getInstance().queryAll();
        assertEquals(2, stored.size());
        assertEquals("出行", stored.get("2026-12-16").suitable);
        assertEquals("祈福", stored.get("2026-12-17").suitable);
        // lunarMonth is checked as well, so the updated day must still have its other fields, not
        // only the new suitable text.
        assertEquals("冬月", stored.get("2026-12-17").lunarMonth);
    }
}
