package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Plain stand-in for the share SDK's service (a sign-in and share service that can't be reached
 * here). It keeps the general content and the platform it was asked to post to, and answers the
 * listener with code 200.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    public SHARE_MEDIA postedPlatform;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** The image and each platform's content are not kept: nothing is posted anywhere. */
    public void setShareMedia(UMediaObject media) {
    }

    /** Posts to the platform directly. */
    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        post(platform, listener);
    }

    /** Posts through the platform's own share screen. */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        post(platform, listener);
    }

    private void post(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        postedPlatform = platform;
        listener.onStart();
        listener.onComplete(platform, 200, new SocializeEntity());
    }
}
