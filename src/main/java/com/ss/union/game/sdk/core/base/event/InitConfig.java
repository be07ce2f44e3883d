/*
 * Holds the chosen upload strategy, which defaults to EventUploadStrategy; the setter returns this
 * for chaining.
 */
package com.ss.union.game.sdk.core.base.event;

public class InitConfig {
    INetUploadStrategy uploadStrategy;

    public InitConfig() {
        uploadStrategy = new EventUploadStrategy();
    }

    public InitConfig setNetUploadStrategy(INetUploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
        return this;
    }
}
