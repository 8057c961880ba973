/*
 * Finds the app's distribution channel by checking, in order, an in-memory cache, the default
 * SharedPreferences and the entry names inside the installed APK. A channel found in the APK is
 * saved to preferences together with the current versionCode. The saved value is only used while
 * that versionCode still matches, so an updated package is scanned again. getChannel is the entry
 * point, and the private methods are its lookup steps.
 */
package com.ixraren.countdown.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取渠道号
 */
public class ChannelUtil {
    /**
     * 上次读取到的渠道号
     */
    private static String cachedChannel;

    /**
     * 本地保存的渠道号的key
     */
    private static final String channelKey = "cztchannel";

    /**
     * 保存的渠道号对应的apk版本
     */
    private static final String channelVersionKey = "cztchannel_version";

    /**
     * 获取应用的渠道号
     *
     * @return 渠道号
     */
    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    /**
     * 获取应用的渠道号
     *
     * @param defaultChannel 默认渠道号
     */
    public static String getChannel(Context context, String defaultChannel) {
        // The default is returned only when all three sources come up empty. Empty results are
        // also stored in cachedChannel, so the next call looks again.
        String ret = defaultChannel;

        if (!TextUtils.isEmpty(cachedChannel)) {
            ret = cachedChannel;
        } else {
            cachedChannel = readChannelFromPrefs(context);
            if (!TextUtils.isEmpty(cachedChannel)) {
                ret = cachedChannel;
            } else {
                cachedChannel = readChannelFromApk(context, channelKey);
                if (!TextUtils.isEmpty(cachedChannel)) {
                    saveChannel(context, cachedChannel);
                    ret = cachedChannel;
                }
            }
        }

        return ret;
    }

    /**
     * 从配置文件中读取渠道号
     */
    private static String readChannelFromPrefs(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int curVersionCode = getVersionCode(context);
        // A failed version lookup, or a missing or mismatched saved version, counts as no saved
        // channel.
        if (curVersionCode == -1) {
            return "";
        }

        int version = pref.getInt(channelVersionKey, -1);
        if (version == -1) {
            return "";
        } else {
            if (curVersionCode != version) {
                return "";
            }

            return pref.getString(channelKey, "");
        }
    }

    /**
     * 从apk包中获取渠道
     *
     * @return 渠道号内容
     */
    private static String readChannelFromApk(Context context, String key) {
        String ret = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        String start = "META-INF/" + key;

        ZipFile zipFile = null;
        ZipEntry entry;
        String name;
        try {
            zipFile = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                entry = (ZipEntry) entries.nextElement();
                name = entry.getName();
                // The first entry whose name starts with META-INF/ plus the key wins. An
                // IOException leaves ret empty.
                if (name.startsWith(start)) {
                    ret = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is everything after the first underscore: META-INF/cztchannel_abc gives abc,
        // and a_b after the underscore stays a_b. A name without an underscore, or with nothing
        // after it, gives an empty string.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }

    }

    /**
     * 保存读到的渠道
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        ed.putString(channelKey, channel);
        ed.putInt(channelVersionKey, getVersionCode(context));
        // commit() writes synchronously, so the value is stored before getChannel returns.
        ed.commit();
    }

    /**
     * 获取包版本号
     */
    private static int getVersionCode(Context context) {
        // Returns -1 when the package lookup fails, which readChannelFromPrefs treats as no
        // version.
        int ret = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ret = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
