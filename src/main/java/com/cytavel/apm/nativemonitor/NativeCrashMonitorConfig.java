package com.cytavel.apm.nativemonitor;

/**
 * Where the native crash handler writes its reports and what it adds to them.
 */
public class NativeCrashMonitorConfig {

    boolean enable;
    boolean dumpLogcat;
    int dumpLogcatMaxLines;
    String nativeCrashSaveDir;
    boolean nativeDumpAllThreads;

    private NativeCrashMonitorConfig() {
    }

    public static Builder newNativeCrashMonitorConfig() {
        return new Builder();
    }

    public static class Builder {

        private final NativeCrashMonitorConfig config = new NativeCrashMonitorConfig();

        public Builder enable(boolean enable) {
            config.enable = enable;
            return this;
        }

        public Builder dumpLogcat(boolean dumpLogcat) {
            config.dumpLogcat = dumpLogcat;
            return this;
        }

        public Builder dumpLogcatMaxLines(int lines) {
            config.dumpLogcatMaxLines = lines;
            return this;
        }

        public Builder nativeCrashSaveDir(String dir) {
            config.nativeCrashSaveDir = dir;
            return this;
        }

        public Builder nativeDumpAllThreads(boolean dumpAllThreads) {
            config.nativeDumpAllThreads = dumpAllThreads;
            return this;
        }

        public NativeCrashMonitorConfig build() {
            return config;
        }
    }
}
