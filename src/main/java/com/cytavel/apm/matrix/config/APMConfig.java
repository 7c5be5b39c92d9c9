package com.cytavel.apm.matrix.config;

import com.cytavel.apm.matrix.provide.InfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;

import okhttp3.OkHttpClient;

/**
 * Which monitors HuskyAPM starts, the environment tag and the app's info provider. APM is all
 * disabled when no monitor is enabled.
 */
public class APMConfig {

    private boolean enableCrash;
    private boolean enableFps;
    private boolean enableNetwork;
    private boolean enablePageLoad;
    private boolean enableStartup;
    private boolean enableEvilMethod;
    private boolean enableAnr;
    private boolean enableBattery;
    private NativeCrashMonitorConfig nativeCrashConfig;
    private InfoProvider infoProvider;
    private String envTag;
    private String splashActivity;
    private OkHttpClient okHttpClient;
    private String sessionDurationTime;

    private APMConfig() {
    }

    public boolean isAllDisable() {
        return !(enableCrash || enableFps || enableNetwork || enablePageLoad || enableStartup
                || enableEvilMethod || enableAnr || enableBattery || nativeCrashConfig != null);
    }

    public boolean isEnableCrash() {
        return enableCrash;
    }

    public boolean isEnableNetwork() {
        return enableNetwork;
    }

    public boolean isEnablePageLoad() {
        return enablePageLoad;
    }

    public boolean isEnableBattery() {
        return enableBattery;
    }

    public NativeCrashMonitorConfig nativeCrashConfig() {
        return nativeCrashConfig;
    }

    public InfoProvider getInfoProvider() {
        return infoProvider;
    }

    public String getEnvTag() {
        return envTag;
    }

    /** HuskyAPM.initialize itself waits for the privacy consent. */
    public boolean needAgreePolicy() {
        return true;
    }

    /** Null: APMPostManager builds its own gzip client. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Null: AppSessions uses its default gap. */
    public String getSessionDurationTime() {
        return sessionDurationTime;
    }

    public static class Builder {

        private final APMConfig config = new APMConfig();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder enableCrash(boolean enable) {
            config.enableCrash = enable;
            return this;
        }

        public Builder enableFps(boolean enable) {
            config.enableFps = enable;
            return this;
        }

        public Builder enableNetwork(boolean enable) {
            config.enableNetwork = enable;
            return this;
        }

        public Builder enablePageLoad(boolean enable) {
            config.enablePageLoad = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.enableStartup = enable;
            return this;
        }

        public Builder enableEvilMethod(boolean enable) {
            config.enableEvilMethod = enable;
            return this;
        }

        public Builder enableAnr(boolean enable) {
            config.enableAnr = enable;
            return this;
        }

        public Builder enableBattery(boolean enable) {
            config.enableBattery = enable;
            return this;
        }

        public Builder nativeCrashConfig(NativeCrashMonitorConfig nativeCrashConfig) {
            config.nativeCrashConfig = nativeCrashConfig;
            return this;
        }

        public Builder infoProvider(InfoProvider infoProvider) {
            config.infoProvider = infoProvider;
            return this;
        }

        public Builder envTag(String envTag) {
            config.envTag = envTag;
            return this;
        }

        public Builder splashActivity(String splashActivity) {
            config.splashActivity = splashActivity;
            return this;
        }

        public APMConfig build() {
            return config;
        }
    }
}
