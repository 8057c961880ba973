/*
 * Application class that, when the process starts, fills static fields with the package name,
 * version name and code, a channel read under a fixed key, a local broadcast manager and screen
 * metrics, so these can be read without a Context. Until onCreate runs, the fields hold Java
 * defaults.
 */
package com.ixraren.countdown.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixraren.countdown.event.ChannelUtil;

public class CalendarApp extends Application {

	public static CalendarApp instance = null;
	/**
	 * 包名
	 */
	public static String packageName;
	/**
	 * 程序版本名称
	 */
	public static String versionName;
	/**
	 * 程序版本号
	 */
	public static int versionCode;
	/**
	 * 渠道
	 */
	public static String channel;
	/**
	 * 屏幕像素密度因子
	 */
	public static float density;
	/**
	 * 屏幕短边
	 */
	public static int shortSide;
	/**
	 * 屏幕长边
	 */
	public static int longSide;
	/**
	 * 广播
	 */
    public static LocalBroadcastManager localBroadcastManager;

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		
		packageName = getPackageName();
		readPackageInfo(this);
		
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        
        channel = ChannelUtil.getChannel(this, "vendor_com");
        
        readDisplayMetrics();
	}

	

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
    
	/**
	 * A null or empty versionName becomes "". If the lookup throws, both version fields keep their
	 * earlier values.
	 */
	private void readPackageInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Sets the sides by length, not orientation. Example: 1080x1920 and 1920x1080 both give
	 * shortSide 1080 and longSide 1920; a square screen gives equal values.
	 */
	private void readDisplayMetrics() {
		DisplayMetrics metric = getResources().getDisplayMetrics();
		density = metric.density;
		if (metric.widthPixels > metric.heightPixels) {
			shortSide = metric.heightPixels;
			longSide = metric.widthPixels;
		} else {
			shortSide = metric.widthPixels;
			longSide = metric.heightPixels;
		}
	}

}
