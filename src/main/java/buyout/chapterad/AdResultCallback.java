/*
 * Callback through which a reward-ad attempt reports its result code and message.
 */
package buyout.chapterad;

//广告结果的回调
public interface AdResultCallback {
    void onAdResult(int result, String message);
}
