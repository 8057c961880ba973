package com.umeng.socialize.sso;

/** Stand-in for one of the share SDK's sign-in handlers. */
public class TencentWBSsoHandler extends UMSsoHandler {
}
