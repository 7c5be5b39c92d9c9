package com.cytavel.apm.matrix.crash;

import com.cytavel.apm.matrix.record.APMEventRecorder;
import com.cytavel.logger.fetcher.HelloLogFetcher;

/**
 * The default uncaught exception handler while crash monitoring is on: the crash is written to the
 * APM log at once (it is uploaded on the next start), the app's log is flushed, and the handler
 * that was there before then takes the crash.
 */
public class APMCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public APMCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current instanceof APMCrashHandler ? ((APMCrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        onUncaughtException(t, e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    /** Records the crash; also called, by name, by the start-up protection that catches crashes. */
    public void onUncaughtException(Thread t, Throwable e) {
        try {
            APMEventRecorder.getInstance().saveJavaCrash(CrashCollector.collect(t, e));
            HelloLogFetcher.flush();
        } catch (Throwable recordError) {
            recordError.printStackTrace();
        }
    }
}
