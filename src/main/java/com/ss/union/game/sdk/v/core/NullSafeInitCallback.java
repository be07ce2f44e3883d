/*
 * Decorates an init callback so that the wrapped callback never sees null strings: each null
 * argument becomes "" before it is forwarded, and a null wrapped callback turns both methods into
 * no-ops.
 */
package com.ss.union.game.sdk.v.core;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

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

        // The field is read once into a local, so the null check and the call use the same
        // reference even if the field is reassigned in between.
        LGSdkInitCallback cb = callback;
        if (cb != null) {
            cb.onInitFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onInitSuccess(String did, String iid, String ssid, String uuid) {
        if (did == null) {
            did = "";
        }

        if (iid == null) {
            iid = "";
        }

        if (ssid == null) {
            ssid = "";
        }
        if(uuid == null){
            uuid = "";
        }

        LGSdkInitCallback cb = callback;
        if (cb != null) {
            cb.onInitSuccess(did, iid, ssid, uuid);
        }
    }
}
