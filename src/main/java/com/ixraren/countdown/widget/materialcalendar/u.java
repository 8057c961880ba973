package com.ixraren.countdown.widget.materialcalendar;

/**
 * Told when the user taps a day of a {@link MaterialCalendarView}.
 */
public interface u {

    /** Called after {@code day} was tapped; {@code selected} is true when it is now the selected day. */
    void a(MaterialCalendarView widget, CalendarDay day, boolean selected);
}
