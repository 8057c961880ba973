/*
 * Receives the calendar controller's drawer open and close callbacks for CountDownActivity and
 * does nothing with either.
 */
package com.ixraren.countdown.activity;

import com.ixraren.countdown.widget.menu.CalendarController;

class DrawerListener implements CalendarController.SlidingMenuListener {
    final CountDownActivity activity;
    
    DrawerListener(CountDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
    }

    @Override
    public void onDrawerClosed() {
    }
}
