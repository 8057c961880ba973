package com.umeng.socialize.sso;

/** Stand-in for one of the share SDK's sign-in handlers. */
public class SinaSsoHandler extends UMSsoHandler {
}
