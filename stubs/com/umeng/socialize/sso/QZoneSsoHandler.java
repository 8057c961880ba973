package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for one of the share SDK's QQ sign-in handlers. */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
