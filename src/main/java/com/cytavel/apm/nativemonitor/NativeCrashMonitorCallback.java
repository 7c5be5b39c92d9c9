package com.cytavel.apm.nativemonitor;

/**
 * Told of each native crash report; true when it has been handled and the report may go.
 */
public interface NativeCrashMonitorCallback {
    boolean onCrashCatch(NativeCrashInfo nativeCrashInfo);
}
