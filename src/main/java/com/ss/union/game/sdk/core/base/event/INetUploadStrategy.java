/*
 * Declares the upload contract and its shared constants: the event endpoint path, payload field
 * names, result codes and upload limits, with handle as the single entry point.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.base.constant.LGUris;

/**
 * 统计网络上传策略接口
 */
public interface INetUploadStrategy {

    /* 请求路由 */
    String APP_EVENT_LOG_URL = LGUris.path("/game_sdk/log/");

    /* 日志fields */
    String KEY_MAGIC = "magic_tag";
    String KEY_HEADER = "header";
    String KEY_EVENT = "event";

    /* 请求结果代码定义 */
    int RESULT_SEND_OK = 0;
    int RESULT_HEADER_NOT_READY = -199;
    int RESULT_NO_NETWORK = -200;
    int RESULT_NO_EVENT = -201;

    /* 日志上传策略 */
    int MAX_SINGLE_UPLOAD_EVENT_SIZE = 200;
    int MAX_CONCURRENT_REQUEST_SIZE = 5;
    int MAX_UPLOAD_RETRY_TIMES = 1;

    int handle();

}
