package com.bytedance.sdk.dns.api;

import com.bytedance.sdk.dns.depend.api.DnsDepend;

import java.net.InetAddress;
import java.util.List;

/**
 * 描述：DNS的基础接口
 */
public interface DnsResolver {

    /**
     * 初始化
     */
    DnsResolver init(DnsDepend depend);

    /**
     * 获取指定host的IP地址
     */
    List<InetAddress> lookup(String host);

    /**
     * 预先加载
     */
    void preLoad(String[] hosts);

}
