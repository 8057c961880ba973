/*
 * Maps one day's calendar JSON onto plain fields: the yi and ji values go into suitable and avoid,
 * and any absent key gives "" rather than null. fromJson needs a non-null object.
 */
package com.ixraren.countdown.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.ixraren.countdown.constant.JsonKeys;

public class DailyAlmanac implements Serializable {

    private static final long serialVersionUID = 6412533807215196434L;

    /**
     * Kept as the raw string from the JSON; it is not parsed.
     */
    public String day;
    public String lunarMonth;
    public String festival;
    public String suitable;
    public String avoid;

    public DailyAlmanac() {}

    public static DailyAlmanac fromJson(JSONObject jsonObject) {
        DailyAlmanac model = new DailyAlmanac();
        model.suitable = jsonObject.optString(JsonKeys.KEY_YI);
        model.avoid = jsonObject.optString(JsonKeys.KEY_JI);
        model.day = jsonObject.optString(JsonKeys.KEY_DAY);
        model.festival = jsonObject.optString(JsonKeys.KEY_FESTIVAL);
        model.lunarMonth = jsonObject.optString(JsonKeys.KEY_LUNAR_MONTH);
        return model;
    }

}
