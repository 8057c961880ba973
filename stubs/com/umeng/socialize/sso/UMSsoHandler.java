package com.umeng.socialize.sso;

/** Stand-in for the share SDK's platform sign-in handler: it only records that it was added. */
public class UMSsoHandler {
    public boolean added;

    public void addToSocialSDK() {
        added = true;
    }
}
