package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for one of the share SDK's QQ sign-in handlers. */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
