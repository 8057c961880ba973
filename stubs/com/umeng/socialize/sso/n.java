package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for one of the share SDK's QQ sign-in handlers. */
public class n extends UMSsoHandler {

    public n(Activity activity, String appId, String appKey) {
    }
}
