package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import app.common.util.log.Logger;

public abstract class IChecker {

    // Runs the check only when forced or in debug mode; otherwise returns an empty report
    public String start(boolean isOverride){
        if (isOverride || ConfigManager.AppConfig.isDebug()){
            String report = check();
            Logger.log(report);
            return report;
        }
        return "";
    }

    /**
     * Builds the report text. start always logs this result before returning it.
     */
    protected abstract String check();
}
