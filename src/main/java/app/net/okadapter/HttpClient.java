package app.net.okadapter;

import android.content.Context;

import app.net.request.DownloadRequest;
import app.net.request.GetRequest;
import app.net.request.HeadRequest;
import app.net.request.HttpRequest;
import app.net.request.PostRequest;
import app.net.request.TraceRequest;

import java.util.Map;

/**
 * Static facade over one shared AdNetClient: builds requests per HTTP method and sets the client's
 * default headers and parameters.
 */
public class HttpClient {
    /**
     * Created when the class loads; init must run before requests are built.
     */
    public static final HttpRequest delegate = new AdNetClient();

    public static void init(Context context, String appId) {
        // Calling init again passes the new values to the same shared client. The field is final,
        // so no new client is made.
        delegate.initialize(context, appId);
    }

    public static DownloadRequest download(String url) {
        // Every factory only forwards to the one shared client. The facade itself holds no
        // per-request state.
        return delegate.newDownload(url);
    }

    public static GetRequest get(String url) {
        return delegate.newGet(url);
    }

    public static HeadRequest head(String url) {
        return delegate.newHead(url);
    }

    public static PostRequest post(String url) {
        return delegate.newPost(url);
    }

    public static TraceRequest trace(String url) {
        return delegate.newTrace(url);
    }

    /**
     * Cancels every pending request; the defaults are left as they are.
     */
    public static void cancelAll() {
        delegate.cancelAll();
    }

    public static Map<String, String> getDefaultHeaders() {
        return delegate.getDefaultHeaders();
    }

    public static Map<String, String> getDefaultParams() {
        return delegate.getDefaultParams();
    }

    /**
     * Cancels requests carrying this tag.
     */
    public static void cancelByTag(String tag) {
        // How tags are matched is left to the shared client.
        delegate.cancelByTag(tag);
    }

    public static void setDefaultParam(String key, String value) {
        // Defaults live on the shared client, so a change here affects every caller of this
        // facade.
        delegate.setDefaultParam(key, value);
    }

    public static void setDefaultHeader(String key, String value) {
        delegate.setDefaultHeader(key, value);
    }
}
