/*
 * One saying parsed from JSON: id defaults to 0 and saying to "" when absent, and fromJson leaves
 * extra null. The input object must be non-null.
 */
package com.ixraren.countdown.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.ixraren.countdown.constant.JsonKeys;

public class Saying implements Serializable {

    private static final long serialVersionUID = 2689482542109118267L;

    public long id;
    public String saying;
    public String extra;

    public Saying() {}

    public static Saying fromJson(JSONObject json) {
        Saying item = new Saying();
        item.id = json.optLong(JsonKeys.KEY_ID);
        item.saying = json.optString(JsonKeys.KEY_SAYING);
        return item;
    }
}
