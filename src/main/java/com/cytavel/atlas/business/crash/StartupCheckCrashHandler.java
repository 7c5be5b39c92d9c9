/*
 * Reports each uncaught crash to the startup protection manager, dropping a repeat with the same
 * throwable text within 3 seconds. It then passes the crash to the handler that was default at
 * construction, unless child-thread protection is enabled.
 */
package com.cytavel.atlas.business.crash;

import android.text.TextUtils;

import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionTracer;

public class StartupCheckCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private long lastCrashTime = 0;

    private Throwable lastThrowable;

    public StartupCheckCrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(t, e);
        // With child-thread protection on, the previous handler is skipped, so the crash ends
        // here.
        if (!StartupProtectionManager.INSTANCE.isChildThreadProtectEnabled()) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void handleCrash(Thread t, Throwable e) {
        long currentCrashTime = System.currentTimeMillis();
        // Skip the same crash reported again within 3 seconds
        if (currentCrashTime - lastCrashTime < 3000) {
            // Example: the same text at 1000 ms and 2500 ms differs by 1500, so the second is
            // dropped and lastCrashTime stays at 1000.
            if (lastThrowable != null
                    && e != null
                    && !TextUtils.isEmpty(lastThrowable.toString())
                    && !TextUtils.isEmpty(e.toString())
                    && lastThrowable.toString().equals(e.toString())) {
                return;
            }
        }
        lastCrashTime = currentCrashTime;
        lastThrowable = e;

        // Recording failures are only traced, so forwarding still runs.
        try {
            StartupProtectionManager.INSTANCE.recordCrash(currentCrashTime, e);
        } catch (Exception tracerException) {
            StartupProtectionTracer tracer = StartupProtectionTracer.INSTANCE;
            tracer.trace(tracerException.getMessage());
        }
    }
}
