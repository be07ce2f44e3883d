package com.bytedance.sdk.dns.api;

import com.bytedance.sdk.dns.config.DnsConfig;

/**
 * 描述：DNS数据单独抽象出来的回调
 */
public interface DnsConfigCallback {

    /**
     * host 和 config 中的host填充就会相同，所以这里可以忽略config中的host
     */
    void onConfigLoaded(String host, DnsConfig config);

}
