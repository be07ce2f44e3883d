/*
 * A pluggable transport for config-server fetches. The depend instance is passed in so that
 * implementations can read its settings.
 */
package com.bytedance.sdk.dns.depend.api;

import java.util.Map;

/**
 * 描述：向配置服务器发起 GET 请求，返回响应内容，失败时抛出异常
 */
public interface HttpRequester {

    String request(DnsDepend depend, String url, Map<String, String> headers) throws Exception;
}
