package com.base.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * Stand-in for the maker's base library device report (outside code that can't be had here): the
 * device's model, maker, system version and screen as a JSON text.
 */
public class DeviceInfo {

    public static String collect(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        try {
            return new JSONObject()
                    .put("model", Build.MODEL)
                    .put("brand", Build.MANUFACTURER)
                    .put("sdk", Build.VERSION.SDK_INT)
                    .put("release", Build.VERSION.RELEASE)
                    .put("screen", dm.widthPixels + "x" + dm.heightPixels)
                    .put("package", context.getPackageName())
                    .toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
