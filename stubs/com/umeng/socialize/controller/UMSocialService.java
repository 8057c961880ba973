package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;

/**
 * Plain stand-in for the share SDK's service (a sign-in and share service that can't be reached
 * here). It keeps the content, the image, each platform's content and the platform it was asked
 * to post to, and answers the listener with code 200.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    public UMImage shareImage;
    public final HashMap<SHARE_MEDIA, BaseShareContent> platformContents = new HashMap<>();
    public SHARE_MEDIA postedPlatform;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent) {
            platformContents.put(((BaseShareContent) media).platform(), (BaseShareContent) media);
        } else {
            shareImage = (UMImage) media;
        }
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
