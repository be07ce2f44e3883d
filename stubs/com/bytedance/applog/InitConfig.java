package com.bytedance.applog;

/**
 * Stand-in for the device-registration SDK's init options (see AppLog).
 */
public class InitConfig {

    private final String appId;
    private final String channel;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    /**
     * This stub stores the logger but never reads it, whereas the real SDK writes its log output
     * here.
     */
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    boolean isAbEnable() {
        return abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
