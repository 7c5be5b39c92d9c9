// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the router's log switch and log calls.
package com.sankuai.waimai.router.core;

public class Debugger {

    public interface Logger {
        void d(String msg, Object... args);

        void e(Throwable t);
    }

    private static Logger sLogger;
    private static boolean sEnableLog;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void setEnableDebug(boolean enable) {
    }

    public static void i(String msg, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.d(msg, args);
        }
    }

    public static void e(Throwable t) {
        if (sEnableLog && sLogger != null) {
            sLogger.e(t);
        }
    }
}
