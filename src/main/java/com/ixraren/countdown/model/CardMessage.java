/*
 * Holds one card message read from JSON: author, photo, background image, text, id and like count.
 */
package com.ixraren.countdown.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixraren.countdown.constant.JsonKeys;

public class CardMessage {
    public String message;
    public String author;
    public String bgImg;
    public String photo;
    public int likeCount;
    public String messageId;

    public CardMessage() {}

    /**
     * Uses the opt getters, so a missing key gives an empty string, or 0 for likeCount, instead of
     * throwing.
     */
    public static CardMessage fromJson(JSONObject json) throws JSONException {
        CardMessage msg = new CardMessage();
        msg.author = json.optString(JsonKeys.KEY_AUTHOR);
        msg.photo = json.optString(JsonKeys.KEY_PHOTO);
        msg.bgImg = json.optString(JsonKeys.KEY_BG_IMG);
        msg.message = json.optString(JsonKeys.KEY_MESSAGE);
        msg.messageId = json.optString(JsonKeys.KEY_MESSAGE_ID);
        msg.likeCount = json.optInt(JsonKeys.KEY_ZAN);
        return msg;
    }
}
