/*
 * Starts the core SDK and, once it reports success, runs follow-up setup before telling listeners.
 * init passes LGSDKCore a NullSafeInitCallback, so the strings that reach this class are never
 * null. On success, one task sets up the optional modules through reflection, then the ad module,
 * then calls the direct callback, then every callback queued with addCallback. The queue and the
 * initialized flag are shared state guarded by the class lock. Each notification empties the
 * queue, so a callback added afterwards waits for the next notification.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import app.buyout.config.BuyoutConfigLoader;
import app.common.util.ThreadUtils;
import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

import java.util.ArrayList;
import java.util.List;

public class SdkInitManager {

    /**
     * The buyout component is loaded by class name, so startup still works when that class is
     * absent. A ReflectException is logged and the config fetch below still runs.
     */
    private static void initOptionalModules(Context context) {
        try {
            Reflect.onClass("com.ss.union.game.sdk.v.buyout.VGameBuyout")
                    .call("simpleInitBuyoutSDK", new Object[]{context});
        } catch (ReflectException e) {
            Logger.log("No Buyout component is connected...");
            e.printStackTrace();
        }
        try {
            BuyoutConfigLoader.fetchConfig(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Throwable rather than only ReflectException, so any failure inside the ad module's
     * init, errors included, is logged and does not stop the success path.
     */
    private static void initAd(Context context) {
        try {
            Logger.log("init VAd start");
            Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd")
                    .call("init", new Object[]{context});
            Logger.log("init VAd end");
        } catch (Throwable t) {
            Logger.log("init VAd exception " + t.getMessage());
        }
    }

    /**
     * Only the static synchronized methods touch this list, so access to it is serialized on the
     * class lock.
     */
    private static List<LGSdkInitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Only notifySuccess sets this, and nothing sets it back to false.
     */
    private static volatile boolean initialized = false;


    public static synchronized void init(final Context context, final LGSdkInitCallback callback) {
        LGSDKCore.init(context, new NullSafeInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitFailed(int errorCode, String errorMsg) {
                // The callback passed to init hears about the failure before any queued callbacks
                // do.
                if (callback != null) {
                    callback.onInitFailed(errorCode, errorMsg);
                }
                notifyFailure(errorCode, errorMsg);
            }

            @Override
            public void onInitSuccess(final String did, final String iid, final String ssid, final String uuid) {
                // Module setup, the direct callback and the queued callbacks run in that order
                // inside the single Runnable given to ThreadUtils.execute.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the application context, so the modules do not keep a reference
                        // to an activity context that may have been passed to init.
                        initOptionalModules(context.getApplicationContext());
                        initAd(context.getApplicationContext());
                        if (callback != null) {
                            callback.onInitSuccess(did, iid, ssid, uuid);
                        }
                        notifySuccess(did, iid, ssid, uuid);
                    }
                });
            }
        }));
    }


    public static synchronized void addCallback(LGSdkInitCallback callback) {
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Copies the queue to an array and clears it before calling out. A callback can therefore call
     * addCallback without disturbing the loop, and each queued callback fires at most once.
     */
    public static synchronized void notifyFailure(int code, String msg) {
        Logger.log("SDK init failed code = " + code + " msg = " + msg);
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            LGSdkInitCallback[] arr = new LGSdkInitCallback[pendingCallbacks.size()];
            arr = pendingCallbacks.toArray(arr);
            pendingCallbacks.clear();
            for (LGSdkInitCallback c : arr) {
                if (c != null) {
                    c.onInitFailed(code, msg);
                }
            }
        }
    }

    /**
     * Uses the same drain-then-call pattern as notifyFailure. initialized is set before any
     * callback runs, so a callback that checks isInitialized already sees true.
     */
    private static synchronized void notifySuccess(String did, String iid, String ssid, String uuid) {
        Logger.log("sdk init success");
        initialized = true;
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            LGSdkInitCallback[] arr = new LGSdkInitCallback[pendingCallbacks.size()];
            arr = pendingCallbacks.toArray(arr);
            pendingCallbacks.clear();
            for (LGSdkInitCallback c : arr) {
                if (c != null) {
                    c.onInitSuccess(did, iid, ssid, uuid);
                }
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
