package com.base.pkg;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's base library package helper (outside code that can't be had here).
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
