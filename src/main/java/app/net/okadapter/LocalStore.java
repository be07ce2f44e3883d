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
 * Static facade over one shared AdNetClient; method names here do not match the delegate calls, so
 * read each body.
 */
public class LocalStore {
    /**
     * Created when the class loads; init must run before requests are built.
     */
    public static final HttpRequest delegate = new AdNetClient();

    public static void init(Context context, String appId) {
        delegate.initialize(context, appId);
    }

    public static DownloadRequest getStore(String url) {
        return delegate.newDownload(url);
    }

    public static GetRequest getCache(String url) {
        return delegate.newGet(url);
    }

    public static HeadRequest getConfig(String url) {
        return delegate.newHead(url);
    }

    public static PostRequest getSettings(String url) {
        return delegate.newPost(url);
    }

    public static TraceRequest getPrefs(String url) {
        return delegate.newTrace(url);
    }

    /**
     * Cancels every pending request; stored defaults are left as they are.
     */
    public static void clear() {
        delegate.cancelAll();
    }

    /**
     * Returns the client's default headers, not stored entries.
     */
    public static Map<String, String> getAllEntries() {
        return delegate.getDefaultHeaders();
    }

    public static Map<String, String> getAllCache() {
        return delegate.getDefaultParams();
    }

    /**
     * Cancels requests carrying this tag; it deletes no stored value.
     */
    public static void remove(String tag) {
        delegate.cancelByTag(tag);
    }

    /**
     * Sets a default request parameter; save sets a default header instead.
     */
    public static void put(String key, String value) {
        delegate.setDefaultParam(key, value);
    }

    public static void save(String key, String value) {
        delegate.setDefaultHeader(key, value);
    }
}
