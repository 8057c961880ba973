package com.ixraren.countdown.widget.materialcalendar;

/**
 * Told when a {@link MaterialCalendarView} shows another month.
 */
public interface OnMonthChangedListener {

    /** Called after the shown month changed; {@code date} is its first day. */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
