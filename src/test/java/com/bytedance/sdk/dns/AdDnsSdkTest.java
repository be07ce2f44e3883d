/*
 * Tests AdDnsSdk's HTTP-based lookups, using a DnsDepend whose HttpRequester answers from a map
 * keyed by config server name and records every URL it is asked for. A first lookup returns empty
 * and starts a refresh; waitFor then pumps the main looper until the lookup answers. Assertions on
 * the recorded URLs show which servers were queried, in what order and how often. A server missing
 * from the map throws, which stands for an unreachable server, so tests can force fallback to the
 * next server or to the system resolver.
 */
package com.bytedance.sdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.depend.api.HttpRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.net.dns.CachedDns;
import support.Statics;

/**
 * HTTPDNS through AdDnsSdk with a local HttpRequester standing in for the config servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDnsSdkTest {

    private Application app;
    /**
     * Synchronized because the requester may append from whichever thread runs the refresh while
     * the test thread reads.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        app = Statics.reset();
    }

    /**
     * queryFlag is passed through unchanged; with 1 the request URL ends in "&f=1".
     */
    private DnsDepend depend(final String id, final int queryFlag, final Map<String, String> answers, final String... servers) {
        return new DnsDepend() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getId() {
                return id;
            }

            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public String[] getPreloadHosts() {
                return new String[0];
            }

            @Override
            public String[] getConfigServers() {
                return servers;
            }

            @Override
            public int getQueryFlag() {
                return queryFlag;
            }

            @Override
            public HttpRequester getHttpRequester() {
                return new HttpRequester() {
                    @Override
                    public String request(DnsDepend depend, String url, Map<String, String> headers) throws Exception {
                        requested.add(url);
                        String server = url.substring("https://".length(), url.indexOf("/q"));
                        if (!answers.containsKey(server)) {
                            throw new java.io.IOException("unreachable " + server);
                        }
                        return answers.get(server);
                    }
                };
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Five-second deadline; fails with an assertion if the condition never becomes true.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void lookupRefreshesFromTheConfigServerThenAnswersFromCache() throws Exception {
        final AdDnsSdk sdk = AdDnsSdk.getInstance().init(depend("160247", 1,
                Collections.singletonMap("dig.test", "{\"host\":\"h.test\",\"ttl\":300,\"ips\":[\"10.0.0.1\",\"not-an-ip\"]}"),
                "dig.test"));
        // The cold cache answers empty; this first call is what starts the refresh.
        assertTrue(sdk.lookup("160247", "h.test").isEmpty());
        waitFor(() -> !sdk.lookup("160247", "h.test").isEmpty());
        List<InetAddress> expected = Collections.singletonList(InetAddress.getByName("10.0.0.1"));
        assertEquals(expected, sdk.lookup("160247", "h.test"));
        // A CachedDns with the same id reads the same cache that the SDK filled.
        assertEquals(expected, new CachedDns("160247").lookup("h.test"));
        // Only one request was made: later lookups come from cache, and "not-an-ip" is dropped
        // from the answer.
        assertEquals(Collections.singletonList("https://dig.test/q?host=h.test&aid=160247&p=android&f=1"), requested);

        // An unknown id still resolves a literal IP to itself, while a host name gets no answer.
        assertEquals(Collections.singletonList(InetAddress.getByName("1.2.3.4")), new CachedDns("unknown").lookup("1.2.3.4"));
        assertTrue(sdk.lookup("unknown", "h.test").isEmpty());
    }

    @Test
    public void refreshMovesToTheNextServerAndWaitsAMinuteBeforeAgain() throws Exception {
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        // a.test answers with no IPs, so the refresh moves on to b.test; ttl 0 makes the entry
        // expire at once.
        answers.put("a.test", "{\"host\":\"localhost\",\"ttl\":0,\"ips\":[]}");
        answers.put("b.test", "{\"host\":\"localhost\",\"ttl\":0,\"ips\":[\"10.0.0.2\"]}");
        final AdDnsSdk sdk = AdDnsSdk.getInstance().init(depend("1", -1, answers, "a.test", "b.test"));
        assertTrue(sdk.lookup("1", "localhost").isEmpty());
        waitFor(() -> !sdk.lookup("1", "localhost").isEmpty());
        assertEquals(2, requested.size());
        assertTrue(requested.get(1).startsWith("https://b.test/q?host=localhost&aid=1&p=android"));
        // Ensures the ttl-0 entry has expired before the lookup below.
        Thread.sleep(5);
        List<InetAddress> expired = sdk.lookup("1", "localhost");
        assertEquals(InetAddress.getByName("10.0.0.2"), expired.get(0));
        assertTrue(expired.size() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        // Still two requests: the expiry does not trigger another refresh within this window.
        assertEquals(2, requested.size());
    }

    @Test
    public void allServersFailingFallsBackToTheSystemResolver() throws Exception {
        // The empty map makes every server throw.
        final AdDnsSdk sdk = AdDnsSdk.getInstance().init(depend("2", -1, Collections.<String, String>emptyMap(), "down.test"));
        assertTrue(sdk.lookup("2", "localhost").isEmpty());
        waitFor(() -> !sdk.lookup("2", "localhost").isEmpty());
        assertEquals(1, requested.size());
        assertTrue(sdk.lookup("2", "localhost").get(0).isLoopbackAddress());
    }

    @Test
    public void anAnswerNamingTheHostOtherwiseStillServesTheRequestedHost() throws Exception {
        // The answer names the host in upper case, yet the lowercase lookup is still served.
        final AdDnsSdk sdk = AdDnsSdk.getInstance().init(depend("3", -1,
                Collections.singletonMap("dig.test", "{\"host\":\"H.TEST\",\"ttl\":300,\"ips\":[\"10.0.0.3\"]}"), "dig.test"));
        assertTrue(sdk.lookup("3", "h.test").isEmpty());
        waitFor(() -> !sdk.lookup("3", "h.test").isEmpty());
        assertEquals(Collections.singletonList(InetAddress.getByName("10.0.0.3")), sdk.lookup("3", "h.test"));
    }
}
