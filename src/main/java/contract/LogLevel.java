/*
 * Two log levels. The constructor ignores its int argument, so no level value is kept.
 */
package contract;

public enum LogLevel {
    L0(0),
    L1(1);

    LogLevel(int level) {
    }
}
