package com.umeng.update;

import android.content.Context;

/**
 * Plain stand-in for the analytics vendor's update agent: it finds no update.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }
}
