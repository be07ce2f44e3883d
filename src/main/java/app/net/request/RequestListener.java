package app.net.request;

import app.net.response.NetworkResult;

/**
 * Listener for request events; every hook is a no-op, so subclasses override only what they need.
 */
public abstract class RequestListener<T, R extends RequestBuilder> {

    /**
     * These codes are the values NetworkResult compares against to choose its message and error
     * code.
     */
    public static final int CODE_SUCCESS = 10000;
    public static final String MSG_SUCCESS = "网络请求成功";

    public static final int CODE_FAILED_10001 = 10001;
    public static final String MSG_FAILED_10001 = "网络请求失败，请重试(10001)";

    public static final int CODE_NETWORK_EXCEPTION = 10002;
    public static final String MSG_NETWORK_EXCEPTION = "网络异常，请保持网络连接畅通，再重新操作";

    public static final int CODE_FAILED_10003 = 10003;
    public static final String MSG_FAILED_10003 = "网络请求失败，请重试(10003)";

    public static final int CODE_FAILED_10004 = 10004;
    public static final String MSG_FAILED_10004 = "网络请求失败，请重试(10004)";

    public static final int CODE_FAILED_10005 = 10005;
    public static final String MSG_FAILED_10005 = "网络请求失败，请重试(10005)";

    public static final int CODE_FAILED_10006 = 10006;
    public static final String MSG_FAILED_10006 = "网络请求失败，请重试(10006)";

    /**
     * The message text shows a different number than the constant; getMessage returns this text
     * unchanged when no error message is set.
     */
    public static final int CODE_FAILED_10007 = 10007;
    public static final String MSG_FAILED_10007 = "网络请求失败，请重试(100017)";

    /**
     * On request started
     * @param request   the request involved.
     */
    public void onStart(final R request) {

    }

    /**
     * Call back on request progress changed
     * @param request   the request involved.
     * @param progressRate the progress rate.
     * @param currentSize the current received or uploading size.
     * @param totalSize the total size to upload or download.
     */
    public void onProgress(final R request, final float progressRate, final float currentSize, final float totalSize) {

    }

    /**
     * Call back on request success.
     * @param request       the request involved.
     * @param networkResult the network result.
     */
    public void onSuccess(final R request, final NetworkResult<T,R> networkResult) {

    }

    /**
     * Call back on request finished.
     * @param request       the request involved.
     */
    public void onFinish(final R request) {

    }

    /**
     * Call back on request failure.
     * @param request       the request involved.
     * @param networkResult the network result.
     */
    public void onFailure(final R request, final NetworkResult<T,R> networkResult) {

    }
}
