/*
 * Serves canned responses from a MockWebServer by exact encoded path, records every request, and
 * points the SDK's three hosts at it through the redirect system property. A test registers
 * answers, runs the SDK, then inspects the traffic with last and count; any path without an answer
 * gets a 404.
 */
package support;

import com.bytedance.sdk.adnet.game.http.NetClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local server that the SDK's hosts are redirected to (adnet.redirect); answers by path.
 */
public class Backend {

    public final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write, because the test thread iterates this list while the server thread appends to
     * it.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by encoded path only, so the query string and the method play no part; a second answer
     * for the same path replaces the first.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    public Backend() throws IOException {
        // Raising the level to SEVERE hides MockWebServer's routine per-request log lines.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.SEVERE);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        redirect();
    }

    /**
     * Points the SDK's hosts at this server (again after Statics.reset, for a next start).
     */
    public void redirect() {
        String local = "http://127.0.0.1:" + server.getPort();
        // All three HTTPS hosts map to the same plain-HTTP local base, so a path on any of them
        // reaches the one dispatcher.
        System.setProperty(NetClient.REDIRECT_PROPERTY,
                "https://api-main.example=" + local + ",https://api-test.example=" + local
                        + ",https://api.gamehub.example=" + local);
    }

    public Backend answer(String path, String json) {
        return answer(path, new MockResponse().setBody(json));
    }

    public Backend answer(String path, MockResponse response) {
        answers.put(path, response);
        return this;
    }

    /**
     * The loop keeps overwriting found, so the most recent matching request wins; null when none
     * matched.
     */
    public RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                found = request;
            }
        }
        return found;
    }

    public int count(String path) {
        int n = 0;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
