/*
 * Turns a JSON object whose values are each a DailyAlmanac object into either a list or a
 * key-to-entry map, and appends a map's entries to an existing list.
 */
package com.ixraren.countdown.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.ixraren.countdown.model.DailyAlmanac;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static ArrayList<DailyAlmanac> parseList(JSONObject jsonObject) throws JSONException {
        ArrayList<DailyAlmanac> list = new ArrayList<DailyAlmanac>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            // A value that is not a JSONObject makes this cast throw ClassCastException rather
            // than JSONException.
            JSONObject o = (JSONObject) jsonObject.get(next);
            DailyAlmanac dailyAlmanac = DailyAlmanac.fromJson(o);
            list.add(dailyAlmanac);
        }
        return list;
    }

    public static HashMap<String, DailyAlmanac> parseMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, DailyAlmanac> map = new HashMap<String, DailyAlmanac>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            JSONObject o = (JSONObject) jsonObject.get(next);
            DailyAlmanac dailyAlmanac = DailyAlmanac.fromJson(o);
            map.put(next, dailyAlmanac);
        }
        return map;
    }

    public static ArrayList<DailyAlmanac> appendMapValues(ArrayList<DailyAlmanac> alArrayList, HashMap<String, DailyAlmanac> hashMap) {
        // Adds the values in HashMap iteration order, which is unrelated to key order, and returns
        // the same list it was given, now modified.
        Set<String> strings = hashMap.keySet();
        for (Object string : strings) {
            alArrayList.add(hashMap.get(string.toString()));
        }
        return alArrayList;
    }
}
