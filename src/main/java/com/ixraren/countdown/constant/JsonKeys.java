/*
 * JSON field names that the model parsers look up in server replies, kept as constants so every
 * parser uses one spelling. ApiResponse reads code, text and hash; AppConfig reads the push,
 * about, lock and home image keys; DailyAlmanac reads the day and lunar keys; and Saying reads id
 * and saying. Changing a value changes which field is read, and a field that is then missing falls
 * back to the parser's default instead of failing, except for code.
 */
package com.ixraren.countdown.constant;

public class JsonKeys {
    public static final String KEY_CODE = "code";
    public static final String KEY_TEXT = "text";
    public static final String KEY_HASH = "hash";

    public static final String KEY_CONFIG = "config";
    public static final String KEY_LISTS = "lists";
    public static final String KEY_SAYING = "saying";
    public static final String KEY_DAYS = "days";
    public static final String KEY_STARTDAY = "startday";
    public static final String KEY_DAY = "day";
    public static final String KEY_HOMESTYLE = "homestyle";
    public static final String KEY_LOCKED = "locked";
    public static final String KEY_SHOWED = "showed";
    public static final String KEY_GAOKAO_DATE = "gaokao_date";
    public static final String KEY_ABOUT = "about";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_VERSION = "version";
    public static final String KEY_CARDS = "cards";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SLOGAN = "slogan";
    public static final String KEY_HASSKIN = "hasskin";
    public static final String KEY_ISRUNNING = "isrunning";
    public static final String KEY_WIDGET = "widget";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_SAYINGS = "sayings";
    public static final String KEY_ID = "id";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_APP = "app";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_ZAN = "zan";
    /**
     * Not a JSON key but an SQLite query: it returns the name of every table in the database from
     * the sqlite_master catalog, sorted by name.
     */
    public static final String SQL_LIST_TABLES = "select name from sqlite_master where type='table' order by name";
    /**
     * Used by two parsers: WhitelistEntry reads an app's display name under this key, and
     * LockLevel reads a level's name.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_MAX_NUM = "max_num";
    public static final String KEY_MIN_LENGTH = "min_length";
    public static final String KEY_MAX_LENGTH = "max_length";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_BG_IMG = "bg_img";

    // 农历
    public static final String KEY_LUNAR_MONTH = "lunar_month";
    public static final String KEY_FESTIVAL = "festival";
    /**
     * DailyAlmanac stores the yi and ji values as suitable and avoid.
     */
    public static final String KEY_YI = "yi";
    public static final String KEY_JI = "ji";

    public static final String KEY_DEFAULT_SAYINGS = "default_sayings";

    public static final String KEY_PUSH_XUETUAN_TIP_TEXT = "push_xuetuan_tip_text";
    public static final String KEY_PUSH_XUETUAN_TIP_TITLE = "push_xuetuan_tip_title";
    public static final String KEY_PUSH_XUETUAN_DOWNLOAD_URL = "push_xuetuan_download_url";
    public static final String KEY_PUSH_XUETUAN_DOWNLOAD_PERCENTAGE = "push_xuetuan_download_percentage";

    public static final String KEY_LAST_PUSH_DATE = "last_push_date";
    public static final String KEY_PACKAGE = "package";
    /**
     * The whitelist is an array of objects, each holding name and package; the level value is an
     * object keyed by level number, whose entries hold percentage and name.
     */
    public static final String KEY_XUEBA_LOCK_WHITELIST = "xueba_lock_whitelist";
    public static final String KEY_XUEBA_LOCK_LEVEL = "xueba_lock_level";
    public static final String KEY_PERCENTAGE = "percentage";
    public static final String KEY_XUEBA_LOCK_HINT = "xueba_lock_hint";
    public static final String KEY_HOME_IMG_BG = "home_img_bg";
    public static final String KEY_HOME_IMG_BG_HINT = "home_img_bg_hint";
}
