package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for the share SDK's per-platform content: text, title and image. */
public abstract class BaseShareContent implements UMediaObject {
    public String text;
    public String title;
    public UMImage image;

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public abstract SHARE_MEDIA platform();
}
