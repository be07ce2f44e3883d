/*
 * Process-wide singleton that maps an id to one DnsResolver. init validates the DnsDepend, builds
 * a MainProcessDnsManager or SubProcessDnsManager depending on the current process, initialises it
 * and stores it under the id; preLoad and lookup then route by that id. Both entry points swallow
 * every error, so an uninitialised id or a failed lookup yields nothing rather than an exception.
 * init must run before any lookup for that id.
 */
package com.bytedance.sdk.dns;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.util.DnsGlobals;
import com.bytedance.sdk.dns.util.DnsLogger;
import com.bytedance.sdk.dns.util.NetworkUtils;
import com.bytedance.sdk.dns.api.DnsResolver;
import com.bytedance.sdk.dns.manager.MainProcessDnsManager;
import com.bytedance.sdk.dns.manager.SubProcessDnsManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDnsSdk {

    public static final String TAG = "AdDNSSdk";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private volatile static AdDnsSdk instance;
    /**
     * The HashMap is not synchronized itself; init and lookup guard it with the instance lock.
     */
    private Map<String, DnsResolver> resolvers;

    private AdDnsSdk() {
        resolvers = new HashMap<>();
    }

    public static AdDnsSdk getInstance() {
        if (instance == null) {
            synchronized (AdDnsSdk.class) {
                if (instance == null) {
                    instance = new AdDnsSdk();
                }
            }
        }
        return instance;
    }

    private void validateDepend(DnsDepend depend) {
        if (depend == null) {
            throw new IllegalArgumentException("depend must not null");
        }
        checkContext(depend.getContext());
        checkId(depend.getId());
    }

    private void checkManagerInitialized(String id) {
        DnsResolver manager = resolvers.get(id);
        if (manager == null) {
            throw new IllegalArgumentException("The manager instance to ID is not initialized");
        }
    }

    private void checkId(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id must not null");
        }
    }

    /**
     * 初始化，id和Context都不能为空
     * 内部会判断当前是否是主进程
     */
    public synchronized AdDnsSdk init(DnsDepend depend) {
        validateDepend(depend);
        // A repeated id returns at once, so the first resolver stays and the new depend, including
        // its debug flag, is ignored.
        if (resolvers.containsKey(depend.getId())) return this;
        DnsResolver manager;
        //判断当前进程
        if (NetworkUtils.isMainProcess(depend.getContext())) {
            manager = new MainProcessDnsManager();
        } else {
            manager = new SubProcessDnsManager();
        }
        //初始化
        manager.init(depend);
        // A single global flag, so the last id to initialise sets debug logging for all ids.
        DnsGlobals.debug = depend.isDebug();
        resolvers.put(depend.getId(), manager);
        DnsLogger.log(TAG, "init", depend.getId(), "init success");
        return this;
    }

    /**
     * 预加载DNS数据
     *
     * @param id    获取的标识
     * @param hosts 域名
     */
    public void preLoad(String id, String[] hosts) {
        DnsLogger.log(TAG, "preLoadDomains", id, "start load");
        try {
            // getResolver throws IllegalArgumentException for an empty or uninitialised id; the
            // catch turns that into a silent no-op.
            getResolver(id).preLoad(hosts);
        } catch (Throwable ignore) {
            //ignore
        }
    }

    /**
     * Synchronized, so lookups from all threads run one at a time; a resolver that falls back to
     * system DNS keeps the lock during that network call.
     */
    public synchronized List<InetAddress> lookup(String id, String host) {
        DnsLogger.log(TAG, "lookup", id, "start lookup");
        try {
            if (NetworkUtils.isIp(host)) {
                DnsLogger.log(TAG, "lookup", id, "param is real IP ", host);
                List<InetAddress> list = new ArrayList<>();
                list.add(InetAddress.getByName(host));
                return list;
            }
            return getResolver(id).lookup(host);
        } catch (Throwable ignore) {
            //ignore
        }
        // Reached when any step throws, including an unknown id, so callers get an empty list and
        // never null.
        return new ArrayList<>();
    }


    /**
     * Checks the id, then whether init has run for it, before returning the resolver.
     */
    private DnsResolver getResolver(String id) {
        checkId(id);
        checkManagerInitialized(id);
        return resolvers.get(id);
    }

    private void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }
    }


    public String getVersion() {
        return "1.0.0";
    }

    public int getMaxConcurrency() {
        return 100;
    }
}
