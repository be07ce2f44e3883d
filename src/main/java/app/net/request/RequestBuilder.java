/*
 * Defines the fluent contract shared by every request builder: URL, method, tag, timeouts in
 * seconds, headers, query parameters, and switches for common headers and parameters. A request
 * completes either asynchronously through one of the set…Listener methods, each choosing how the
 * body is parsed, or synchronously through the as… methods, which return a NetworkResult typed the
 * same way.
 */
package app.net.request;

import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * @noinspection rawtypes
 */
public interface RequestBuilder<T extends RequestBuilder> {

    /**
     * Concrete builders return a fixed verb such as "GET"; DownloadRequest returns "DOWNLOAD",
     * which is not an HTTP method name.
     */
    public String getMethod();

    public T setWriteTimeout(int seconds);

    public T setUrl(String url);

    public String getUrl();

    public T setTag(Object tag);

    public Object getTag();

    public T setAllowResponseNull(boolean allow);

    public T setReadTimeout(int seconds);

    public T setConnTimeout(int seconds);

    public T addHeader(String key, String value);

    public Map<String, String> getHeaders();

    public T addQueryParam(String key, String value);

    public Map<String, String> getParams();

    public T setCommonParamEnabled(boolean enable);

    public boolean isCommonHeaderEnabled();

    public T setCommonHeaderEnabled(boolean enable);

    public boolean isCommonParamEnabled();

    public void setStringListener(RequestListener<String, T> listener);

    public void setJsonListener(RequestListener<JSONObject, T> listener);

    public void setJsonObjectListener(RequestListener<JSONObject, T> listener);

    public void setJsonArrayListener(RequestListener<JSONArray, T> listener);

    public void setResponseListener(RequestListener<ResponseWrapper, T> listener);

    public NetworkResult<String, T> asString();

    public NetworkResult<JSONObject, T> asJsonObject();

    public NetworkResult<JSONArray, T> asJsonArray();

    public NetworkResult<ResponseWrapper, T> asResponse();
}
