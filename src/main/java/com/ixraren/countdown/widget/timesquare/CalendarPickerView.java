/*
 * Shows a scrollable column of month grids for picking one day. init sets both range bounds to
 * midnight, clears the selection and returns an Initializer; its withSelectedDate records an
 * in-range day, and its show rebuilds every month from the lower bound's month through the upper
 * bound's month. During the build, each in-range day cell gets its midnight Date as a tag and the
 * shared click listener, so a tap moves both the highlight and the selected date. The month
 * holding the preselected day is remembered and scrolled to on the next layout pass, then
 * forgotten.
 */
package com.ixraren.countdown.widget.timesquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Vertical list of months, each a title over a 7-column grid of days; one day in the range
 * given to init can be selected by a tap, days outside it are disabled.
 */
public class CalendarPickerView extends ScrollView {

    /**
     * The column order must match the blank count in buildMonth, which puts Sunday in the first
     * column.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DISABLED_COLOR = 0xFFBBBBBB;
    private static final int SELECTED_COLOR = 0xFF3F8FD2;

    /**
     * This is the ScrollView's only child. build empties and refills it with one child per month.
     */
    private final LinearLayout months;
    private final float density;
    /**
     * All in-range day cells share this one listener. It reads the cell's tag, so it may only be
     * set on cells that were given a Date tag.
     */
    private final OnClickListener dayClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            select((TextView) v);
        }
    };

    /**
     * Both bounds are kept at midnight so that inRange compares whole days. minDay is inclusive
     * and maxDay is exclusive.
     */
    private Calendar minDay;
    private Calendar maxDay;
    private Date selectedDate;
    /**
     * Kept so that select can clear this cell's colours before marking another. build resets it
     * because the old cells are thrown away.
     */
    private TextView selectedCell;
    /**
     * Set during the build when the selected day's cell is made, then used and cleared in
     * onLayout.
     */
    private View scrollTarget;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        // The wrap-content height lets the month list grow taller than the view, which is what
        // gives it something to scroll.
        addView(months, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the range: days from min's day up to, not including, max's day can be picked. */
    public Initializer init(Date min, Date max) {
        // Because min is cut back to midnight, a min of 15:30 on the 3rd still lets the 3rd itself
        // be picked.
        minDay = startOfDay(min);
        maxDay = startOfDay(max);
        // Any selection from an earlier range is dropped, so only withSelectedDate can set one
        // before show.
        selectedDate = null;
        return new Initializer();
    }

    /** The selected day at midnight, or null when none is. */
    public Date getSelectedDate() {
        // Returns a new Date, so callers cannot change the stored selection through the returned
        // object.
        return selectedDate == null ? null : new Date(selectedDate.getTime());
    }

    /** Fluent continuation of init. */
    public class Initializer {

        /** Records the day to select; a day outside the range is ignored. */
        public Initializer withSelectedDate(Date date) {
            Calendar day = startOfDay(date);
            // An out-of-range day clears any earlier selection rather than keeping it.
            selectedDate = inRange(day) ? day.getTime() : null;
            return this;
        }

        /** Lays out the months with the recorded day selected and scrolls to its month. */
        public void show() {
            // Nothing is drawn until show is called. init on its own only changes fields.
            build();
        }
    }

    private void build() {
        months.removeAllViews();
        selectedCell = null;
        scrollTarget = null;
        // This is a clone, so stepping through months leaves minDay unchanged. It starts on day 1
        // because buildMonth treats its argument as the first of the month when counting blanks.
        Calendar month = (Calendar) minDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The loop runs until month passes maxDay's month, so that month is built even though
        // maxDay itself is excluded. For example, the 10th of this month to the 10th of the same
        // month next year gives 13 months.
        while (month.get(Calendar.YEAR) < maxDay.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == maxDay.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) <= maxDay.get(Calendar.MONTH))) {
            // buildMonth works on its own clone, so advancing month here does not disturb the view
            // just built.
            months.addView(buildMonth(month));
            month.add(Calendar.MONTH, 1);
        }
        // Asks for a layout so that onLayout runs and can scroll to scrollTarget.
        requestLayout();
    }

    private View buildMonth(Calendar first) {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        view.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
        title.setTextColor(TEXT_COLOR);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad, 0, pad);
        view.addView(title);

        // The first row is the weekday header. It is coloured like disabled days and has no tag or
        // listener.
        LinearLayout row = newRow(view);
        for (String name : WEEKDAYS) {
            addCell(row, name).setTextColor(DISABLED_COLOR);
        }

        Calendar day = (Calendar) first.clone();
        // Counts the empty cells before day 1. A month starting on a Wednesday has DAY_OF_WEEK 4,
        // which gives 4 - 1 = 3 blanks.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        row = newRow(view);
        for (int i = 0; i < blanks; i++) {
            addCell(row, "");
        }
        int column = blanks;
        int monthIndex = day.get(Calendar.MONTH);
        // Steps one day at a time until the month number changes, so month lengths and leap years
        // come from Calendar.
        while (day.get(Calendar.MONTH) == monthIndex) {
            // Testing for a full row before adding a day avoids an empty trailing row when a month
            // ends in the last column.
            if (column == 7) {
                row = newRow(view);
                column = 0;
            }
            TextView cell = addCell(row, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (inRange(day)) {
                // Every day here derives from the midnight minDay, so this tag is a midnight Date.
                // That lets equals match selectedDate.
                cell.setTag(day.getTime());
                cell.setOnClickListener(dayClick);
                if (day.getTime().equals(selectedDate)) {
                    mark(cell);
                    scrollTarget = view;
                }
            } else {
                // Disabled cells get no tag and no listener, so tapping them cannot change the
                // selection.
                cell.setEnabled(false);
                cell.setTextColor(DISABLED_COLOR);
            }
            column++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Pads the last row to seven cells so its days stay as wide as those in full rows.
        for (; column < 7; column++) {
            addCell(row, "");
        }
        return view;
    }

    private LinearLayout newRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(TEXT_COLOR);
        cell.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits each row into seven equal columns.
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private void select(TextView cell) {
        if (selectedCell != null) {
            selectedCell.setBackgroundColor(Color.TRANSPARENT);
            selectedCell.setTextColor(TEXT_COLOR);
        }
        // Only dayClick calls this, and dayClick is set only on cells tagged with a Date.
        selectedDate = (Date) cell.getTag();
        mark(cell);
    }

    /**
     * Both the initial selection during build and later taps go through here, so selectedCell
     * always names the highlighted cell.
     */
    private void mark(TextView cell) {
        cell.setBackgroundColor(SELECTED_COLOR);
        cell.setTextColor(Color.WHITE);
        selectedCell = cell;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The month's top offset is known only after layout. Clearing the target makes the scroll
        // happen once per build rather than on every later layout.
        if (scrollTarget != null) {
            scrollTo(0, scrollTarget.getTop());
            scrollTarget = null;
        }
    }

    private boolean inRange(Calendar day) {
        // minDay is inclusive and maxDay is exclusive, matching init's contract.
        return !day.before(minDay) && day.before(maxDay);
    }

    /**
     * Uses the default time zone through Calendar.getInstance.
     */
    private static Calendar startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel. For example, 40 dp at density 1.5
        // gives 60.5, which becomes 60.
        return (int) (value * density + 0.5f);
    }
}
