package com.base.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's base library foreground check (outside code that can't be had here):
 * tells whether the app in the foreground task is one of a comma-separated list of packages.
 */
public class ForegroundChecker {
    private static final ForegroundChecker instance = new ForegroundChecker();

    public static ForegroundChecker getInstance() {
        return instance;
    }

    public boolean isForeground(Context context, String packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (packages == null || tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        String top = tasks.get(0).topActivity.getPackageName();
        return Arrays.asList(packages.replace(" ", "").split(",")).contains(top);
    }
}
