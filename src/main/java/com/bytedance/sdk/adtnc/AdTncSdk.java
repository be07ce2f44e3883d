/*
 * Keeps one registry for the whole process, keyed by appId. init stores an environment and an
 * empty per-host tally, and rewriteUrl passes a URL and its parsed query to that environment's
 * processor. onResponse and onError add to the success or failure count for the request's host.
 * The instance methods are synchronized on the singleton, so the two HashMaps are only touched
 * under that lock; for an appId never initialised, URLs come back unchanged and nothing is
 * counted.
 */
package com.bytedance.sdk.adtnc;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.sdk.env.AdEnvironment;
import com.bytedance.sdk.adtnc.sdk.env.UrlParamProcessor;
import com.bytedance.sdk.adtnc.sdk.model.HostIp;
import com.bytedance.sdk.adtnc.sdk.model.HttpResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述：TNC 入口，按 appId 保存环境，改写请求 url，并按域名统计请求结果
 */
public class AdTncSdk {

    public static final String TAG = "AdTncSdk";

    /**
     * volatile makes double-checked locking publish a fully built instance to threads that skip
     * the synchronized block.
     */
    private volatile static AdTncSdk instance;
    private final Map<String, AdEnvironment> environments = new HashMap<>();
    /**
     * appId -> host -> {成功次数, 失败次数}
     */
    private final Map<String, Map<String, int[]>> hostStats = new HashMap<>();

    private AdTncSdk() {
    }

    public static AdTncSdk getInstance() {
        if (instance == null) {
            synchronized (AdTncSdk.class) {
                if (instance == null) {
                    instance = new AdTncSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，同一个 appId 重复初始化不生效
     */
    public synchronized AdTncSdk init(AdEnvironment environment) {
        if (environment == null || environment.getContext() == null || TextUtils.isEmpty(environment.getAppId())) {
            throw new IllegalArgumentException("environment, context and appId must not null");
        }
        // The first environment for an appId wins. Later calls with the same appId are ignored and
        // do not reset its counts.
        if (!environments.containsKey(environment.getAppId())) {
            environments.put(environment.getAppId(), environment);
            // The tally map is made at the same time, so count finds a map only for appIds that
            // were initialised.
            hostStats.put(environment.getAppId(), new HashMap<String, int[]>());
        }
        return this;
    }

    /**
     * 环境提供了参数处理器时交给它改写，否则原样返回
     */
    public synchronized String rewriteUrl(String appId, String url) {
        AdEnvironment environment = environments.get(appId);
        UrlParamProcessor processor = environment == null ? null : environment.getParamProcessor();
        if (processor == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> queries = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        // Keeps parameter order in a LinkedHashMap. For a repeated name only the first value is
        // kept, so a=1&a=2 becomes a=1.
        for (String name : uri.getQueryParameterNames()) {
            queries.put(name, uri.getQueryParameter(name));
        }
        return processor.process(environment, url, queries);
    }

    public synchronized void onResponse(String appId, HostIp hostIp, HttpResult result) {
        // A null result counts as a failure, the same as an unsuccessful one.
        count(appId, hostIp, result != null && result.isSuccess());
    }

    public synchronized void onError(String appId, HostIp hostIp, Throwable error) {
        count(appId, hostIp, false);
    }

    private void count(String appId, HostIp hostIp, boolean success) {
        Map<String, int[]> stats = hostStats.get(appId);
        if (stats == null || hostIp == null || TextUtils.isEmpty(hostIp.getUrl())) {
            return;
        }
        String host = Uri.parse(hostIp.getUrl()).getHost();
        int[] counts = stats.get(host);
        if (counts == null) {
            counts = new int[2];
            stats.put(host, counts);
        }
        // Slot 0 holds successes and slot 1 failures. Two successes and one error leave {2, 1}.
        counts[success ? 0 : 1]++;
    }
}
