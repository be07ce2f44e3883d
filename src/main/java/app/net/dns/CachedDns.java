package app.net.dns;

import okhttp3.Dns;
import com.bytedance.sdk.dns.AdDnsSdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves hosts through AdDnsSdk keyed by appId and falls back to the system resolver when that yields
 * nothing.
 */
public final class CachedDns implements Dns {

    private String appId;

    public CachedDns(String appId) {
        this.appId = appId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> result = AdDnsSdk.getInstance().lookup(appId, hostname);
        // Fall back to the system resolver when no addresses are known
        if (result == null || result.size() <= 0) {
            result = Dns.SYSTEM.lookup(hostname);
        }
        // Never returns null; an empty list is returned when both sources give null.
        return result != null ? result : new ArrayList<InetAddress>();
    }
}
