/*
 * Pairs a URL with its host's IP address, resolved once in the constructor by the system resolver,
 * so creating one blocks the calling thread.
 */
package com.bytedance.sdk.adtnc.sdk.model;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URL;

/**
 * 描述：保存url以及其host解析出的IP
 */
public final class HostIp {

    private String url;
    private String ip;

    public HostIp(String url) {
        this.url = url;
        ip = resolveIp(url);
    }

    /**
     * A null or empty URL, a malformed URL or an unknown host all end in the empty string, never
     * null.
     */
    private String resolveIp(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return InetAddress.getByName(new URL(url).getHost()).getHostAddress();
            } catch (Exception ignore) {

            }
        }
        return "";
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }
}
