/*
 * OkHttp interceptor that hands each outgoing URL to AdTncSdk for possible rewriting under the
 * stored appId, sends the resulting request down the chain, and reports the outcome back to
 * AdTncSdk. Successful responses are reported with their status code and headers. Non-2xx
 * responses and any thrown failure are reported as errors against the rewritten URL, so the SDK
 * sees the address that was actually contacted.
 */
package app.net.interceptor;

import app.common.util.log.Logger;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.bytedance.sdk.adtnc.AdTncSdk;
import com.bytedance.sdk.adtnc.sdk.model.HostIp;
import com.bytedance.sdk.adtnc.sdk.model.HttpResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets AdTncSdk rewrite each request URL per appId, then reports the outcome for every request.
 */
public class UrlRewriteInterceptor implements Interceptor {

    private String appId;

    public UrlRewriteInterceptor(String appId) {
        this.appId = appId;
    }

    private Request rewriteUrl(Chain chain) {
        Request originalRequest = chain.request();

        HttpUrl url = originalRequest.url();
        final String oldUrl = url.url().toString();
        final String newUrl = AdTncSdk.getInstance().rewriteUrl(appId, oldUrl);

        // The request is rebuilt only when the SDK returns a different string; an unchanged URL
        // keeps the original Request object.
        if (!oldUrl.equals(newUrl)) {
            Logger.log(" oldUrl = %s \n Replace \n new Url = %s", oldUrl, newUrl);
            // newBuilder(String) resolves newUrl against the old URL as a base, so a relative
            // result is also accepted.
            HttpUrl newHttpUrl = url.newBuilder(newUrl).build();
            originalRequest = originalRequest.newBuilder()
                    .url(newHttpUrl)
                    .build();
        }

        return originalRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request newRequest = rewriteUrl(chain);
        try {
            Response response = chain.proceed(newRequest);
            // A non-2xx code counts as an error and is reported with an empty IOException, yet the
            // response is still returned to the caller.
            if (response.isSuccessful()) {
                reportResponse(newRequest, response);
            } else {
                reportError(newRequest, new IOException());
            }
            return response;
        } catch (Throwable t) {
            reportError(newRequest, t);
            throw t;
        }
    }

    private void reportResponse(Request request, Response response) {
        HostIp hostIp = new HostIp(request.url().toString());
        HttpResult httpResult = new HttpResult(response.code(), toHeaderMap(response.headers()));

        AdTncSdk.getInstance().onResponse(appId, hostIp, httpResult);
    }

    private void reportError(Request request, Throwable t) {
        HostIp hostIp = new HostIp(request.url().toString());
        AdTncSdk.getInstance().onError(appId, hostIp, t);
    }

    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> result = new HashMap<>();
        if (headers == null || headers.size() <= 0) {
            return result;
        }

        // Repeated header names collapse to one entry, and the last value wins.
        for (int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.value(i));
        }
        return result;
    }
}
