package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

/** Stand-in for the share SDK's service factory: one share service per descriptor. */
public class UMServiceFactory {
    private static final java.util.HashMap<String, UMSocialService> services = new java.util.HashMap<>();

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        if (!services.containsKey(descriptor)) {
            services.put(descriptor, new UMSocialService());
        }
        return services.get(descriptor);
    }
}
