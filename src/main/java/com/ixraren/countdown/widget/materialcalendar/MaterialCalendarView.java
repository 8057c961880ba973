/*
 * Keeps two pieces of state, the shown month (its first day in a Calendar) and the selected day.
 * Every change updates that state, then render rewrites all 42 cells from it, tagging each cell
 * with its CalendarDay so onClick can tell which day was tapped. Month listeners hear button
 * navigation and taps on days of another month; the date listener hears every day tap.
 */
package com.ixraren.countdown.widget.materialcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar built in code: a title row (previous button, month, next button), a weekday
 * header starting on Sunday and a 6x7 grid of day cells. A tapped day becomes the selected one.
 */
public class MaterialCalendarView extends LinearLayout implements View.OnClickListener {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF2196F3;

    private final Button prevButton;
    private final Button nextButton;
    private final TextView titleView;
    /**
     * Six rows of seven filled row by row, so index row*7+col; 42 cells cover any month, since at
     * most 6 leading days plus 31 days is 37.
     */
    private final TextView[] cells = new TextView[42];
    /** First day of the shown month. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Null until a date is set or tapped; render then highlights no cell, because equals(null) is
     * false.
     */
    private CalendarDay selectedDay;
    private OnDateChangedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleRow = addRow();
        prevButton = new Button(context);
        prevButton.setText("<");
        prevButton.setOnClickListener(this);
        titleRow.addView(prevButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = addCell(titleRow, "");
        titleView.setTextSize(18);
        nextButton = new Button(context);
        nextButton.setText(">");
        nextButton.setOnClickListener(this);
        titleRow.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = addRow();
        for (String name : WEEKDAYS) {
            addCell(header, name).setTextColor(Color.GRAY);
        }
        // 40 dp converted to pixels, e.g. 80 px at density 2.
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = addRow();
            for (int col = 0; col < 7; col++) {
                TextView cell = addCell(week, "");
                cell.setMinHeight(cellHeight);
                cell.setOnClickListener(this);
                cells[row * 7 + col] = cell;
            }
        }
        showMonth(CalendarDay.from(new Date()));
        render();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /** Selects the day of {@code date} and shows its month. */
    public void setSelectedDate(Date date) {
        selectedDay = CalendarDay.from(date);
        showMonth(selectedDay);
        render();
    }

    @Override
    public void onClick(View view) {
        if (view == prevButton || view == nextButton) {
            // Calendar.add rolls the year over, e.g. January back to December of the year before;
            // the selected day stays as it was.
            month.add(Calendar.MONTH, view == prevButton ? -1 : 1);
            render();
            notifyMonthChanged();
            return;
        }
        // The buttons returned above, and render has tagged every cell before any tap can arrive,
        // so the cast holds.
        CalendarDay day = (CalendarDay) view.getTag();
        selectedDay = day;
        // Checked before showMonth moves to the tapped day's month, so a tap on a grey spill-over
        // day both switches months and notifies.
        boolean otherMonth = day.year != month.get(Calendar.YEAR) || day.month != month.get(Calendar.MONTH);
        showMonth(day);
        render();
        if (otherMonth) {
            notifyMonthChanged();
        }
        if (dateListener != null) {
            // Passes true because a tap always makes the day selected.
            dateListener.onDateChanged(this, day, true);
        }
    }

    private void notifyMonthChanged() {
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private void showMonth(CalendarDay day) {
        month.clear();
        month.set(day.year, day.month, 1);
    }

    /** Fills the title and the cells from the shown month and the selected day. */
    private void render() {
        titleView.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        Calendar c = (Calendar) month.clone();
        // Steps back to the Sunday of the 1st's week: if the 1st is a Wednesday (DAY_OF_WEEK 4),
        // it adds 1 - 4 = -3 days.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        for (TextView cell : cells) {
            CalendarDay day = CalendarDay.from(c);
            boolean selected = day.equals(selectedDay);
            // Only the month number is compared; the previous, shown and next months in one grid
            // never share a number, so the year is not needed.
            boolean inMonth = day.month == month.get(Calendar.MONTH);
            cell.setTag(day);
            cell.setText(String.valueOf(day.day));
            cell.setSelected(selected);
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            // Selection wins over the grey of other months, so a selected spill-over day still
            // shows white on blue.
            cell.setTextColor(selected ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits a row evenly among its cells; in the title row the buttons
        // keep their wrap width and the title takes the rest.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
