/*
 * Callback reporting SDK initialization: code 0 when a configuration arrives, otherwise the
 * failure code and message.
 */
package buyout.chapterad;

//SDK初始化的回调
public interface InitCallback {
    void onInitResult(int result, String message);
}
