package app.net.dns;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Dns;
import com.bytedance.sdk.dns.a_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves hosts through a_2 keyed by appId and falls back to the system resolver when that yields
 * nothing.
 */
public final class CachedDns implements Dns {

    private String appId;

    public CachedDns(String appId) {
        this.appId = appId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> result = a_2.a().a(appId, hostname);
        // Fall back to the system resolver when no addresses are known
        if (result == null || result.size() <= 0) {
            result = Dns.SYSTEM.lookup(hostname);
        }
        // Never returns null; an empty list is returned when both sources give null.
        return result != null ? result : new ArrayList<InetAddress>();
    }
}
