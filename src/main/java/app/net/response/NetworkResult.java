/*
 * Carries the outcome of one request: parsed data, HTTP status, server message, headers, the
 * originating builder and an internal result code from RequestListener. The private code drives
 * every query: isSuccess, isTimeout and isNetworkError compare it to fixed constants, getErrorCode
 * picks which number to expose, and getMessage maps it to text with defaultMessage as the
 * fallback. setError switches the result to code 10007 and records an SDK-level error code,
 * message and log id.
 */
package app.net.response;

import android.text.TextUtils;

import app.net.request.RequestBuilder;
import app.net.request.RequestListener;

import java.util.Map;

public class NetworkResult<T, R extends RequestBuilder> {

    public String url;
    private int code;
    private String defaultMessage;
    public T data;
    public int statusCode;
    public String serverMessage;
    public Throwable error;
    public int errorCode; //Used for 10007
    public String errorMessage; //Used for 10007
    public Map<String, String> headers;
    public R request;

    /**
     * logId and timestamp are not set by the constructor; logId is filled only by setError.
     */
    public String logId;
    public long timestamp;

    public NetworkResult(T data, int statusCode, String serverMessage,
                         String sourceUrl, int code, String defaultMessage,
                         Throwable ex, Map<String, String> headers, R request) {
        this.data = data;
        this.code = code;
        this.defaultMessage = defaultMessage;
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
        this.url = sourceUrl;
        this.error = ex;
        this.headers = headers;
        this.request = request;
    }

    /**
     * Overwrites whatever code the constructor set, so a result built as a success reports
     * isSuccess() false afterwards; returns this for chaining.
     */
    public NetworkResult setError(int errCode, String errMsg, String logId) {
        this.code = RequestListener.CODE_FAILED_10007;
        this.errorCode = errCode;
        this.errorMessage = errMsg;
        this.logId = logId;
        return this;
    }

    /**
     * For example, code 10006 with statusCode 504 returns 504, code 10007 returns errorCode, and
     * code 10002 returns 10002 itself.
     */
    public int getErrorCode() {
        if (code == RequestListener.CODE_FAILED_10007) {
            return errorCode;
        } else if (code == RequestListener.CODE_FAILED_10006) {
            return statusCode;
        } else {
            return code;
        }
    }

    public String getHeader(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (headers != null) {
            return headers.get(key);
        }

        return null;
    }

    public boolean isTimeout(){
       return code == RequestListener.CODE_FAILED_10006;
    }

    public boolean isNetworkError(){
       return code == RequestListener.CODE_FAILED_10007;
    }

    public boolean isSuccess(){
        return code == RequestListener.CODE_SUCCESS;
    }

    /**
     * Codes without a branch fall back to defaultMessage; for 10006 and 10007 a non-empty server
     * or error message takes precedence over the built-in text.
     */
    public String getMessage() {
        String message = null;
        if (code == RequestListener.CODE_SUCCESS) {
            message =  "success";
        } else if (code == RequestListener.CODE_FAILED_10007) {
            if (TextUtils.isEmpty(errorMessage)) {
                message =  RequestListener.MSG_FAILED_10007;
            } else {
                message =  errorMessage;
            }
        } else if (code == RequestListener.CODE_FAILED_10006) {
            if (TextUtils.isEmpty(serverMessage)) {
                message = RequestListener.MSG_FAILED_10006;
            } else {
                message = serverMessage;
            }
        } else if (code == RequestListener.CODE_NETWORK_EXCEPTION) {
            message = RequestListener.MSG_NETWORK_EXCEPTION;
        } else if (code == RequestListener.CODE_FAILED_10001) {
            message = RequestListener.MSG_FAILED_10001;
        } else if (code == RequestListener.CODE_FAILED_10003) {
            message = RequestListener.MSG_FAILED_10003;
        } else if (code == RequestListener.CODE_FAILED_10004) {
            message = RequestListener.MSG_FAILED_10004;
        } else if (code == RequestListener.CODE_FAILED_10005) {
            message = RequestListener.MSG_FAILED_10005;
        }

        if (TextUtils.isEmpty(message)) {
            return defaultMessage;
        } else {
            return message;
        }
    }
}
