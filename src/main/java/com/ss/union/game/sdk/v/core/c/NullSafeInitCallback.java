package com.ss.union.game.sdk.v.core.c;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Turns null strings into empty strings before forwarding, so receivers never see null; a null
 * wrapped callback is skipped.
 */
class NullSafeInitCallback implements LGSdkInitCallback {
    LGSdkInitCallback callback;

    NullSafeInitCallback(LGSdkInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitFailed(int errorCode, String errorMsg) {
        if (errorMsg == null) {
            errorMsg = "";
        }

        // Read into a local once so the null check and the call use the same reference.
        LGSdkInitCallback cb = callback;
        if (cb != null) {
            cb.onInitFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onInitSuccess(String host, String oaid, String token, String uuid) {
        if (host == null) {
            host = "";
        }

        if (oaid == null) {
            oaid = "";
        }

        if (token == null) {
            token = "";
        }
        if(uuid == null){
            uuid = "";
        }

        LGSdkInitCallback cb = callback;
        if (cb != null) {
            cb.onInitSuccess(host, oaid, token, uuid);
        }
    }
}
