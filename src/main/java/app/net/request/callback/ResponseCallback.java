/*
 * Minimal callback taking either a parsed response or an error code with message.
 */
package app.net.request.callback;

public interface ResponseCallback<T> {
    void onResponse(T response);
    void onError(int code, String msg);
}
