package com.umeng.a;

/**
 * Plain stand-in for the analytics SDK's settings (debug mode, channel).
 */
public class a_2 {

    public static void b(boolean debug) {
    }

    public static void a(String channel) {
    }
}
