/*
 * Holds the analytics event identifiers the app reports, plus one helper that forwards an
 * identifier to the Umeng MobclickAgent event counter for a given context. Callers pick one of
 * these constants, grouped by screen area, and pass it to logEvent.
 */
package com.ixraren.countdown.event;

import android.content.Context;

public class StatEvents {
    /**
     * Each identifier follows the same prefix, area and action shape; a new constant should keep
     * that shape so names stay distinct across areas.
     */
    public static final String menuHome = "dian_menu_home";
    public static final String menuLock = "dian_menu_lock";
    public static final String menuCards = "dian_menu_cards";
    public static final String menuCalendar = "dian_menu_calendar";
    public static final String menuSkin = "dian_menu_skin";
    public static final String menuSetting = "dian_menu_setting";

    public static final String titleMenu = "dian_title_menu";
    public static final String titleShare = "dian_title_share";
    public static final String titleEdit = "dian_title_edit";
    public static final String titleSave = "dian_title_save";

    public static final String homeSaying = "dian_home_saying";

    public static final String lockBegin = "dian_lock_begin";
    public static final String lockStop = "dian_lock_stop";
    public static final String lockShare = "dian_lock_share";

    public static final String cardsLike = "dian_cards_like";

    public static final String sayingDefault = "dian_saying_default";
    public static final String sayingMine = "dian_saying_mine";
    public static final String sayingItem = "dian_saying_item";
    public static final String sayingChange = "dian_saying_change";
    public static final String sayingCopy = "dian_saying_copy";
    public static final String sayingEdit = "dian_saying_edit";
    public static final String sayingDelete = "dian_saying_delete";

    public static final String settingGrade = "dian_setting_grade";
    public static final String settingWidget = "dian_setting_widget";
    public static final String settingMarket = "dian_setting_market";


    /**
     * Sends the event as a plain count with no attributes; the string is passed through unchanged,
     * so any value works, not only these constants.
     */
    public static void logEvent(Context context, String event){
        com.umeng.analytics.MobclickAgent.onEvent(context, event);
    }
}
