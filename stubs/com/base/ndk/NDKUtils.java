package com.base.ndk;

import android.content.Context;

/**
 * Stand-in for the maker's native library, which can't be had here: it hands the data on as it
 * is.
 */
public class NDKUtils {

    public static String check(Context context, String key, String data) {
        return data;
    }
}
