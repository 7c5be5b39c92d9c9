package com.cytavel.h5offline;

import java.util.Map;

/**
 * How HBOffline runs: the server environment the offline packages come from, the app they belong
 * to, debug logging, and where its events are reported.
 */
public class OfflineConfig {

    public enum Env {
        DEV, UAT, FAT, PRO
    }

    /** Receives each offline and pre-request event (id, label, parameters). */
    public interface EventTracker {
        void track(String eventId, String label, Map<String, String> params);
    }

    private final boolean debug;
    private final Env env;
    private final String appCode;
    private final EventTracker eventTracker;

    private OfflineConfig(Builder builder) {
        this.debug = builder.debug;
        this.env = builder.env;
        this.appCode = builder.appCode;
        this.eventTracker = builder.eventTracker;
    }

    public boolean isDebug() {
        return debug;
    }

    public Env getEnv() {
        return env;
    }

    public String getAppCode() {
        return appCode;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public static class Builder {
        private boolean debug;
        private Env env = Env.PRO;
        private String appCode;
        private EventTracker eventTracker;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnv(Env env) {
            this.env = env;
            return this;
        }

        public Builder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public OfflineConfig build() {
            return new OfflineConfig(this);
        }
    }
}
