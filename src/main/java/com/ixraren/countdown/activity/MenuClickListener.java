/*
 * Handles taps on the side-menu items of CountDownActivity. A matched item logs a statistics
 * event, swaps in a new fragment instance and sets the right menu button, which stays visible only
 * for the home screen. The menu closes after every tap, matched or not.
 */
package com.ixraren.countdown.activity;

import android.view.View;

import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.network.PrefsStore;

class MenuClickListener implements View.OnClickListener {
    final CountDownActivity activity;
    
    MenuClickListener(CountDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Items are matched by view identity against the activity's fields, in this order.
        if (v == activity.homeItem) {
            StatEvents.logEvent(activity, "dian_menu_home");
            // Read on each tap, so a style changed elsewhere takes effect the next time home is
            // chosen.
            String style = PrefsStore.getInstance().getString("homestyle", String.valueOf(0));
            // Style "0" or "1" opens HomeFragment, and "2" or "3" opens CartoonFragment. Any other
            // value switches nothing but still shows the right button.
            if (style.equals(String.valueOf(0)) || style.equals(String.valueOf(1))) {
                activity.switchFragment(new HomeFragment());
            } else if (style.equals(String.valueOf(2)) || style.equals(String.valueOf(3))) {
                activity.switchFragment(new CartoonFragment());
            }
            activity.rightMenuButton.setVisibility(View.VISIBLE);
        } else if (v == activity.lockItem) {
            StatEvents.logEvent(activity, "dian_menu_lock");
            activity.switchFragment(new LockFragment());
            activity.rightMenuButton.setVisibility(View.GONE);
        } else if (v == activity.inspireItem) {
            StatEvents.logEvent(activity, "dian_menu_cards");
            activity.switchFragment(new CardsFragment());
            activity.rightMenuButton.setVisibility(View.GONE);
        } else if (v == activity.calendarItem) {
            StatEvents.logEvent(activity, "dian_menu_calendar");
            activity.switchFragment(new CalendarFragment());
            activity.rightMenuButton.setVisibility(View.GONE);
        } else if (v == activity.styleItem) {
            StatEvents.logEvent(activity, "dian_menu_skin");
            activity.switchFragment(new StyleFragment());
            activity.rightMenuButton.setVisibility(View.GONE);
        } else if (v == activity.settingsItem) {
            StatEvents.logEvent(activity, "dian_menu_setting");
            activity.switchFragment(new SettingsFragment());
            activity.rightMenuButton.setVisibility(View.GONE);
        }
        activity.slidingMenu.closeMenu();
    }
}
