package com.umeng.socialize.media;

/** Stand-in for the share SDK's media type. */
public interface UMediaObject {
}
