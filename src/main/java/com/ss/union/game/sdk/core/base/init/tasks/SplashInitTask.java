/*
 * Last step of the startup chain; it passes the splash callback to InitComponent.init.
 * InitDispatcher uses that callback's onFinish to clear initStarted and start any deferred full
 * init.
 */
package com.ss.union.game.sdk.core.base.init.tasks;

import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;

import shared.sdk.lib.common.base.core.utils.task.InitTask;

public class SplashInitTask extends InitTask {

    private LGSplashInitCallback callback;

    public SplashInitTask(LGSplashInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        InitComponent.init(callback);
        // Proceeds without waiting for the callback, so the chain can end before onFinish fires.
        proceed();
    }
}
