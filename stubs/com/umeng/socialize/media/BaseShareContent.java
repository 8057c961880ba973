package com.umeng.socialize.media;

/** Stand-in for the share SDK's per-platform content: text, title and image, kept nowhere here. */
public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setShareImage(UMImage image) {
    }
}
