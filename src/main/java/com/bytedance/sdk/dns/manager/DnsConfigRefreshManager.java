/*
 * Refreshes host configs in the background. refresh posts a message to a Handler on the main
 * looper; innerRefresh runs there, checks the in-flight flag, the network, the server list and the
 * one-minute throttle, then starts a thread. That thread tries each config server in turn over
 * HTTP, falls back to the system resolver, and posts MSG_SUCCESS or MSG_FAILURE back. The handlers
 * run on the main thread, call the callback, record the time, manage retries and clear the
 * in-flight flag, so the shared maps and counter change only on that thread.
 */
package com.bytedance.sdk.dns.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.dns.http.DefaultHttpRequester;
import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.depend.api.HttpRequester;
import com.bytedance.sdk.dns.util.DnsLogger;
import com.bytedance.sdk.dns.util.DnsUrlBuilder;
import com.bytedance.sdk.dns.util.NetworkUtils;
import com.bytedance.sdk.dns.api.DnsConfigCallback;
import com.bytedance.sdk.dns.config.DnsConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsConfigRefreshManager {

    private static final String TAG = "DNSConfigRefreshManager";

    public static final int MSG_REFRESH = 1;
    /**
     * Reaches innerRefresh with force set to true, which skips the one-minute throttle.
     */
    public static final int MSG_FORCE_REFRESH = 2;
    public static final int MSG_SUCCESS = 3;
    public static final int MSG_FAILURE = 4;
    /**
     * Serves both as the minimum gap between refreshes of a host and as the retry delay; the log
     * messages divide it by 60000 to print whole minutes.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 1000;
    /**
     * Checked against retryCount, which is one counter for all hosts: three failures in a row
     * across any hosts stop retries until a success resets it.
     */
    public static final int MAX_RETRY_TIMES = 3;
    /**
     * TTL in seconds given to addresses from the system resolver.
     */
    private static final int DEFAULT_TTL = 300;
    private DnsDepend depend;
    private DnsConfigCallback callback;
    /**
     * Per-host in-flight flag, set just before the worker starts and cleared by both the success
     * and failure handlers.
     */
    private Map<String, Boolean> refreshing = new LinkedHashMap<>();
    private HttpRequester httpRequester;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_REFRESH:
                    innerRefresh(false, (String) message.obj);
                    break;
                case MSG_FORCE_REFRESH:
                    innerRefresh(true, (String) message.obj);
                    break;
                case MSG_SUCCESS:
                    handleRefreshSuccess((DnsConfig) message.obj);
                    break;
                case MSG_FAILURE:
                    handleRefreshFailure((String) message.obj);
                    break;
            }
        }
    };
    /**
     * Holds only successful refreshes, so the throttle counts from the last success.
     */
    private Map<String, Long> lastRefreshTimes = new HashMap<>();
    private int retryCount = 0;

    public DnsConfigRefreshManager(DnsDepend depend) {
        this.depend = depend;
        httpRequester = new DefaultHttpRequester();
    }

    /**
     * Returns null on any failure. On success the list is a fixed-size view of the array.
     */
    private List<InetAddress> resolveBySystem(String host) {
        try {
            InetAddress[] allAddr = InetAddress.getAllByName(host);
            return Arrays.asList(allAddr);
        } catch (Throwable e) {
        }
        return null;
    }

    private void handleRefreshFailure(String host) {
        DnsLogger.log(TAG, "innerRefreshConfigFailure", "failure");
        // Each retry posts MSG_REFRESH after 60 s; it passes the throttle because failures do not
        // update lastRefreshTimes.
        if (retryCount < MAX_RETRY_TIMES) {
            retryCount++;
            DnsLogger.log(TAG, "innerRefreshConfigFailure",
                    "schedule refresh again after " + (REFRESH_INTERVAL_MS / 60000) + " minutes");
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH;
            msg.obj = host;
            handler.sendMessageDelayed(msg, REFRESH_INTERVAL_MS);
        } else {
            DnsLogger.log(TAG, "innerRefreshConfigFailure", "retry refresh over times");
        }
        // Cleared after the retry is scheduled, so the delayed message finds the host idle.
        refreshing.put(host, false);
    }

    public DnsConfigRefreshManager setCallback(DnsConfigCallback callback) {
        this.callback = callback;
        return this;
    }

    public void refresh(String host) {
        if (TextUtils.isEmpty(host)) return;
        // The check is not per host: while any MSG_REFRESH is queued, including a delayed retry,
        // calls for every host return here.
        if (handler.hasMessages(MSG_REFRESH)) return;
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH;
        msg.obj = host;
        handler.sendMessage(msg);
    }

    private void innerRefresh(boolean force, String host) {
        if (TextUtils.isEmpty(host)) return;
        Boolean isRefreshing = refreshing.get(host);
        if (isRefreshing != null && isRefreshing) {
            return;
        }
        // With no network the call just returns: the flag stays clear and no retry is scheduled.
        if (!NetworkUtils.isNetworkAvailable(depend.getContext())) {
            DnsLogger.log(TAG, "innerRefreshConfig", " network bad");
            return;
        }
        final String[] configServices = depend.getConfigServers();
        if (configServices == null || configServices.length == 0) {
            DnsLogger.log(TAG, "innerRefreshConfig", "configServices is empty");
            return;
        }
        Long lastTime = lastRefreshTimes.get(host);
        if (lastTime == null) {
            lastTime = 0L;
        }
        // Example: with a last success at time t, a call at t+30 s is skipped and one at t+61 s
        // proceeds; a host never refreshed has lastTime 0 and always proceeds.
        if (force || (System.currentTimeMillis() - lastTime) > REFRESH_INTERVAL_MS) {
            // 只在真正发起请求时标记，成功或失败回调里会再清除
            refreshing.put(host, true);
            Thread refreshThread = new Thread("DNSConfigRefreshThread") {
                @Override
                public void run() {
                    // Reads the server list from depend again instead of using the array checked
                    // above.
                    queryConfigServers(depend.getConfigServers(), 0, host);
                }
            };
            refreshThread.start();
        } else {
            DnsLogger.log(TAG, "innerRefreshConfig", "Less than " + (REFRESH_INTERVAL_MS / 60000) + " minutes since last update");
        }
    }

    /**
     * 依次遍历配置服务器获取dns配置，全部失败后使用系统解析
     */
    private void queryConfigServers(final String[] configServices, final int currentIndex, String host) {
        // Recursion walks the array one index per call; passing the end switches to the system
        // resolver, so the depth is bounded by the array length.
        if (configServices == null || configServices.length <= currentIndex) {
            DnsLogger.log(TAG, "getDNSInternalNext", "configServers array out of bounds");
            //继续解析
            DnsLogger.log(TAG, "getDNSInternalNext", "getDnsBySystem");
            List<InetAddress> addresses = resolveBySystem(host);
            if (addresses != null && addresses.size() > 0) {
                DnsLogger.log(TAG, "getDNSInternalNext", "getDnsBySystem success");
                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                // System results get the 300-second default TTL.
                msg.obj = DnsConfig.create(host, DEFAULT_TTL, addresses);
                handler.sendMessage(msg);
            } else {
                DnsLogger.log(TAG, "getDNSInternalNext", "getDnsBySystem failure");
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.obj = host;
                handler.sendMessage(msg);
            }

            return;
        }
        try {
            String configServer = configServices[currentIndex];
            // Empty entries are skipped without a request.
            if (TextUtils.isEmpty(configServer)) {
                DnsLogger.log(TAG, "getDNSInternalNext", "configServer is empty");
                queryConfigServers(configServices, currentIndex + 1, host);
                return;
            }
            String url = buildUrl(configServer, host);
            if (TextUtils.isEmpty(url)) {
                DnsLogger.log(TAG, "getDNSInternalNext", "url is empty");
                queryConfigServers(configServices, currentIndex + 1, host);
                return;
            }
            HttpRequester customRequester = depend.getHttpRequester();
            // The depend's own requester wins; the built-in one is used only when the depend
            // returns null.
            String json = (customRequester == null ? httpRequester : customRequester).request(depend, url, null);
            // A body that is not a JSON object throws here and the catch moves on to the next
            // server.
            JSONObject responseJson = new JSONObject(json);
            JSONArray ips = responseJson.optJSONArray("ips");
            if (ips == null || ips.length() <= 0) {
                throw new Exception("response json is failure");
            }
            DnsConfig config = DnsConfig.fromJson(responseJson);
            if (config == null) {
                throw new Exception("response json is failure");
            }
            // The answer is kept under the requested host, whatever name the server gives it.
            config.host = host;
            Message msg = Message.obtain();
            msg.what = MSG_SUCCESS;
            msg.obj = config;
            handler.sendMessage(msg);
        } catch (Throwable e) {
            DnsLogger.log(TAG, "getDNSInternalNext", "try app config exception:", e);
            // Any failure for this server, whether request, parsing or validation, moves on to the
            // next index.
            queryConfigServers(configServices, currentIndex + 1, host);
        }
    }

    private String buildUrl(final String configServer, String host) {
        DnsUrlBuilder urlBuilder = new DnsUrlBuilder("https://" + configServer + "/q");
        urlBuilder.addParam("host", host);
        //add main params
        urlBuilder.addParam("aid", depend.getId());
        urlBuilder.addParam("p", "android");
        int flag = depend.getQueryFlag();
        if (flag >= 0 && flag <= 2) {
            urlBuilder.addParam("f", flag);
        }
        DnsLogger.log(TAG, "buildUrl", "result url:", urlBuilder);
        return urlBuilder.toString();
    }

    private void handleRefreshSuccess(DnsConfig config) {
        DnsLogger.log(TAG, "innerRefreshConfigSuccess", "success");
        if (callback != null) {
            callback.onConfigLoaded(config.host, config);
        }
        // Recorded under config.host, which always equals the requested host because of the
        // assignment in queryConfigServers and the host passed to create.
        lastRefreshTimes.put(config.host, System.currentTimeMillis());
        retryCount = 0;
        refreshing.put(config.host, false);
    }

}
