/*
 * Receives results from the ad service's callback stub and passes them to the AdSdkHolder
 * singleton. Two-value messages go to dispatchAdResult and three-value ones to handleInitResult.
 */
package app.ad.callback;

import android.os.RemoteException;

import buyout.chapterad.AdSdkHolder;
import buyout.chapterad.ChapterAdService;

public class AdResultCallback extends ChapterAdService.AdResultStub {

    /**
     * Calls that carry typed values are accepted but ignored, so all their arguments are dropped.
     */
    @Override
    public void sendTyped(int intArg, long longArg, boolean boolArg, float floatArg, double doubleArg, String stringArg) throws RemoteException {
    }

    @Override
    public void sendMessage(int statusCode, String message) throws RemoteException {
        final String logMsg = "notifyADResult " + statusCode + " " + message;
        AdSdkHolder.getInstance().dispatchAdResult(statusCode, message);
    }

    @Override
    public void sendPair(int statusCode, String message, String data) throws RemoteException {
        AdSdkHolder.getInstance().handleInitResult(statusCode, message, data);
    }
}
