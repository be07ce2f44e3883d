/*
 * One host's DNS answer: its addresses, a TTL in seconds and an updateTime set when the object is
 * built. create wraps freshly resolved addresses; fromJson parses a server object and rejects any
 * object without a usable host and at least one valid IP. toJson writes only host and ips, leaving
 * out ttl and updateTime.
 */
package com.bytedance.sdk.dns.config;

import android.text.TextUtils;

import com.bytedance.sdk.dns.util.NetworkUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：一个抽象的配置对象，用于表达DNS的综合配置
 */
public class DnsConfig {

    public String host;
    public int ttl;
    public List<InetAddress> ips;

    private long updateTime;

    private DnsConfig() {
        updateTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // The TTL in seconds becomes milliseconds: with ttl 300 the config expires once more than
        // 300000 ms have passed. A negative ttl, such as the -1 that fromJson uses when the field
        // is missing, is expired at once.
        return System.currentTimeMillis() - updateTime > ttl * 1000;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // If ips is null the loop throws before anything is put, and the catch leaves the
            // result as "{}".
            for (InetAddress address : ips) {
                array.put(address.getHostAddress());
            }
            json.put("host", host);
            json.put("ips", array);
        } catch (Throwable ignore) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "DNSConfig{" +
                "host='" + host + '\'' +
                ", ttl=" + ttl +
                ", ips=" + ips +
                '}';
    }

    public static DnsConfig create(String host, int ttl, List<InetAddress> ips) {
        DnsConfig config = new DnsConfig();
        config.host = host;
        config.ttl = ttl;
        config.ips = ips;
        return config;
    }

    public static DnsConfig fromJson(JSONObject json) {
        if (json == null) return null;
        String host = json.optString("host");
        // A missing ttl becomes -1, so that config is stale from the start and every lookup
        // triggers a refresh.
        int ttl = json.optInt("ttl", -1);
        JSONArray array = json.optJSONArray("ips");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (array == null || array.length() <= 0) {
            return null;
        }
        DnsConfig config = new DnsConfig();
        config.host = host;
        config.ttl = ttl;
        // Keeps a stored updateTime if present so a reloaded entry keeps its age; otherwise the
        // creation time stands.
        config.updateTime = json.optLong("updateTime", config.updateTime);
        config.ips = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i);
            // Entries that are not IP literals, such as host names, are skipped silently.
            if (NetworkUtils.isIp(value)) {
                try {
                    config.ips.add(InetAddress.getByName(value));
                } catch (Throwable ignore) {
                }
            }
        }
        // When every entry was rejected the whole object counts as invalid.
        if (config.ips.size() <= 0) {
            return null;
        }
        return config;
    }
}
