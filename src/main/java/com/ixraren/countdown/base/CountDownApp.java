/*
 * Application subclass whose onCreate fills the public statics that other code reads (version,
 * channel, screen sizes, device id), relays the system connectivity broadcast onto a process-local
 * LocalBroadcastManager, and sets up the HTTP client and Fresco. The order of steps matters:
 * broadcastManager must exist before the relay can fire, and package info and deviceId must be
 * loaded before reportDeviceInfo reads them. Until onCreate runs, every static holds its Java
 * default.
 */
package com.ixraren.countdown.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.app.BaseApplication;
import com.base.device.DeviceUtils;
import com.base.http.HttpManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixraren.countdown.event.ChannelUtil;
import com.ixraren.countdown.receiver.CountdownProvider;

public class CountDownApp extends BaseApplication {
    public static CountDownApp instance;
    public static LocalBroadcastManager broadcastManager;

    public static String versionName;
    public static int versionCode;
    public static String packageName;
    public static String channel;

    public static float density;

    public static int shortSide;
    public static int longSide;
    public static int screenWidth;
    public static int screenHeight;
    public static String deviceId;

    /** Lock (学霸锁) state: whether locking is on, and when it started. */
    public static boolean locking;
    public static long lockStartTime;

    public static long launchTime;
    public static boolean initialized;

    public CountDownApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Assigned before the relay is registered, because the relay's onReceive dereferences it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The screens' receivers listen on broadcastManager: hand them the system's connectivity
        // broadcast, and the widget the exam year change sent there.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastManager.sendBroadcast(intent);
            }
        }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Registered on the local manager, so CountdownProvider only gets intents sent through
        // broadcastManager and never system broadcasts.
        broadcastManager.registerReceiver(new CountdownProvider(),
                new IntentFilter("com.ixraren.countdown.date.changed"));
        packageName = getPackageName();
        loadPackageInfo(this);
        channel = ChannelUtil.getChannel(this, "countdown_example");
        loadDisplayMetrics();
        // Must run before reportDeviceInfo, which puts deviceId into the identification string.
        deviceId = DeviceUtils.getDeviceId(this);
        reportDeviceInfo();
        Fresco.initialize(this);
    }

    private void loadPackageInfo(Context ctx) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pinfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDisplayMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A 1080x1920 screen and a 1920x1080 screen both give shortSide 1080 and longSide 1920, so
        // these two ignore orientation, unlike screenWidth and screenHeight; a square screen takes
        // the else branch and both sides are equal.
        if (dm.widthPixels > dm.heightPixels) {
            shortSide = dm.heightPixels;
            longSide = dm.widthPixels;
        } else {
            shortSide = dm.widthPixels;
            longSide = dm.heightPixels;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void reportDeviceInfo() {
        // Fields are space-separated; stripping spaces from Build.MODEL keeps a model such as "X
        // 10" as the single token "X10".
        final String deviceInfo = "countdown.example " + versionName + " " + versionCode + " " + packageName
                + " android phone " + CountDownApp.deviceId + " " + Build.MODEL.replaceAll(" ", "") + " "
                + android.os.Build.VERSION.SDK_INT;
        // Client identification string and a 30 s timeout for the shared HTTP client
        HttpManager.getInstance().init(deviceInfo, 30 * 1000);
    }

}
