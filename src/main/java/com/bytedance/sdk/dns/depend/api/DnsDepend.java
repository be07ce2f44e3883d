package com.bytedance.sdk.dns.depend.api;

import android.content.Context;

/**
 * 描述：接入方提供的依赖，id 和 Context 不能为空
 */
public abstract class DnsDepend {

    public abstract Context getContext();

    /**
     * 接入方标识，区分不同的解析实例
     */
    public abstract String getId();

    public abstract boolean isDebug();

    /**
     * 初始化时预先解析的域名
     */
    public abstract String[] getPreloadHosts();

    /**
     * 配置服务器域名，请求 https://{server}/q
     */
    public abstract String[] getConfigServers();

    /**
     * 自定义请求实现，返回 null 时使用默认实现
     */
    public HttpRequester getHttpRequester() {
        return null;
    }

    /**
     * 查询参数 f，0 到 2 之外的值不发送
     */
    public int getQueryFlag() {
        // The default -1 is outside 0 to 2, so by default the f parameter is not sent.
        return -1;
    }
}
