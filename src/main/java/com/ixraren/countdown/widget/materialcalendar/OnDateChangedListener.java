package com.ixraren.countdown.widget.materialcalendar;

/**
 * Told when the user taps a day of a {@link MaterialCalendarView}.
 */
public interface OnDateChangedListener {

    /** Called after {@code day} was tapped; {@code selected} is true when it is now the selected day. */
    void onDateChanged(MaterialCalendarView widget, CalendarDay day, boolean selected);
}
