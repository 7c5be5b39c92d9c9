package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log: every line goes to logcat and to each added FileLogger. setEnabled(false) stops
 * all output; debug and verbose lines are written only while debuggable.
 */
public final class HiLogger {

    private static final String DEFAULT_TAG = "HiLogger";

    private static final List<FileLogger> LOGGERS = new CopyOnWriteArrayList<>();

    private static volatile boolean enabled = true;
    private static volatile boolean debuggable;
    private static volatile String oaid;

    private HiLogger() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setDebuggable(boolean isDebuggable) {
        debuggable = isDebuggable;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * The device's oaid is written at the head of each file line.
     */
    public static void setOaid(String value) {
        oaid = value;
    }

    public static void addLogger(FileLogger logger) {
        if (logger != null && !LOGGERS.contains(logger)) {
            LOGGERS.add(logger);
        }
    }

    public static void verbose(String tag, String message) {
        if (debuggable) {
            write(Log.VERBOSE, tag, message, null);
        }
    }

    public static void debug(String tag, String message) {
        if (debuggable) {
            write(Log.DEBUG, tag, message, null);
        }
    }

    public static void log(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    /** The short form the me page's cache helper calls: an error line under the default tag. */
    public static void e(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void fatal(String title, String message, Throwable throwable) {
        write(Log.ASSERT, title, message, throwable);
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        String text = String.valueOf(message);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        for (FileLogger logger : LOGGERS) {
            logger.write(priority, tag, oaid == null ? text : "[" + oaid + "] " + text);
        }
    }
}
