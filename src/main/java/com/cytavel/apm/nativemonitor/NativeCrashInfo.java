package com.cytavel.apm.nativemonitor;

/**
 * One native crash report, read from the file the native handler wrote.
 */
public class NativeCrashInfo {

    private final String filePath;
    private final long crashTime;
    private final String nativeStackTrace;

    NativeCrashInfo(String filePath, long crashTime, String nativeStackTrace) {
        this.filePath = filePath;
        this.crashTime = crashTime;
        this.nativeStackTrace = nativeStackTrace;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCrashTime() {
        return crashTime;
    }

    public String getNativeStackTrace() {
        return nativeStackTrace;
    }
}
