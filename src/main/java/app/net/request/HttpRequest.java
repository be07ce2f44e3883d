/*
 * Abstract entry point of the network layer: it is initialized with a context and appId, holds
 * default headers and parameters shared by requests, creates a builder for each request kind from
 * a URL, and cancels requests by tag or all at once.
 */
package app.net.request;

import android.content.Context;

import java.util.Map;

public abstract class HttpRequest {

    public abstract void initialize(Context context, String appId);

    public abstract void setDefaultHeader(String key, String value);

    public abstract Map<String, String> getDefaultHeaders();

    public abstract void setDefaultParam(String key, String value);

    public abstract Map<String, String> getDefaultParams();

    public abstract DownloadRequest newDownload(String url);

    public abstract GetRequest newGet(String url);

    public abstract PostRequest newPost(String url);

    public abstract HeadRequest newHead(String url);

    public abstract TraceRequest newTrace(String url);

    public abstract void cancelByTag(String tag);

    public abstract void cancelAll();
}
