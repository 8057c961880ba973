package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the share SDK's image: the drawable it was made from. */
public class UMImage implements UMediaObject {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
