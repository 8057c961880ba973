package com.umeng.socialize.sso;

/** Stand-in for the share SDK's platform sign-in handler: adding it does nothing here. */
public class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
