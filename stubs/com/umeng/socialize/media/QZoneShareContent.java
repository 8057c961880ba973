package com.umeng.socialize.media;

/** Stand-in for the share SDK's QZONE content. */
public class QZoneShareContent extends BaseShareContent {
}
