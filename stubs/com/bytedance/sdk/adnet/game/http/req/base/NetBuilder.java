// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: the request builder every method shares.
package com.bytedance.sdk.adnet.game.http.req.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects url, headers, query params and options, then runs the call through the shared
 * NetClient: blocking on the caller's thread, or enqueued with the events posted to the main
 * thread. Common params go into the query and common headers into the headers, each when enabled.
 */
public abstract class NetBuilder {

    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_FAILED = 10001;
    public static final int CODE_NETWORK_EXCEPTION = 10002;
    public static final int CODE_EMPTY_BODY = 10003;
    public static final int CODE_BAD_BODY = 10004;
    public static final int CODE_CANCELLED = 10005;
    public static final int CODE_HTTP_STATUS = 10006;

    protected static final int AS_STRING = 0;
    protected static final int AS_JSON = 1;
    protected static final int AS_JSON_ARRAY = 2;
    protected static final int AS_RESPONSE = 3;
    protected static final int AS_FILE = 4;

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private Object tag;
    private boolean commonParam = true;
    private boolean commonHeader = true;
    private boolean allowResponseNull;
    private int connectSeconds;
    private int readSeconds;
    private int writeSeconds;

    protected abstract String method();

    /**
     * The request body, or null for methods that send none.
     */
    protected RequestBody body() throws IOException {
        return null;
    }

    /**
     * True when body() is gzipped; the request then says Content-Encoding: gzip.
     */
    protected boolean gzip() {
        return false;
    }

    public NetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    public NetBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public NetBuilder urlParam(String key, String value) {
        urlParams.put(key, value);
        return this;
    }

    public Map<String, String> urlParam() {
        return urlParams;
    }

    public NetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object tag() {
        return tag;
    }

    public NetBuilder enableCommonParam(boolean enable) {
        commonParam = enable;
        return this;
    }

    public boolean enableCommonParam() {
        return commonParam;
    }

    public NetBuilder enableCommonHeader(boolean enable) {
        commonHeader = enable;
        return this;
    }

    public boolean enableCommonHeader() {
        return commonHeader;
    }

    /**
     * When allowed, an empty body succeeds as "", {} or [].
     */
    public NetBuilder allowResponseNull(boolean allow) {
        allowResponseNull = allow;
        return this;
    }

    public NetBuilder timeoutConnSecond(int seconds) {
        connectSeconds = seconds;
        return this;
    }

    public NetBuilder timeoutReadSecond(int seconds) {
        readSeconds = seconds;
        return this;
    }

    public NetBuilder timeoutWriteSecond(int seconds) {
        writeSeconds = seconds;
        return this;
    }

    public NetResponse<String, NetBuilder> string() {
        return execute(AS_STRING, null);
    }

    public NetResponse<JSONObject, NetBuilder> json() {
        return execute(AS_JSON, null);
    }

    public NetResponse<JSONArray, NetBuilder> jsonArray() {
        return execute(AS_JSON_ARRAY, null);
    }

    /**
     * The response body stays open for the caller to read and close.
     */
    public NetResponse<Response, NetBuilder> response() {
        return execute(AS_RESPONSE, null);
    }

    public void string(NetCallback callback) {
        enqueue(AS_STRING, null, callback);
    }

    public void json(NetCallback callback) {
        enqueue(AS_JSON, null, callback);
    }

    public void jsonArray(NetCallback callback) {
        enqueue(AS_JSON_ARRAY, null, callback);
    }

    public void response(NetCallback callback) {
        enqueue(AS_RESPONSE, null, callback);
    }

