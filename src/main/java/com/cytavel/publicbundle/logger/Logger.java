/*
 * Static facade over HiLogger with one method family per level: info, debug, verbose, warn, error,
 * fatal and plain log, plus the short aliases d, e and v. Overloads without a tag use one fixed
 * default tag, and error overloads without a throwable pass null for it.
 */
package com.cytavel.publicbundle.logger;

import com.cytavel.android.component.logger.core.HiLogger;

public final class Logger {
    /**
     * The private constructor keeps this class from being instantiated; every method is static.
     */
    private Logger() {
    }

    public static void info(String message) {
        HiLogger.info("easybike", message);
    }

    public static void info(String tag, String message) {
        HiLogger.info(tag, message);
    }

    public static void debug(String message) {
        HiLogger.debug("easybike", message);
    }

    public static void debug(String tag, String message) {
        HiLogger.debug(tag, message);
    }

    /**
     * The short forms d, e and v add no behavior; each passes straight through to the matching
     * full-level method or HiLogger call.
     */
    public static void d(String message) {
        debug(message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void error(String tag, String message, Throwable exception) {
        HiLogger.error(tag, message, exception);
    }

    public static void error(String tag, String message) {
        HiLogger.error(tag, message, null);
    }

    public static void error(String message, Throwable exception) {
        HiLogger.error("easybike", message, exception);
    }

    public static void e(String message) {
        HiLogger.error("easybike", message, null);
    }

    public static void e(String tag, String message) {
        HiLogger.error(tag, message, null);
    }

    public static void e(String tag, String message, Throwable exception) {
        error(tag, message, exception);
    }

    public static void verbose(String message) {
        HiLogger.verbose("easybike", message);
    }

    public static void verbose(String tag, String message) {
        HiLogger.verbose(tag, message);
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    /**
     * Forwards the on/off switch to HiLogger's static setEnabled; what it turns off is decided
     * there.
     */
    public static void setEnabled(boolean isEnabled) {
        HiLogger.setEnabled(isEnabled);
    }

    public static void log(String tag, String message) {
        HiLogger.log(tag, message);
    }

    public static void log(String message) {
        HiLogger.log("easybike", message);
    }

    /**
     * Same call as log(tag, message); both names reach one HiLogger.log method.
     */
    public static void logWithTag(String tag, String message) {
        HiLogger.log(tag, message);
    }

    public static void warn(String message) {
        HiLogger.warn("easybike", message);
    }

    public static void warn(String tag, String message) {
        HiLogger.warn(tag, message);
    }

    /**
     * Unlike the other levels, fatal has no default-tag overload, and its title goes in as
     * HiLogger.fatal's first argument.
     */
    public static void fatal(String title, String message, Throwable throwable) {
        HiLogger.fatal(title, message, throwable);
    }
}
