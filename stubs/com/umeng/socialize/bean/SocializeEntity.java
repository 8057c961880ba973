package com.umeng.socialize.bean;

/** Stand-in for the share SDK's share record handed to the listener. */
public class SocializeEntity {
}
