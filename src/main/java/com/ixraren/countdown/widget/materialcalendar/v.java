package com.ixraren.countdown.widget.materialcalendar;

/**
 * Told when a {@link MaterialCalendarView} shows another month.
 */
public interface v {

    /** Called after the shown month changed; {@code date} is its first day. */
    void a(MaterialCalendarView widget, CalendarDay date);
}
