package com.ss.union.game.sdk.core.base.constant;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * SDK域名切换部分
 */
public final class LGUris {


    private final static String onlineDomain = "api-main.example";
    private final static String sandboxHost = "api-test.example";
    private final static String boeHost = "api-dev.example";

    public final static String API_HOST_PREVIEW_OHAYOO = "api-stage.example";
    private final static String httpsPrefix = "https://";
    private final static String httpPrefix = "http://";
    private enum DomainType {
        ONLINE, PREVIEW_ONLINE ,BOE, SEND_BOX
    }


    /**
     * Never assigned, so getCurrentDomain always falls back to the debug flag.
     */
    private static DomainType domainType;

    public static String onlineHost() {
        return httpsPrefix + onlineDomain;
    }

    /**
     * With no explicit type, debug builds use the sandbox host and all others use the online host.
     */
    public static String getCurrentDomain() {
        if (domainType == null) {
            return ConfigManager.AppConfig.isDebug() ? sandboxHost : onlineDomain;
        } else {
            switch (domainType) {
                case SEND_BOX:
                    return sandboxHost;
                case BOE:
                    return boeHost;
                case PREVIEW_ONLINE:
                    return API_HOST_PREVIEW_OHAYOO;
                case ONLINE:
                default:
                    return onlineDomain;
            }
        }
    }

    public static String path(String suffix) {
        return httpsPrefix + getCurrentDomain() + suffix;
    }


}
