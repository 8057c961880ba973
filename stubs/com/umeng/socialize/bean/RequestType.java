package com.umeng.socialize.bean;

/** Stand-in for the share SDK's request type. */
public enum RequestType {
    SOCIAL
}
