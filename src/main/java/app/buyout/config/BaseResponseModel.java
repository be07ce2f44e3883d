/*
 * Holds the fields every server reply shares: code, timestamp, message and trace id. Subclasses
 * such as the config reply add their own data; success depends only on the code.
 */
package app.buyout.config;

/**
 * 该类为请求接口返回的基类
 *
 */
public class BaseResponseModel {
    /**
     * Only a code of 0 counts as success; any other value makes isSuccess false and isError true.
     */
    public static final int CODE_OK = 0;

    private int code;//返回码, 0:成功
    private int timestamp;//时间戳
    private String message;//信息
    private String traceId;//trace_id

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isError() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == CODE_OK;
    }

    @Override
    public String toString() {
        // The trace id is printed under the label trace_id, so log output matches the server's key
        // name.
        return "BaseResponseModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                ", trace_id='" + traceId + '\'' +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
