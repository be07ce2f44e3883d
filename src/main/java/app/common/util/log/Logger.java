/*
 * Routes every overload to one log method, which prints through android.util.Log. Levels below
 * ERROR are printed only while debug is true. Untagged calls use prefix as the tag, and a
 * throwable's stack trace is appended to the message.
 */
package app.common.util.log;

import android.util.Log;

/**
 * SDK 日志：debug 开关控制调试级别输出，错误级别总是输出
 */
public class Logger {

    /**
     * A public mutable switch. Setting it to true turns on DEBUG, INFO and WARN output for the
     * whole process.
     */
    public static boolean debug = false;

    public static String prefix = "LGSDK";

    private Logger() {
    }

    public static void log(int priority, String tag, String msg, Throwable t) {
        // For example, with debug false a WARN call is dropped and an ERROR call is printed.
        if (priority < Log.ERROR && !debug) {
            return;
        }
        // A null tag falls back to prefix. With a throwable the message becomes msg, a newline,
        // then the stack trace.
        Log.println(priority, tag == null ? prefix : tag, t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t));
    }

    public static void log(String msg) {
        log(Log.DEBUG, prefix, msg, null);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /**
     * A call with exactly two String arguments binds to log(tag, msg), not to this method, because
     * Java prefers the overload without varargs.
     */
    public static void log(String format, Object... args) {
        log(Log.DEBUG, prefix, String.format(format, args), null);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, prefix, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        log(Log.ERROR, prefix, msg, null);
    }

    public static void error(Throwable t, String msg) {
        log(Log.ERROR, prefix, msg, t);
    }

    public static void errorWithTag(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(Throwable t, String msg) {
        error(t, msg);
    }
}
