package app.ad.callback;

import android.os.RemoteException;

import app.ad.IAdRemote.IAdResultListener.AdResultStub;
import app.ad.AdSdkHolder;

/**
 * Binder-side listener for ad results; status callbacks are forwarded unchanged to the AdSdkHolder
 * singleton, while generic events are ignored.
 */
public class AdResultCallback extends AdResultStub {

    @Override
    public void onAdEvent(int intArg, long longArg, boolean boolArg, float floatArg, double doubleArg, String stringArg) throws RemoteException {
    }

    @Override
    public void onAdResult(int statusCode, String message) throws RemoteException {
        // Built but never logged or used.
        final String logMsg = "notifyADResult " + statusCode + " " + message;
        AdSdkHolder.getInstance().onAdResult(statusCode, message);
    }

    @Override
    public void onAdResultWithData(int statusCode, String message, String data) throws RemoteException {
        AdSdkHolder.getInstance().onAdResultWithData(statusCode, message, data);
    }
}
