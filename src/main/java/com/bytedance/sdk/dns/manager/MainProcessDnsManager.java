/*
 * Serves lookups from a DnsConfigCache filled by a DnsConfigRefreshManager, whose callback writes
 * each loaded config into the cache. init must run first: it wires the cache, refresher and
 * callback, then asks for refreshes of the preload hosts. lookup never waits for a refresh. A miss
 * starts one and returns an empty list, a fresh entry returns the cached list, and an expired
 * entry returns cached plus system addresses while starting a refresh.
 */
package com.bytedance.sdk.dns.manager;

import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.api.DnsConfigCallback;
import com.bytedance.sdk.dns.api.DnsResolver;
import com.bytedance.sdk.dns.config.DnsConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class MainProcessDnsManager implements DnsResolver {

    public static final String TAG = "MainProcessDNSManager";

    private DnsConfigRefreshManager refreshManager;
    private DnsConfigCache cache;
    private DnsDepend depend;

    @Override
    public DnsResolver init(DnsDepend depend) {
        this.depend = depend;
        cache = new DnsConfigCache(depend);
        refreshManager = new DnsConfigRefreshManager(depend);
        // Runs on the main thread, since the refresher delivers results through its main-looper
        // Handler.
        refreshManager.setCallback(new DnsConfigCallback() {
            @Override
            public void onConfigLoaded(String host, DnsConfig config) {
                if (cache != null) {
                    cache.put(host, config);
                }
            }
        });
        String[] preloadHosts = depend.getPreloadHosts();
        if (preloadHosts != null && preloadHosts.length > 0) {
            for (String host :
                    preloadHosts) {
                // refresh drops a call while any refresh message is still queued, so the hosts
                // after the first may not be queued by this loop.
                refreshManager.refresh(host);
            }
        }
        return this;
    }

    @Override
    public List<InetAddress> lookup(String host) {
        //cache 中没有 立刻刷新
        //cache 中有 过期了 告诉刷新 先返回之前的值和系统解析的值
        if (cache != null) {
            DnsConfig dnsConfig = cache.get(host);
            // A missing or empty entry only starts an asynchronous refresh; this call then falls
            // through to the empty list.
            if (dnsConfig == null || dnsConfig.ips == null || dnsConfig.ips.size() <= 0) {
                //刷新
                if (refreshManager != null) {
                    refreshManager.refresh(host);
                }
            } else {
                if (dnsConfig.isExpired()) {
                    //刷新 但是返回此刻的值
                    List<InetAddress> list = new ArrayList<>(dnsConfig.ips);
                    try {
                        // Blocking system lookup on the caller's thread; if it fails, only the
                        // cached addresses are returned.
                        InetAddress[] allAddr = InetAddress.getAllByName(host);
                        if (allAddr != null && allAddr.length > 0) {
                            for (InetAddress ia :
                                    allAddr) {
                                list.add(ia);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    if (refreshManager != null) {
                        refreshManager.refresh(host);
                    }
                    return list;
                } else {
                    // Returns the cache's own list, so changes made by the caller show up in the
                    // cache.
                    return dnsConfig.ips;
                }
            }
        }
        // Reached on a cache miss, or when init has not run yet and the cache is null.
        return new ArrayList<>();
    }

    @Override
    public void preLoad(String[] hosts) {
        // Null until init runs, so preLoad does nothing before that.
        if (refreshManager == null) {
            return;
        }
        if (hosts == null || hosts.length <= 0) {
            return;
        }
        for (String host :
                hosts) {
            refreshManager.refresh(host);
        }
    }
}
