/*
 * Parses a reply envelope: a missing or non-integer code makes parse throw, while text and hash
 * default to "". raw keeps the whole body for further parsing, data is left null, and code 0
 * (CODE_SUCCESS) means success.
 */
package com.ixraren.countdown.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.ixraren.countdown.constant.JsonKeys;

public class ApiResponse implements Serializable {
    public static final int CODE_SUCCESS = 0;

    public int code;
    public String text;
    public String hash;
    public String raw;
    public Object data;

    public ApiResponse() {}

    public static ApiResponse parse(String res) throws Exception {
        ApiResponse obj = new ApiResponse();
        JSONObject json = new JSONObject(res);
        obj.code = json.getInt(JsonKeys.KEY_CODE);
        obj.text = json.optString(JsonKeys.KEY_TEXT, "");
        obj.hash = json.optString(JsonKeys.KEY_HASH);
        obj.raw = res;
        return obj;
    }
}
