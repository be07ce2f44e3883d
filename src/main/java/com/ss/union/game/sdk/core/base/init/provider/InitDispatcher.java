/*
 * Drives SDK start-up through two TaskChains: a startup chain that startInit launches from the
 * content provider, and a full chain that doInit launches when a caller invokes init. All state is
 * static and every method is synchronized on the class. If init arrives while the startup chain is
 * still marked as running, it only sets retryPending; resetAndRetry later clears initStarted and
 * runs the deferred doInit. Results from the full chain reach notifySuccess or notifyFailure,
 * which tell every callback added through addCallback and the accepted init caller, then forget
 * them.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;

import com.ss.union.game.sdk.core.base.init.tasks.AdComponentTask;
import com.ss.union.game.sdk.core.base.init.tasks.AppLogInitTask;
import com.ss.union.game.sdk.core.base.init.tasks.ContextComponentTask;
import com.ss.union.game.sdk.core.base.init.tasks.CoreComponentTask;
import com.ss.union.game.sdk.core.base.init.tasks.EnvCheckTask;
import com.ss.union.game.sdk.core.base.init.tasks.LocalConfigTask;
import com.ss.union.game.sdk.core.base.init.tasks.NoOpTask;
import com.ss.union.game.sdk.core.base.init.tasks.SdkInitTask;
import com.ss.union.game.sdk.core.base.init.tasks.ServiceComponentTask;
import com.ss.union.game.sdk.core.base.init.tasks.SplashInitTask;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.base.init.status.InitStatusCodes;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import app.common.util.NetworkUtils;
import app.common.util.ProcessUtils;
import app.common.util.log.Logger;
import shared.sdk.lib.common.base.core.utils.task.TaskChain;

import java.util.ArrayList;
import java.util.List;

public class InitDispatcher {

    /**
     * Callback of the one init call that was accepted; it is set to null after it is notified.
     */
    private static LGSdkInitCallback finalCallback;
    /**
     * Listeners from addCallback; cleared after each success or failure, so each is told at most
     * once.
     */
    private static List<LGSdkInitCallback> callbacks = new ArrayList<>();

    /**
     * True from startInit until resetAndRetry runs; while true, init defers instead of starting
     * doInit.
     */
    private static volatile boolean initStarted;
    private static volatile boolean retryPending;
    /**
     * Blocks a second init until notifySuccess or notifyFailure clears it.
     */
    private static volatile boolean initInProgress;
    /**
     * Only notifySuccess sets this, and no method here resets it, so once true every later init is
     * rejected as already initialized.
     */
    private static volatile boolean initSucceeded;

    static synchronized void startInit(Context context) {
        try {
            // Set before the chain is built, so an init that arrives while this chain is
            // unfinished is deferred and not run alongside it.
            initStarted = true;
            new TaskChain()
                    .then(new SdkInitTask(context.getApplicationContext()))
                    .then(new ContextComponentTask())
                    .then(new SplashInitTask(new LGSplashInitCallback() {
                        @Override
                        public void onFinish() {
                            // The startup chain is treated as finished only when InitComponent
                            // calls onFinish, not when the TaskChain reaches its end.
                            resetAndRetry(context);
                        }
                    }))
                    .start();
        } catch (Throwable e) {
            // If building or starting the chain throws, the flag is still cleared and any deferred
            // init still runs, so a waiting caller is not stranded.
            resetAndRetry(context);
        }
    }

    /**
     * Holds the lock like init, so a deferred init is either seen here or not deferred; it clears
     * initStarted and, at most once, starts the deferred full init.
     */
    private static synchronized void resetAndRetry(Context context) {
        // retryPending is cleared before doInit, so a second call here (for example, onFinish
        // after an exception) starts the full chain only once.
        initStarted = false;
        if (retryPending) {
            retryPending = false;
            doInit(context);
        }
    }

    /**
     * Runs the full chain; SdkInitTask comes first again and is a no-op if the startup chain
     * already ran core init.
     */
    private static synchronized void doInit(Context context) {
        try {
            new TaskChain()
                    .then(new SdkInitTask(context.getApplicationContext()))
                    .then(new EnvCheckTask())
                    .then(new AppLogInitTask())
                    .then(new LocalConfigTask())
                    .then(new ServiceComponentTask())
                    .then(new AdComponentTask())
                    .then(new CoreComponentTask())
                    .then(new NoOpTask())
                    .start();
        } catch (Throwable e) {
            // Any throw during chain setup is reported as code -202 with the exception message,
            // and this also clears initInProgress so init can be called again.
            notifyFailure(-202, e.getMessage());
        }
    }

    /**
     * Checks run in a fixed order: non-main process (returns without calling the callback),
     * already initialized, in progress, no network. Example: a second call while the first is
     * waiting for the startup chain gets IN_PROGRESS, because initInProgress is already true.
     */
    public synchronized static void init(Context context, LGSdkInitCallback callback) {
        if (!ProcessUtils.isMainProcess(context)) {
            Logger.info("Call init on non main process...");
            return;
        }
        if (isInitialized()) {
            if (callback != null) {
                callback.onInitFailed(InitStatusCodes.ALREADY_INITIALIZED, InitStatusCodes.ALREADY_INITIALIZED_ERROR);
            }
            return;
        }
        if (initInProgress) {
            if (callback != null) {
                callback.onInitFailed(InitStatusCodes.IN_PROGRESS, InitStatusCodes.INIT_IN_PROGRESS);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onInitFailed(InitStatusCodes.NETWORK_UNAVAILABLE, InitStatusCodes.NETWORK_ERROR);
            }
            return;
        }
        // Set before the deferral check, so a deferred call also counts as in progress.
        initInProgress = true;
        finalCallback = callback;
        // the startup chain is still running; it starts doInit once it finishes
        if (initStarted) {
            retryPending = true;
            return;
        }
        doInit(context);
    }

    public synchronized static void addCallback(LGSdkInitCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Called from AppLogInitTask; notifies the added callbacks first and the init caller last, all
     * while holding the class lock.
     */
    public synchronized static void notifySuccess(String did, String iid, String ssid, String uuid) {
        initSucceeded = true;
        initInProgress = false;
        if (callbacks != null) {
            for (LGSdkInitCallback callback : callbacks) {
                if (callback != null) {
                    callback.onInitSuccess(did, iid, ssid, uuid);
                }
            }
            callbacks.clear();
        }
        if (finalCallback != null) {
            finalCallback.onInitSuccess(did, iid, ssid, uuid);
            finalCallback = null;
        }
    }

    /**
     * Leaves initSucceeded unchanged; because initInProgress is cleared, a later init can start a
     * fresh attempt.
     */
    public synchronized static void notifyFailure(int code, String reason) {
        initInProgress = false;
        if (callbacks != null) {
            for (LGSdkInitCallback callback : callbacks) {
                if (callback != null) {
                    callback.onInitFailed(code, reason);
                }
            }
            callbacks.clear();
        }
        if (finalCallback != null) {
            finalCallback.onInitFailed(code, reason);
            finalCallback = null;
        }
    }

    public synchronized static boolean isInitialized() {
        return initSucceeded;
    }
}
