/*
 * Pairs an error code with a message. It holds fixed code and text constants, a per-instance table
 * mapping each known code to its text, and getErrMsg, which resolves the message to show.
 */
package com.ss.union.game.sdk.core.errors;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误类型定义
 */
public class ErrorMessages {
    public static final int ERRNO_SUCCESS = 0;
    public static final String ERRMSG_SUCCESS = "成功";

    public static final int ERRNO_USER_CANCEL = -1004;
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";

    public static final int ERRNO_UNKNOWN = -202;
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";

    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";

    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";

    private String errMsg;
    private String sucMsg;

    protected Map<Integer, String> map;
    {
        map = new HashMap<>();
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }
    private int errno;

    /**
     * Non-empty custom text wins. Otherwise the table is consulted, and an unknown code falls back
     * to ERRMSG_UNKNOWN. For example, errno -999 yields the system-error text, while an unset
     * errno of 0 yields ERRMSG_SUCCESS.
     */
    public String getErrMsg() {
        // 允许设置自定义提示语
        return !TextUtils.isEmpty(errMsg) ? errMsg : (map.get(errno) == null ? ERRMSG_UNKNOWN : map.get(errno));
    }

    public int getErrNo() {
        return errno;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }

}
