/*
 * Endpoint constants built by appending a query string to BASE_URL, so changing BASE_URL moves
 * every endpoint at once. The two calendar URLs differ only in their action value, and the
 * countdown endpoints all carry app=gaokao and are told apart by action, while UD_SEND_URL uses
 * the dlog path. Each is a compile-time constant, so classes that use one inline its value and
 * must be rebuilt after a change.
 */
package com.ixraren.countdown.constant;

public class ApiUrls {
    /**
     * 接口根路径
     */
    public static final String BASE_URL = "https://www.countdown.example/api/v1.1";
    /**
     * 获取下一天日历
     */
    public static final String CALENDAR_FORWARD_URL = BASE_URL + "/calendar?action=forward";
    /**
     * 获取上一天日历
     */
    public static final String CALENDAR_BACKWARD_URL = BASE_URL + "/calendar?action=backward";

    /**
     * 获取配置信息
     */
    public static final String GK_CONFIG_URL = BASE_URL + "/countdown?app=gaokao&action=gk_config";
    /**
     * 获取鸡汤
     */
    public static final String GET_SAYINGS_URL = BASE_URL + "/countdown?app=gaokao&action=get_sayings";

    /**
     * 获取晚安小电器
     *
     */
    public static final String GET_MESSAGES_URL = BASE_URL + "/countdown?app=gaokao&action=get_messages";

    public static final String GK_PUSH_MESSAGE_URL = BASE_URL
            + "/countdown?app=gaokao&action=gk_push_message";

    /**
     * 晚安小电器点赞
     */
    public static final String LIKE_MESSAGE_URL = BASE_URL
            + "/countdown?app=gaokao&action=like_message";

    public static final String SIGN_IN_URL = BASE_URL + "/countdown?app=gaokao&action=sign_in";
    public static final String SIGN_OFF_URL = BASE_URL + "/countdown?app=gaokao&action=sign_off";
    public static final String SAVE_MESSAGE_URL = BASE_URL
            + "/countdown?app=gaokao&action=save_message";
    /**
     * ud上报接口.
     */
    public static final String UD_SEND_URL = BASE_URL + "/dlog?action=ud_send";
}
