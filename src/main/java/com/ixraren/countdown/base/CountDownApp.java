package com.ixraren.countdown.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.app.BaseApplication;
import com.base.http.HttpManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixraren.countdown.event.ChannelUtil;

public class CountDownApp extends BaseApplication {
    public static CountDownApp instance;

    public static String versionName;
    public static int versionCode;
    public static String packageName;
    public static String channel;

    public static float density;

    public static int shortSide;
    public static int longSide;

    public static long launchTime;
    public static boolean initialized;

    public CountDownApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getPackageName();
        loadPackageInfo(this);
        channel = ChannelUtil.getChannel(this, "countdown_example");
        loadDisplayMetrics();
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
        final String deviceInfo = "countdown.example " + versionName + " " + versionCode + " " + packageName
                + " android phone " + CountDownApp.deviceId + " " + Build.MODEL.replaceAll(" ", "") + " "
                + android.os.Build.VERSION.SDK_INT;
        // Client identification string and a 30 s timeout for the shared HTTP client
        HttpManager.getInstance().init(deviceInfo, 30 * 1000);
    }

}
