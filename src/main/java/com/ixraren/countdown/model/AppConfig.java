/*
 * Turns the config JSON into one AppConfig: strings default to "", the download percentage
 * defaults to 0, and each list starts empty, so after fromJson neither about nor any list field is
 * null, whatever keys are missing. The lock levels come from an object keyed by level number and
 * are sorted by level ascending with LevelComparator. Wrong types are not tolerated: array items
 * are cast to String or JSONObject, and an item of another type throws ClassCastException.
 */
package com.ixraren.countdown.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixraren.countdown.constant.JsonKeys;

public class AppConfig implements Serializable {
    private static final long serialVersionUID = 1367227958437916684L;

    public AboutInfo about;
    public ArrayList<WhitelistEntry> lockWhitelist;
    public ArrayList<LockLevel> lockLevels;
    public ArrayList<String> lockHint;
    public ArrayList<String> homeImgBg;
    public ArrayList<String> homeImgBgHint;
    public String pushTipText;
    public String pushTipTitle;
    public String pushDownloadUrl;
    public int pushDownloadPercentage;

    /**
     * json must be non-null; about is always an AboutInfo, with null content and author when the
     * about key is absent or is not an object.
     */
    public static AppConfig fromJson(JSONObject json) throws JSONException {
        AppConfig config = new AppConfig();
        config.pushTipText = json.optString(JsonKeys.KEY_PUSH_XUETUAN_TIP_TEXT, "");
        config.pushTipTitle = json.optString(JsonKeys.KEY_PUSH_XUETUAN_TIP_TITLE, "");
        config.pushDownloadUrl = json.optString(JsonKeys.KEY_PUSH_XUETUAN_DOWNLOAD_URL, "");
        config.pushDownloadPercentage = json.optInt(JsonKeys.KEY_PUSH_XUETUAN_DOWNLOAD_PERCENTAGE, 0);
        config.about = AboutInfo.fromJson(json.optJSONObject(JsonKeys.KEY_ABOUT));
        JSONArray bgArray = json.optJSONArray(JsonKeys.KEY_HOME_IMG_BG);
        config.homeImgBg = new ArrayList<String>();
        // The null check sits in the loop condition, so a missing or non-array key leaves an empty
        // list instead of throwing.
        for (int i = 0; bgArray != null && i < bgArray.length(); ++i) {
            config.homeImgBg.add((String) bgArray.get(i));
        }
        JSONArray bgHintArray = json.optJSONArray(JsonKeys.KEY_HOME_IMG_BG_HINT);
        config.homeImgBgHint = new ArrayList<String>();
        for (int j = 0; bgHintArray != null && j < bgHintArray.length(); ++j) {
            config.homeImgBgHint.add((String) bgHintArray.get(j));
        }
        // 刷课
        JSONArray lockHintArray = json.optJSONArray(JsonKeys.KEY_XUEBA_LOCK_HINT);
        config.lockHint = new ArrayList<String>();
        for (int i = 0; lockHintArray != null && i < lockHintArray.length(); ++i) {
            config.lockHint.add((String) lockHintArray.get(i));
        }
        // 刷课白名单
        JSONArray array = json.optJSONArray(JsonKeys.KEY_XUEBA_LOCK_WHITELIST);
        config.lockWhitelist = new ArrayList<WhitelistEntry>();
        for (int i = 0; array != null && i < array.length(); ++i) {
            config.lockWhitelist.add(WhitelistEntry.fromJson((JSONObject) array.get(i)));
        }
        // Example: {"2":{"percentage":0.5,"name":"B"},"1":{"name":"A"}} gives level 1 (percentage
        // 0.0, name A) followed by level 2 (0.5, B), whatever the key order in the JSON.
        config.lockLevels = LockLevel.parseLevels(json.optJSONObject(JsonKeys.KEY_XUEBA_LOCK_LEVEL));
        return config;
    }

    /**
     * Sorts the list in place by level ascending; as a private method it can only be called from
     * within AppConfig, here from parseLevels.
     */
    private static void sortLockLevels(ArrayList<LockLevel> lockLevels) {
        LevelComparator content = new LevelComparator();
        Collections.sort(lockLevels, content);
    }

    public static class AboutInfo {
        public String content;
        public String author;

        public static AboutInfo fromJson(JSONObject jsonObject) {
            AboutInfo about = new AboutInfo();
            if (jsonObject == null) {
                return about;
            }
            about.content = jsonObject.optString(JsonKeys.KEY_CONTENT);
            about.author = jsonObject.optString(JsonKeys.KEY_AUTHOR);
            return about;
        }
    }

    public static class LockLevel {
        public int level;
        public double percentage;
        public String name;

        /**
         * A null map gives an empty list. Each key must be a decimal integer, or Integer.parseInt
         * throws NumberFormatException, and each value must be an object; inside it, percentage
         * defaults to 0.0 and name to "".
         */
        public static ArrayList<LockLevel> parseLevels(JSONObject levels) {
            ArrayList<LockLevel> results = new ArrayList<LockLevel>();
            if (levels == null) {
                return results;
            }
            Iterator<?> keys = levels.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                LockLevel level = new LockLevel();
                level.level = Integer.parseInt(key);
                JSONObject data = levels.optJSONObject(key);
                level.percentage = data.optDouble(JsonKeys.KEY_PERCENTAGE, 0.0);
                level.name = data.optString(JsonKeys.KEY_NAME);
                results.add(level);
            }
            sortLockLevels(results);
            return results;
        }
    }

    public static class WhitelistEntry {
        public String name;
        public String packageName;

        /**
         * jsonObject must be non-null; name and package default to "" when absent.
         */
        public static WhitelistEntry fromJson(JSONObject jsonObject) {
            WhitelistEntry entry = new WhitelistEntry();
            entry.name = jsonObject.optString(JsonKeys.KEY_NAME);
            entry.packageName = jsonObject.optString(JsonKeys.KEY_PACKAGE);
            return entry;
        }
    }
}
