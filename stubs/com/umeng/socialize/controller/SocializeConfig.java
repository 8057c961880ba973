package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for the share SDK's service settings: there are no sign-in handlers to keep here. */
public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** Closes the SDK's own toasts: the app shows its own. */
    public void closeToast() {
    }
}
