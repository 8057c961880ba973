package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/** Stand-in for the share SDK's service settings: the sign-in handlers it was given. */
public class SocializeConfig {
    public final ArrayList<UMSsoHandler> handlers = new ArrayList<>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.add(handler);
    }

    /** Closes the SDK's own toasts: the app shows its own. */
    public void closeToast() {
    }
}
