/*
 * Adapts the app's HttpRequest API onto the NetClient library. Each newX method creates a fresh
 * library builder for one HTTP verb and wraps it in an adapter from this package that holds this
 * client. The Trace*Callback classes later turn library responses into NetworkResult objects
 * through toResult, toRawResult and the notifyJson methods here. initialize sets up the TNC and
 * DNS SDK singletons, then builds NetClient with the DNS, URL rewriting, logging and common header
 * and parameter callbacks. Default headers and parameters live in the static CommonParams maps,
 * which those callbacks hand to NetClient.
 */
package app.net.okadapter;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adtnc.AdTncSdk;
import com.bytedance.sdk.adtnc.sdk.env.AdEnvironment;
import com.bytedance.sdk.dns.AdDnsSdk;
import com.bytedance.sdk.dns.depend.api.DnsDepend;
import okhttp3.MediaType;
import okhttp3.Response;

import app.common.util.NetworkUtils;
import app.net.dns.CachedDns;
import app.net.interceptor.UrlRewriteInterceptor;
import app.net.request.HeadRequest;
import app.net.request.HttpRequest;
import app.net.request.PostRequest;
import app.net.request.RequestBuilder;
import app.net.request.RequestListener;
import app.net.request.TraceRequest;
import app.net.response.FilePart;
import app.net.response.NetworkResult;
import app.net.response.ResponseWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AdNetClient extends HttpRequest
{
    @Override
    public PostRequest newPost(String url) {
        // Each call builds a new OkPostBuilder, so requests never share builder state; the caller
        // gets whatever setUrlValue returns.
        OkPostBuilder builder = NetClient.post();
        PostAdapter adapter = new PostAdapter(this, builder);
        return adapter.setUrlValue(url);
    }

    @Override
    public app.net.request.GetRequest newGet(String url) {
        OkGetBuilder builder = NetClient.get();
        // GetRequest here is this package's adapter class, returned as the
        // app.net.request.GetRequest type; DownloadRequest below follows the same pattern.
        GetRequest adapter = new GetRequest(this, builder);
        return adapter.setUrl(url);
    }

    @Override
    public TraceRequest newTrace(String url) {
        OkTraceBuilder builder = NetClient.trace();
        TraceAdapter adapter = new TraceAdapter(this, builder);
        return adapter.setUrl(url);
    }

    @Override
    public HeadRequest newHead(String url) {
        OkHeadBuilder builder = NetClient.head();
        HeadAdapter adapter = new HeadAdapter(this, builder);
        return adapter.setUrl(url);
    }

    @Override
    public app.net.request.DownloadRequest newDownload(String url) {
        OkDownloadBuilder builder = NetClient.download();
        DownloadRequest adapter = new DownloadRequest(this, builder);
        return adapter.setUrl(url);
    }

    @Override
    public void initialize(Context context, String appId) {
        // Reports the context and appId captured from the arguments, a fixed list of server hosts,
        // debug true and platform code 0.
        AdEnvironment environment = new AdEnvironment() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getAppId() {
                return appId;
            }

            @Override
            public String[] getDnsServers() {
                return new String[]{"dm.toutiao.com","dm-hl.toutiao.com","dm-lq.toutiao.com"};
            }

            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public int getPlatformCode() {
                return 0;
            }
        };
        // The TNC and DNS SDKs are initialised before NetClient is built; CachedDns and
        // UrlRewriteInterceptor each receive the same appId.
        AdTncSdk.getInstance().init(environment);
        AdDnsSdk.getInstance().init(new DnsDepend() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getId() {
                return appId;
            }

            @Override
            public String[] getConfigServers() {
                return new String[]{
                        "dig.bdurl.net"
                };
            }

            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public String[] getPreloadHosts() {
                return new String[0];
            }
        });
        // Uses the application context so NetClient keeps no reference to a shorter-lived Context
        // such as an Activity; cookies are enabled and the log callback reports isOpen false.
        NetClient.init(context.getApplicationContext()).cookieOpen()
                .dns(new CachedDns(appId)).tnc(new UrlRewriteInterceptor(appId))
                .log(new LogCallback() {
                    @Override
                    public boolean interceptorLog(String subTag) {
                        return false;
                    }

                    @Override
                    public String logTag() {
                        return "SSRetrofit";
                    }

                    @Override
                    public boolean isOpen() {
                        return false;
                    }
                })
                .commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        return CommonParams.getHeaders();
                    }
                })//添加公共头部
                .commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        return CommonParams.getParams();
                    }
                })//添加公共参数
                .build();
    }


    /**
     * Builds a failure result for the listener, with the timestamp in local seconds (5,500 ms
     * gives 5). With a body, the error is first set to -1 with the raw body as message; if the
     * body parses and holds a data object, its error_code, error_msg and logid replace those,
     * defaulting to -1, the current message and an empty string. A body that is not JSON or has no
     * data object throws inside the try, so the -1 error stays. A null listener means nothing is
     * built.
     */
    final <R extends RequestBuilder, R1 extends NetBuilder> void notifyJsonFailure(R builder, NetResponse<JSONObject, R1> response, RequestListener<JSONObject, R> listener) {
        if (listener != null) {
            NetworkResult<JSONObject, R> result = toResult(builder, response);
            result.timestamp = System.currentTimeMillis() / 1000;
            if (!TextUtils.isEmpty(response.httpBody)) {
                result.setError(-1, response.httpBody, "");
                try {
                    // error details are nested under "data"
                    JSONObject json = new JSONObject(response.httpBody);
                    json = json.optJSONObject("data");
                    result.setError(json.optInt("error_code", -1),
                            json.optString("error_msg", result.getMessage()),
                            json.optString("logid", ""));
                } catch (Throwable e) {
                }
                listener.onFailure(builder, result);
            } else {
                listener.onFailure(builder, result);
            }
        }
    }

    /**
     * Only reports onSuccess when the JSON's message field is exactly "success"; any other value,
     * including a missing one, goes to onFailure with the same error extraction, read from the
     * already parsed response.data. The timestamp prefers the body's server_timestamp over local
     * seconds.
     */
    final <R extends RequestBuilder, R1 extends NetBuilder> void notifyJsonResult(R builder, NetResponse<JSONObject, R1> response, RequestListener<JSONObject, R> listener) {
        if (listener != null) {
            NetworkResult<JSONObject, R> result = toResult(builder, response);
            result.timestamp = response.data.optLong("server_timestamp", System.currentTimeMillis() / 1000);
            if ("success".equals(response.data.optString("message"))) {
                listener.onSuccess(builder, result);
            } else {
                result.setError(-1, response.httpBody, "");
                try {
                    JSONObject json = response.data.optJSONObject("data");
                    result.setError(json.optInt("error_code", -1),
                            json.optString("error_msg", result.getMessage()),
                            json.optString("logid", ""));
                } catch (Throwable e) {
                }
                listener.onFailure(builder, result);
            }
        }
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Reads through the NetClient singleton, so it reflects what NetClient holds after
        // initialize rather than the CommonParams maps directly.
        return NetClient.getInstance().commonParams();
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public void setDefaultParam(String key, String value) {
        // Writes to the map the commonParam callback copies, so the value applies to requests
        // made after this call.
        CommonParams.putParam(key, value);
    }

    @Override
    public void setDefaultHeader(String key, String value) {
        CommonParams.putHeader(key, value);
    }

    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void cancelByTag(String tag) {
        NetClient.cancel(tag);
    }

    <R extends RequestBuilder, R1 extends NetBuilder> NetworkResult<ResponseWrapper, R> toRawResult(R builder, NetResponse<Response, R1> response) {
        // Wraps the OkHttp Response in a ResponseWrapper as the result's data; status, body, error
        // fields, headers and the app-side builder are copied unchanged.
        return new NetworkResult<>(new ResponseWrapper(response.data), response.httpCode, response.httpMessage,
                response.httpBody, response.code,
                response.message, response.error,
                response.headers, builder);
    }

    <R extends RequestBuilder, T, R1 extends NetBuilder> NetworkResult<T, R> toResult(R builder, NetResponse<T, R1> response) {
        // Same field mapping as toRawResult, but response.data is kept as is, so T is whatever the
        // callback's NetResponse carried.
        return new NetworkResult<>(response.data, response.httpCode, response.httpMessage,
                response.httpBody, response.code,
                response.message, response.error,
                response.headers, builder);
    }

    /**
     * Returns null for a null type, an empty string form, or any exception thrown by
     * FilePart.ContentType.parse.
     */
    FilePart.ContentType parseMediaType(MediaType type) {
        try {
            if (type == null || TextUtils.isEmpty(type.toString())) {
                return null;
            }
            return FilePart.ContentType.parse(type.toString());
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * Static, so defaults are shared by every AdNetClient instance; all four accessors are
     * synchronized on the class.
     */
    private static class CommonParams {
        private static final Map<String, String> headers = new HashMap<>(), params = new HashMap<>();

        synchronized static Map<String, String> getParams() {
            // Each call overwrites ac and timestamp (milliseconds, as a string), so putParam
            // values for those two keys do not survive; a copy is returned so callers can't alter
            // the stored map.
            params.put("ac", NetworkUtils.getAccessType());
            params.put("timestamp", System.currentTimeMillis()+"");
            return new HashMap<>(params);
        }

        synchronized static Map<String, String> getHeaders() {
            // Returns the shared map itself, not a copy, so later putHeader calls show up in it.
            return headers;
        }

        synchronized static void putParam(String key, String value) {
            params.put(key, value);
        }

        synchronized static void putHeader(String key, String value) {
            headers.put(key, value);
        }
    }
}
