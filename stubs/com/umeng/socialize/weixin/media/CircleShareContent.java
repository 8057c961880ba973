package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the share SDK's WEIXIN_CIRCLE content. */
public class CircleShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA platform() {
        return SHARE_MEDIA.WEIXIN_CIRCLE;
    }
}
