package app.net.interceptor;

import app.common.util.log.Logger;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Headers;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.HttpUrl;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Interceptor;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Request;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Response;
import com.bytedance.sdk.adtnc.a_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a_2 rewrite each request URL per appId, then reports the outcome for every request.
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
        // Any difference from the original URL, even a small one, replaces the request URL.
        final String newUrl = a_2.a().a(appId, oldUrl);

        if (!oldUrl.equals(newUrl)) {
            Logger.log(" oldUrl = %s \n Replace \n new Url = %s", oldUrl, newUrl);
            // newBuilder(newUrl) resolves against the current URL, so a relative result is
            // accepted.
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
            // Non-2xx responses are reported as errors with an empty IOException, yet are still
            // returned to the caller.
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
        com.bytedance.sdk.adtnc.sdk.a.a_2 hostIp = new com.bytedance.sdk.adtnc.sdk.a.a_2(request.url().toString());
        com.bytedance.sdk.adtnc.sdk.a.b_2 httpResult = new com.bytedance.sdk.adtnc.sdk.a.b_2(response.code(), toHeaderMap(response.headers()));

        a_2.a().a(appId, hostIp, httpResult);
    }

    private void reportError(Request request, Throwable t) {
        com.bytedance.sdk.adtnc.sdk.a.a_2 hostIp = new com.bytedance.sdk.adtnc.sdk.a.a_2(request.url().toString());
        a_2.a().a(appId, hostIp, t);
    }

    /**
     * Header names repeated in the response keep only the last value; empty or null headers give
     * an empty map.
     */
    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> result = new HashMap<>();
        if (headers == null || headers.size() <= 0) {
            return result;
        }

        for (int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.value(i));
        }
        return result;
    }
}
