package com.bytedance.applog;

/**
 * Stand-in for the device-registration SDK's log sink (see AppLog).
 */
public interface ILogger {

    void log(String tag, Throwable throwable);
}
