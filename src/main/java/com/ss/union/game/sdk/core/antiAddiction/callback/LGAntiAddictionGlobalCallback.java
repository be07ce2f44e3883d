/*
 * Callback that receives the result when anti-addiction is triggered.
 */
package com.ss.union.game.sdk.core.antiAddiction.callback;

import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;

public interface LGAntiAddictionGlobalCallback {
    public void onTriggerAntiAddiction(LGAntiAddictionGlobalResult result);
}
