package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for one of the share SDK's QQ sign-in handlers. */
public class c_2 extends UMSsoHandler {

    public c_2(Activity activity, String appId, String appKey) {
    }
}
