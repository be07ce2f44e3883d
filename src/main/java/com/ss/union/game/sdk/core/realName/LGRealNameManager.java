package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;

/**
 * The real-name manager the game receives from the SDK.
 */
public interface LGRealNameManager {
	/**
	 * Receives the result each time the anti-addiction window is confirmed.
	 */
	void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback);
}
