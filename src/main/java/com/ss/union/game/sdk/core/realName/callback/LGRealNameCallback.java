/*
 * Receives real-name results: an error code and message, or verification and adult flags.
 */
package com.ss.union.game.sdk.core.realName.callback;

// 防沉迷回调
public interface LGRealNameCallback {
	void onFail(int errorCode, String errorMessage);
	void onSuccess(boolean realNameDone, boolean isAdult);
}
