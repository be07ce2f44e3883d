// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: the outcome of one call.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.Map;

/**
 * code is one of app.net.request.RequestListener's codes: 10000 success, 10001 other failure,
 * 10002 IOException, 10003 empty body, 10004 body of the wrong type, 10005 cancelled, 10006 HTTP
 * status outside 2xx.
 */
public class NetResponse<T, B extends NetBuilder> {

    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    public Map<String, String> headers;
}
