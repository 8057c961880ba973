package com.ixraren.countdown.widget;

import android.icu.util.ChineseCalendar;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A Gregorian calendar set to one day that also names that day's Chinese lunar date: the year in
 * the sixty-year cycle, the lunar month and the lunar day. ICU's ChineseCalendar does the conversion.
 */
public class LunarCalendar extends GregorianCalendar {

    /** {@link #getField} key of the cycle year's name, e.g. 甲辰年. */
    public static final int LUNAR_YEAR = 801;
    /** {@link #getField} key of the lunar month's name, e.g. 正月 or 闰二月. */
    public static final int LUNAR_MONTH = 802;
    /** {@link #getField} key of the lunar day's name, e.g. 初一, 十五, 廿九. */
    public static final int LUNAR_DAY = 803;

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public LunarCalendar(Date date) {
        setTime(date);
    }

    /** The lunar name asked for by {@link #LUNAR_YEAR}, {@link #LUNAR_MONTH} or {@link #LUNAR_DAY}. */
    public String getField(int field) {
        ChineseCalendar lunar = new ChineseCalendar(getTime());
        switch (field) {
        case LUNAR_YEAR:
            int year = lunar.get(ChineseCalendar.YEAR) - 1; // 0 is 甲子
            return "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12) + "年";
        case LUNAR_MONTH:
            String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
            return leap + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
        case LUNAR_DAY:
            int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
            if (day <= 10) {
                return "初" + DIGITS[day - 1];
            } else if (day < 20) {
                return "十" + DIGITS[day - 11];
            } else if (day == 20) {
                return "二十";
            } else if (day < 30) {
                return "廿" + DIGITS[day - 21];
            }
            return "三十";
        default:
            throw new IllegalArgumentException("unknown lunar field " + field);
        }
    }
}
