package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK's agent (page resume/pause and events): counts nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }
}
