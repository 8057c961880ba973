package com.umeng.a;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK's agent (page resume/pause and events): counts nothing.
 */
public class g {

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context, String event) {
    }
}
