package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the share SDK's WEIXIN_CIRCLE content. */
public class CircleShareContent extends BaseShareContent {
}
