// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: a small client on OkHttp 3.14.9.
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cookie.ICookieStore;
import com.bytedance.sdk.adnet.game.http.cookie.MemoryCookieStore;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared client, made by init(context)...build(). The Java system property adnet.redirect
 * (a comma list of from=to URL prefixes) points request URLs elsewhere before any other
 * interceptor sees them; runs and tests use it to reach a server on this machine.
 */
public class NetClient {

    public static final String REDIRECT_PROPERTY = "adnet.redirect";

    private static volatile NetClient instance;

    private final OkHttpClient client;
    private final ICommonParam commonHeader;
    private final ICommonParam commonParam;
    private final ICookieStore cookieStore;

    private NetClient(Builder builder) {
        commonHeader = builder.commonHeader;
        commonParam = builder.commonParam;
        cookieStore = builder.cookieOpen ? new MemoryCookieStore() : null;
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder().addInterceptor(new RedirectInterceptor());
        if (builder.tnc != null) {
            okBuilder.addInterceptor(builder.tnc);
        }
        if (builder.dns != null) {
            okBuilder.dns(builder.dns);
        }
        if (cookieStore != null) {
            okBuilder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.saveCookie(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return cookieStore.loadCookie(url);
                }
            });
        }
        if (builder.log != null && builder.log.isOpen()) {
            okBuilder.addNetworkInterceptor(new LogInterceptor(builder.log));
        }
        client = okBuilder.build();
    }

    /**
     * The context is not needed by this client.
     */
    public static Builder init(Context context) {
        return new Builder();
    }

    public static NetClient getInstance() {
        NetClient current = instance;
        if (current == null) {
            throw new IllegalStateException("NetClient.init(context)...build() has not run");
        }
        return current;
    }

    public static OkPostBuilder post() {
        return new OkPostBuilder();
    }

    public static OkGetBuilder get() {
        return new OkGetBuilder();
    }

    public static OkHeadBuilder head() {
        return new OkHeadBuilder();
    }

    public static OkTraceBuilder trace() {
        return new OkTraceBuilder();
    }

    public static OkDownloadBuilder download() {
        return new OkDownloadBuilder();
    }

    public static void cancelAll() {
        getInstance().client.dispatcher().cancelAll();
    }

    /**
     * Cancels the queued and running calls whose request tag equals tag.
     */
    public static void cancel(String tag) {
        OkHttpClient client = getInstance().client;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public OkHttpClient client() {
        return client;
    }

    /**
     * A copy of the current common params; the supplier's map is never handed on.
     */
    public Map<String, String> commonParams() {
        return copy(commonParam);
    }

    public Map<String, String> commonHeaders() {
        return copy(commonHeader);
    }

    public ICookieStore cookieStore() {
        return cookieStore;
    }

    private static Map<String, String> copy(ICommonParam supplier) {
        Map<String, String> result = new HashMap<>();
        Map<String, String> values = supplier == null ? null : supplier.commonParam();
        if (values != null) {
            result.putAll(values);
        }
        return result;
    }

    public static class Builder {
        private boolean cookieOpen;
        private Dns dns;
        private Interceptor tnc;
        private LogCallback log;
        private ICommonParam commonHeader;
        private ICommonParam commonParam;

        public Builder cookieOpen() {
            cookieOpen = true;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        /**
         * An application interceptor that runs after the adnet.redirect rewrite.
         */
        public Builder tnc(Interceptor tnc) {
            this.tnc = tnc;
            return this;
        }

        public Builder log(LogCallback log) {
            this.log = log;
            return this;
        }

        public Builder commonHeader(ICommonParam commonHeader) {
            this.commonHeader = commonHeader;
            return this;
        }

        public Builder commonParam(ICommonParam commonParam) {
            this.commonParam = commonParam;
            return this;
        }

        public NetClient build() {
            instance = new NetClient(this);
            return instance;
        }
    }

    /**
     * Replaces the first matching from-prefix of adnet.redirect by its to-prefix; read on every
     * request.
     */
    static class RedirectInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String redirect = System.getProperty(REDIRECT_PROPERTY);
            if (!TextUtils.isEmpty(redirect)) {
                String url = request.url().toString();
                for (String rule : redirect.split(",")) {
                    int split = rule.indexOf('=');
                    String from = split > 0 ? rule.substring(0, split).trim() : "";
                    if (!from.isEmpty() && url.startsWith(from)) {
                        String to = rule.substring(split + 1).trim();
                        request = request.newBuilder().url(to + url.substring(from.length())).build();
                        break;
                    }
                }
            }
            return chain.proceed(request);
        }
    }

    static class LogInterceptor implements Interceptor {
        private final LogCallback log;

        LogInterceptor(LogCallback log) {
            this.log = log;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            print("--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            print("<-- " + response.code() + " " + request.url());
            return response;
        }

        private void print(String line) {
            if (!log.interceptorLog(line)) {
                Log.d(log.logTag(), line);
            }
        }
    }
}
