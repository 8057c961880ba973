package com.umeng.socialize.media;

/** Stand-in for the share SDK's QQ content. */
public class QQShareContent extends BaseShareContent {
}
