/*
 * Tests HttpClient end to end against a local MockWebServer. setUp starts a fresh server, points
 * the request host at it through a system property and initialises the client. Each test then
 * enqueues canned responses, sends requests through the builder API, and blocks in Recorder.await
 * until the asynchronous listener reports onFinish. Assertions check both the listener's event
 * order and what the server recorded through takeRequest. Queued responses answer requests
 * strictly in arrival order unless a test installs a Dispatcher, so each test enqueues one
 * response per request it sends.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adtnc.AdTncSdk;
import com.bytedance.sdk.adtnc.sdk.env.AdEnvironment;
import com.bytedance.sdk.adtnc.sdk.env.UrlParamProcessor;

import org.joor.Reflect;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

import app.net.okadapter.CookieHelper;
import app.net.okadapter.HttpClient;
import app.net.request.DownloadRequest;
import app.net.request.GetRequest;
import app.net.request.PostRequest;
import app.net.request.RequestBuilder;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import support.Statics;

/**
 * Requests go through HttpClient as the SDK makes them; adnet.redirect points the SDK's host at
 * MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Passed to HttpClient.init, and later used as the key for both the TNC rewrite and the
     * per-app host statistics.
     */
    private static final String APP_ID = "160247";
    /**
     * Requests are always built against this host; the redirect property maps it to the local
     * server.
     */
    private static final String HOST = "https://api-main.example";
    /**
     * Whole-list comparison proves that onStart and onFinish bracket exactly one outcome callback,
     * with nothing extra in between.
     */
    private static final List<String> SUCCEEDED = Arrays.asList("start", "success", "finish");
    private static final List<String> FAILED = Arrays.asList("start", "failure", "finish");

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        app = Statics.reset();
        // Silences MockWebServer's java.util.logging output except for severe messages.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.SEVERE);
        server = new MockWebServer();
        server.start();
        // Must run before any request is sent; the unreachable-server test calls redirectTo again
        // to override it for the rest of that test.
        redirectTo(server.getPort());
        HttpClient.init(app, APP_ID);
    }

    @After
    public void tearDown() throws IOException {
        // Releases the port so the next test's server and redirect start clean.
        server.shutdown();
    }

    private static void redirectTo(int port) {
        System.setProperty(NetClient.REDIRECT_PROPERTY, HOST + "=http://127.0.0.1:" + port);
    }

    @Test
    public void postJsonListenerSucceedsOnlyOnSuccessMessage() throws Exception {
        // Defaults are set before the request is built, and they surface in the query string and
        // headers that are asserted below.
        HttpClient.setDefaultParam("sdk_version", "1.3.0.0");
        HttpClient.setDefaultHeader("X-Game", "demo");
        // Success requires message "success"; server_timestamp is exposed as result.timestamp.
        server.enqueue(json("{\"message\":\"success\",\"server_timestamp\":1700000000,\"data\":{}}"));
        Recorder<JSONObject, PostRequest> success = new Recorder<>();
        // Attaching the listener is what sends the request; there is no separate execute call in
        // these tests.
        HttpClient.post(HOST + "/game_sdk/config").addParam("a", "1").setJsonListener(success);
        success.await();
        assertEquals(SUCCEEDED, success.events);
        assertTrue(success.result.isSuccess());
        assertEquals(1700000000L, success.result.timestamp);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/game_sdk/config", request.getRequestUrl().encodedPath());
        // Only the addParam pair goes into the form body; the default param rides in the query
        // string, along with timestamp and ac, which the client adds itself.
        assertEquals("a=1", request.getBody().readUtf8());
        assertEquals("1.3.0.0", request.getRequestUrl().queryParameter("sdk_version"));
        assertNotNull(request.getRequestUrl().queryParameter("timestamp"));
        assertNotNull(request.getRequestUrl().queryParameter("ac"));
        assertEquals("demo", request.getHeader("X-Game"));

        // An HTTP 200 whose message is not "success" is a business failure: error_code, error_msg
        // and logid from data fill the error code, message and logId.
        server.enqueue(json("{\"message\":\"fail\",\"data\":{\"error_code\":40001,\"error_msg\":\"x\",\"logid\":\"L\"}}"));
        Recorder<JSONObject, PostRequest> business = new Recorder<>();
        HttpClient.post(HOST + "/game_sdk/config").setJsonListener(business);
        business.await();
        assertEquals(FAILED, business.events);
        assertEquals(40001, business.result.getErrorCode());
        assertEquals("x", business.result.getMessage());
        assertEquals("L", business.result.logId);
    }

    @Test
    public void jsonListenerFailsOnHttpErrorsAndUnreachableServer() throws Exception {
        // With an empty body, the failure's error code is the HTTP status, here 502.
        server.enqueue(new MockResponse().setResponseCode(502));
        Recorder<JSONObject, PostRequest> empty = new Recorder<>();
        HttpClient.post(HOST + "/game_sdk/config").setJsonListener(empty);
        empty.await();
        assertEquals(FAILED, empty.events);
        assertEquals(502, empty.result.getErrorCode());

        // When the error response has a body, that text becomes the message and the result counts
        // as a network error.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("oops"));
        Recorder<JSONObject, PostRequest> withBody = new Recorder<>();
        HttpClient.post(HOST + "/game_sdk/config").setJsonListener(withBody);
        withBody.await();
        assertTrue(withBody.result.isNetworkError());
        assertEquals("oops", withBody.result.getMessage());

        int closedPort;
        // Binds an ephemeral port and closes it at once, so nothing is listening there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        redirectTo(closedPort);
        Recorder<JSONObject, PostRequest> unreachable = new Recorder<>();
        HttpClient.post(HOST + "/game_sdk/config").setJsonObjectListener(unreachable);
        unreachable.await();
        assertEquals(FAILED, unreachable.events);
        // Connection failures report 10002 and keep the underlying IOException as result.error.
        assertEquals(10002, unreachable.result.getErrorCode());
        assertTrue(unreachable.result.error instanceof IOException);
    }

    @Test
    public void everyMethodWithABodyDeliversEveryListenerKind() throws Exception {
        // HEAD is left out here, since checkListenerKinds expects a response body for every
        // listener kind.
        checkListenerKinds(HttpClient::get);
        checkListenerKinds(HttpClient::post);
        checkListenerKinds(HttpClient::trace);
        checkListenerKinds(HttpClient::download);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void everyMethodAndListenerKindReportsItsOutcomeBetweenStartAndFinish() throws Exception {
        String url = HOST + "/game_sdk/kinds";
        // Five openers times five listener kinds gives 25 requests, each answered by one enqueued
        // 500.
        List<Function<String, RequestBuilder>> opens = Arrays.asList(HttpClient::get, HttpClient::post,
                HttpClient::head, HttpClient::trace, HttpClient::download);
        List<BiConsumer<RequestBuilder, Recorder>> kinds = Arrays.asList(RequestBuilder::setStringListener,
                RequestBuilder::setJsonListener, RequestBuilder::setJsonObjectListener,
                RequestBuilder::setJsonArrayListener, RequestBuilder::setResponseListener);
        for (Function<String, RequestBuilder> open : opens) {
            for (BiConsumer<RequestBuilder, Recorder> kind : kinds) {
                server.enqueue(new MockResponse().setResponseCode(500));
                Recorder failed = new Recorder();
                // open builds the request and kind attaches the listener, which sends it.
                kind.accept(open.apply(url), failed);
                failed.await();
                assertEquals(FAILED, failed.events);
            }
        }
        // a HEAD answer has no body: allowed empty, it converts to empty JSON
        for (BiConsumer<RequestBuilder, Recorder> kind : kinds.subList(2, 5)) {
            server.enqueue(new MockResponse());
            Recorder head = new Recorder();
            // setAllowResponseNull must be set before the listener is attached, because attaching
            // it sends the request.
            kind.accept(HttpClient.head(url).setAllowResponseNull(true), head);
            head.await();
            assertEquals(SUCCEEDED, head.events);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void checkListenerKinds(Function<String, RequestBuilder> open) throws Exception {
        String url = HOST + "/game_sdk/kinds";
        server.enqueue(json("{\"message\":\"success\",\"data\":{}}"));
        Recorder routed = new Recorder();
        // The JSON listener expects the message/data envelope, unlike the object and array
        // listeners below, which read the body as-is.
        open.apply(url).setJsonListener(routed);
        routed.await();
        assertEquals(SUCCEEDED, routed.events);

        server.enqueue(json("{\"k\":\"v\"}"));
        Recorder<JSONObject, RequestBuilder> object = new Recorder<>();
        open.apply(url).setJsonObjectListener(object);
        object.await();
        assertEquals(SUCCEEDED, object.events);
        assertEquals("v", object.result.data.getString("k"));

        server.enqueue(json("[1,2]"));
        Recorder<JSONArray, RequestBuilder> array = new Recorder<>();
        open.apply(url).setJsonArrayListener(array);
        array.await();
        assertEquals(SUCCEEDED, array.events);
        assertEquals(2, array.result.data.length());

        server.enqueue(new MockResponse().setBody("raw"));
        Recorder<ResponseWrapper, RequestBuilder> response = new Recorder<>();
        open.apply(url).setResponseListener(response);
        response.await();
        assertEquals(SUCCEEDED, response.events);
        // The response listener hands over the live stream; the caller reads it and must close the
        // wrapper afterwards.
        InputStream stream = response.result.data.getStream();
        assertEquals("raw", new String(readAll(stream), StandardCharsets.UTF_8));
        response.result.data.close();

        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        Recorder<String, RequestBuilder> failed = new Recorder<>();
        open.apply(url).setStringListener(failed);
        failed.await();
        assertEquals(FAILED, failed.events);
        assertEquals(500, failed.result.getErrorCode());

        // The header still claims application/json, but parsing fails, and that failure is
        // reported as 10004.
        server.enqueue(json("not json"));
        Recorder<JSONObject, RequestBuilder> notJson = new Recorder<>();
        open.apply(url).setJsonObjectListener(notJson);
        notJson.await();
        assertEquals(FAILED, notJson.events);
        assertEquals(10004, notJson.result.getErrorCode());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void stringListenerSucceedsOnEveryMethod() throws Exception {
        String url = HOST + "/game_sdk/ping";
        // All five builders are created up front; none sends until its listener is attached in the
        // loop, so server.takeRequest sees them in array order.
        RequestBuilder[] requests = {
                HttpClient.get(url), HttpClient.post(url), HttpClient.head(url).setAllowResponseNull(true),
                HttpClient.trace(url), HttpClient.download(url)};
        // Runs parallel to requests; download sends a plain GET.
        String[] methods = {"GET", "POST", "HEAD", "TRACE", "GET"};
        for (int i = 0; i < requests.length; i++) {
            server.enqueue("HEAD".equals(methods[i]) ? new MockResponse() : new MockResponse().setBody("pong"));
            Recorder<String, RequestBuilder> listener = new Recorder<>();
            requests[i].setStringListener(listener);
            listener.await();
            assertEquals(methods[i], SUCCEEDED, listener.events);
            assertEquals(methods[i], server.takeRequest().getMethod());
            // A HEAD answer with allowed-empty body delivers an empty string rather than failing.
            assertEquals("HEAD".equals(methods[i]) ? "" : "pong", listener.result.data);
        }
        // The same empty HEAD answer without setAllowResponseNull fails with 10003.
        server.enqueue(new MockResponse());
        Recorder<String, RequestBuilder> emptyHead = new Recorder<>();
        HttpClient.head(url).setStringListener((RequestListener) emptyHead);
        emptyHead.await();
        assertEquals(10003, emptyHead.result.getErrorCode());
    }

    @Test
    public void blockingCallsAnswerOnTheCallersThread() throws Exception {
        server.enqueue(json("{\"k\":1}"));
        // asJsonObject returns the result directly on this thread, with no listener and no looper
        // pumping.
        NetworkResult<JSONObject, GetRequest> result = HttpClient.get(HOST + "/game_sdk/sync").asJsonObject();
        assertTrue(result.isSuccess());
        assertEquals(1, result.data.getInt("k"));
        File file = new File(app.getCacheDir(), "sync.bin");
        server.enqueue(new MockResponse().setBody("bytes"));
        // openDownloadTask also blocks until the file has been written.
        assertTrue(HttpClient.download(HOST + "/game_sdk/file").openDownloadTask(file).isSuccess());
        assertEquals("bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void defaultParamsAndHeadersFollowTheRequestSwitches() throws Exception {
        HttpClient.setDefaultParam("k", "v");
        HttpClient.setDefaultHeader("H", "h");
        assertEquals("v", HttpClient.getDefaultParams().get("k"));
        // The defaults map holds a timestamp entry even though only k was set.
        assertTrue(HttpClient.getDefaultParams().containsKey("timestamp"));
        assertEquals("h", HttpClient.getDefaultHeaders().get("H"));

        server.enqueue(json("{}"));
        Recorder<JSONObject, PostRequest> headersOnly = new Recorder<>();
        // Common headers on and common params off: header H is sent, k is not, and explicitly
        // added query params still go out.
        HttpClient.post(HOST + "/game_sdk/event").setCommonHeaderEnabled(true).setCommonParamEnabled(false)
                .addQueryParam("q", "1").setJsonObjectListener(headersOnly);
        headersOnly.await();
        RecordedRequest request = server.takeRequest();
        assertEquals("h", request.getHeader("H"));
        assertNull(request.getRequestUrl().queryParameter("k"));
        assertEquals("1", request.getRequestUrl().queryParameter("q"));

        server.enqueue(json("{}"));
        Recorder<JSONObject, GetRequest> paramsOnly = new Recorder<>();
        // Only headers are switched off here, so common params stay on and k reaches the query
        // string.
        HttpClient.get(HOST + "/game_sdk/event").setCommonHeaderEnabled(false).setJsonObjectListener(paramsOnly);
        paramsOnly.await();
        request = server.takeRequest();
        assertNull(request.getHeader("H"));
        assertEquals("v", request.getRequestUrl().queryParameter("k"));
    }

    @Test
    public void gzipBodyIsSentWithOneContentEncoding() throws Exception {
        String body = "{\"events\":[1,2,3]}";
        server.enqueue(json("{}"));
        Recorder<JSONObject, PostRequest> listener = new Recorder<>();
        PostRequest request = HttpClient.post(HOST + "/game_sdk/log").setCommonHeaderEnabled(true)
                .addHeader("Content-Encoding", "gzip").setCommonParamEnabled(false).setGzip(true).setJsonBody(body);
        request.setJsonObjectListener(listener);
        listener.await();
        assertEquals(SUCCEEDED, listener.events);
        RecordedRequest recorded = server.takeRequest();
        assertEquals(Arrays.asList("gzip"), recorded.getHeaders().values("Content-Encoding"));
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        // The body must decompress back to the original JSON text.
        byte[] plain = readAll(new GZIPInputStream(recorded.getBody().inputStream()));
        assertEquals(body, new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void cancelByTagFailsOnlyThatCall() throws Exception {
        // The dispatcher replaces the response queue: paths under /slow are never answered,
        // because NO_RESPONSE holds the connection open, and every other path gets "{}".
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/slow")
                        ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) : json("{}");
            }
        });
        Recorder<JSONObject, PostRequest> slow = new Recorder<>();
        HttpClient.post(HOST + "/slow").setTag("upload").setJsonListener(slow);
        // Blocks until the slow request reaches the server, so it is in flight before any cancel.
        server.takeRequest();
        // No call carries this exact tag, so the in-flight upload must survive. The later call,
        // whose tag merely starts with "other", must still succeed.
        HttpClient.cancelByTag("other");
        Recorder<JSONObject, PostRequest> other = new Recorder<>();
        HttpClient.post(HOST + "/fast").setTag("other-call").setJsonObjectListener(other);
        other.await();
        assertEquals(SUCCEEDED, other.events);
        // Whether onStart has been delivered yet depends on looper timing, so both states are
        // accepted.
        assertTrue(slow.events.isEmpty() || slow.events.equals(Arrays.asList("start")));

        HttpClient.cancelByTag("upload");
        slow.await();
        assertEquals(FAILED, slow.events);
        // A cancelled call ends through onFailure with code 10005.
        assertEquals(10005, slow.result.getErrorCode());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        // With 20000 bytes, the final progress report must read rate 1, current 20000, total
        // 20000.
        byte[] bytes = new byte[20000];
        Arrays.fill(bytes, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        // The file sits in a subdirectory that the test never creates itself.
        File file = new File(app.getCacheDir(), "download/game.bin");
        Recorder<File, DownloadRequest> listener = new Recorder<>();
        HttpClient.download(HOST + "/game_sdk/file").downloadTo(file, listener);
        listener.await();
        // The number of progress events can vary, so only the first event and the last three are
        // fixed.
        assertEquals("start", listener.events.get(0));
        assertEquals(Arrays.asList("progress", "success", "finish"),
                listener.events.subList(listener.events.size() - 3, listener.events.size()));
        float[] last = listener.progress.get(listener.progress.size() - 1);
        assertArrayEquals(new float[]{1f, 20000f, 20000f}, last, 0f);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertEquals(file, listener.result.data);

        server.enqueue(new MockResponse().setResponseCode(404));
        Recorder<File, DownloadRequest> missing = new Recorder<>();
        HttpClient.download(HOST + "/game_sdk/none").downloadTo(new File(app.getCacheDir(), "none.bin"), missing);
        missing.await();
        assertEquals(FAILED, missing.events);
    }

    @Test
    public void cookiesFromTheServerAreKeptAndSentBack() throws Exception {
        // Only the first response sets the cookie; the three queued responses answer the three
        // loop iterations in order.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("{}"));
        server.enqueue(json("{}"));
        server.enqueue(json("{}"));
        for (int i = 0; i < 3; i++) {
            // Clearing cookies before the third request is what leaves that request without a
            // Cookie header.
            if (i == 2) {
                assertTrue(CookieHelper.removeAllCookies());
            }
            Recorder<JSONObject, GetRequest> listener = new Recorder<>();
            HttpClient.get(HOST + "/game_sdk/login").setJsonObjectListener(listener);
            listener.await();
            if (i == 0) {
                assertEquals("sid", CookieHelper.getAllCookies().get(0).name());
                assertEquals(1, CookieHelper.loadCookies("http://127.0.0.1:" + server.getPort() + "/x").size());
            }
        }
        // Recorded in order: first request sends no cookie, second sends sid=abc, third sends none
        // after removal.
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        assertNull(server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void tncRewritesUrlsAndCountsResultsPerHost() throws Exception {
        // Before the re-init below, rewriteUrl returns the URL unchanged.
        assertEquals(HOST + "/a?b=1", AdTncSdk.getInstance().rewriteUrl(APP_ID, HOST + "/a?b=1"));
        // Clears the singleton field by reflection so getInstance builds a new instance that takes
        // this environment.
        Reflect.onClass(AdTncSdk.class).set("instance", null);
        AdTncSdk.getInstance().init(new AdEnvironment() {
            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public android.content.Context getContext() {
                return app;
            }

            @Override
            public String getAppId() {
                return APP_ID;
            }

            @Override
            public int getPlatformCode() {
                return 0;
            }

            @Override
            public String[] getDnsServers() {
                return new String[0];
            }

            @Override
            public UrlParamProcessor getParamProcessor() {
                // With q=x, this processor sends the request to /v2/config carrying sign=x.
                return (env, url, queries) -> url.replace("/v1/", "/v2/") + "&sign=" + queries.get("q");
            }
        });
        server.enqueue(json("{}"));
        // One success and one 500 feed the per-host counters that are checked at the end.
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 2; i++) {
            Recorder<JSONObject, GetRequest> listener = new Recorder<>();
            HttpClient.get(HOST + "/v1/config").addQueryParam("q", "x").setJsonObjectListener(listener);
            listener.await();
        }
        RecordedRequest request = server.takeRequest();
        assertEquals("/v2/config", request.getRequestUrl().encodedPath());
        assertEquals("x", request.getRequestUrl().queryParameter("sign"));
        // The map is keyed by app id, then host; each host maps to an int pair.
        Map<String, Map<String, int[]>> stats = Reflect.on(AdTncSdk.getInstance()).get("hostStats");
        assertArrayEquals(new int[]{1, 1}, stats.get(APP_ID).get("127.0.0.1"));
        // Counts are recorded under the redirected host, never under HOST's name.
        assertFalse(stats.get(APP_ID).containsKey("api-main.example"));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, and closes it in finally, so
     * callers such as the gzip check need not close it themselves.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Records the listener events in order; await() runs the main looper until onFinish.
     */
    @SuppressWarnings("rawtypes")
    static class Recorder<T, R extends RequestBuilder> extends RequestListener<T, R> {
        /**
         * Callback names in arrival order; this is the list compared against SUCCEEDED and FAILED.
         */
        final List<String> events = new ArrayList<>();
        /**
         * One {rate, current, total} triple for each "progress" entry in events.
         */
        final List<float[]> progress = new ArrayList<>();
        /**
         * Holds the outcome from whichever of onSuccess or onFailure ran last.
         */
        NetworkResult<T, R> result;

        @Override
        public void onStart(R request) {
            events.add("start");
        }

        @Override
        public void onProgress(R request, float progressRate, float currentSize, float totalSize) {
            events.add("progress");
            progress.add(new float[]{progressRate, currentSize, totalSize});
        }

        @Override
        public void onSuccess(R request, NetworkResult<T, R> networkResult) {
            events.add("success");
            result = networkResult;
        }

        @Override
        public void onFailure(R request, NetworkResult<T, R> networkResult) {
            events.add("failure");
            result = networkResult;
        }

        @Override
        public void onFinish(R request) {
            events.add("finish");
        }

        void await() throws InterruptedException {
            // Ten-second deadline; on timeout the assertion fails and lists the events seen so
            // far.
            long end = System.currentTimeMillis() + 10000;
            while (!events.contains("finish") && System.currentTimeMillis() < end) {
                // Runs tasks posted to the main looper so listener callbacks are delivered; the
                // short sleep gives the network threads time to progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no onFinish: " + events, events.contains("finish"));
        }
    }
}
