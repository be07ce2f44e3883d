/*
 * Keeps the latest DnsConfig per host under the instance lock; put ignores an empty host or a null
 * config and replaces any earlier entry, and get returns null for an unknown host.
 */
package com.bytedance.sdk.dns.manager;

import android.text.TextUtils;

import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.config.DnsConfig;

import java.util.HashMap;
import java.util.Map;

public class DnsConfigCache {

    private DnsDepend depend;
    private Map<String, DnsConfig> configs;

    public DnsConfigCache(DnsDepend depend) {
        this.depend = depend;
        configs = new HashMap<>();
    }

    public synchronized void put(String host, DnsConfig config) {
        if (TextUtils.isEmpty(host) || config == null) return;
        configs.put(host, config);
    }

    public synchronized DnsConfig get(String host) {
        return configs.get(host);
    }
}