    private Call newCall() throws IOException {
        NetClient netClient = NetClient.getInstance();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (commonParam) {
            setAll(urlBuilder, netClient.commonParams());
        }
        setAll(urlBuilder, urlParams);
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method(), body());
        if (commonHeader) {
            setAll(request, netClient.commonHeaders());
        }
        setAll(request, headers);
        if (gzip()) {
            request.header("Content-Encoding", "gzip");
        }
        if (tag != null) {
            request.tag(tag);
        }
        OkHttpClient client = netClient.client();
        if (connectSeconds > 0 || readSeconds > 0 || writeSeconds > 0) {
            OkHttpClient.Builder timeouts = client.newBuilder();
            if (connectSeconds > 0) {
                timeouts.connectTimeout(connectSeconds, TimeUnit.SECONDS);
            }
            if (readSeconds > 0) {
                timeouts.readTimeout(readSeconds, TimeUnit.SECONDS);
            }
            if (writeSeconds > 0) {
                timeouts.writeTimeout(writeSeconds, TimeUnit.SECONDS);
            }
            client = timeouts.build();
        }
        return client.newCall(request.build());
    }

    private static void setAll(HttpUrl.Builder url, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                url.setQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void setAll(Request.Builder request, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
    }

    protected <T> NetResponse<T, NetBuilder> execute(int kind, File file) {
        NetResponse<T, NetBuilder> result = new NetResponse<>();
        Call call = null;
        try {
            call = newCall();
            read(result, call.execute(), kind, file, null);
        } catch (Throwable t) {
            fail(result, call, t);
        }
        return result;
    }

    protected void enqueue(final int kind, final File file, final NetCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNetStart(NetBuilder.this);
            }
        });
        final NetResponse<Object, NetBuilder> result = new NetResponse<>();
        Call call;
        try {
            call = newCall();
        } catch (Throwable t) {
            fail(result, null, t);
            deliver(result, callback);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(result, call, e);
                deliver(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    read(result, response, kind, file, callback);
                } catch (Throwable t) {
                    fail(result, call, t);
                }
                deliver(result, callback);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void deliver(final NetResponse result, final NetCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (result.code == CODE_SUCCESS) {
                    callback.onNetSuccess(NetBuilder.this, result);
                } else {
                    callback.onNetError(NetBuilder.this, result);
                }
                callback.onNetEnd(NetBuilder.this);
            }
        });
    }

    private static void fail(NetResponse result, Call call, Throwable t) {
        result.error = t;
        result.message = t.getMessage();
        if (call != null && call.isCanceled()) {
            result.code = CODE_CANCELLED;
        } else if (t instanceof IOException) {
            result.code = CODE_NETWORK_EXCEPTION;
        } else {
            result.code = CODE_FAILED;
        }
    }

    @SuppressWarnings("unchecked")
    private void read(NetResponse result, Response response, int kind, File file, NetCallback callback)
            throws IOException {
        result.httpCode = response.code();
        result.httpMessage = response.message();
        result.message = response.message();
        Map<String, String> headerMap = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            headerMap.put(name, response.header(name));
        }
        result.headers = headerMap;
        if (kind == AS_RESPONSE) {
            result.data = response;
            result.code = response.isSuccessful() ? CODE_SUCCESS : CODE_HTTP_STATUS;
            return;
        }
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                result.httpBody = body.string();
                result.code = CODE_HTTP_STATUS;
            } else if (kind == AS_FILE) {
                save(body, file, callback);
                result.data = file;
                result.code = CODE_SUCCESS;
            } else {
                String text = body.string();
                result.httpBody = text;
                if (text.isEmpty() && !allowResponseNull) {
                    result.code = CODE_EMPTY_BODY;
                    return;
                }
                try {
                    if (kind == AS_JSON) {
                        result.data = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    } else if (kind == AS_JSON_ARRAY) {
                        result.data = text.isEmpty() ? new JSONArray() : new JSONArray(text);
                    } else {
                        result.data = text;
                    }
                    result.code = CODE_SUCCESS;
                } catch (JSONException e) {
                    result.error = e;
                    result.code = CODE_BAD_BODY;
                }
            }
        } finally {
            body.close();
        }
    }

    /**
     * Streams the body into file, reporting each whole percent (or each block when the length is
     * unknown) as onNetProgress(progressRate 0..1, currentBytes, totalBytes).
     */
    private void save(ResponseBody body, File file, final NetCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long total = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                int percent = total > 0 ? (int) (current * 100 / total) : lastPercent + 1;
                if (callback != null && percent != lastPercent) {
                    lastPercent = percent;
                    final float currentBytes = current;
                    final float rate = total > 0 ? current / (float) total : 0f;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetProgress(NetBuilder.this, rate, currentBytes, total);
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }
}
