/*
 * Base activity that reports analytics on resume and pause and sets up file paths and a plain
 * Handler on create. It implements the request callbacks by showing a loading dialog when a
 * request starts and dismissing it on success or error, with a toast on error. Subclasses must
 * handle network changes.
 */
package com.ixraren.countdown.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ixraren.countdown.event.DialogUtil;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.net.RequestCallback;

/**
 * 
 * @ClassName: CalendarBaseActivity
 * @Desc: 基类
 */
public abstract class CalendarBaseActivity extends Activity implements RequestCallback {

	public Dialog loadingDialog;
	public Handler handler;
	
	/**
	 * Returns false when there is no active network.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo activeNetwork = getActiveNetwork();
		return (activeNetwork != null && activeNetwork.isAvailable());
	}
	
	private NetworkInfo getActiveNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses may replace this handler; MainActivity does so to receive its own messages.
		handler = new Handler();
		FileUtils.initPaths();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
		
	@Override
	public void onRequestStart(boolean showProgress) {
		// Shows the dialog whatever showProgress says.
		showLoadingDialog();
	}

	public void showLoadingDialog() {
		// Stored so onSuccess and onError can dismiss it.
		loadingDialog = DialogUtil.showLoadingDialog(this);
	}
	
	/**
	 * 请求结果回调处理
	 */
	@Override
	public void onSuccess(RequestResult result) {
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onError(int type, String displayMsg, RequestResult result) {
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, displayMsg, 0).show();
	}
	
	/**
	* 网络状态发生改变
	* @Title: onNetworkChanged
	* @param available 是否可用
	*/
	public abstract void onNetworkChanged(boolean available);
}
