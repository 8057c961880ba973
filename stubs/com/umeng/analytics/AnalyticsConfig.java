package com.umeng.analytics;

/**
 * Plain stand-in for the analytics SDK's settings (debug mode, channel).
 */
public class AnalyticsConfig {

    public static void setDebugMode(boolean debug) {
    }

    public static void setChannel(String channel) {
    }
}
