package com.base.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the maker's base library device helper (outside code that can't be had here): the
 * device's id.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
