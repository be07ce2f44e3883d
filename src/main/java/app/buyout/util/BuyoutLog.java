/*
 * Sends each message to the shared Logger under the BuyoutSDK tag.
 */
package app.buyout.util;

import app.common.util.log.Logger;

public final class BuyoutLog {

    private static final String TAG = "BuyoutSDK";

    public static void log(String msg) {
        Logger.log(TAG, msg);
    }
}
