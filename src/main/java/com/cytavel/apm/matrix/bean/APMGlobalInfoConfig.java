package com.cytavel.apm.matrix.bean;

import com.cytavel.apm.matrix.provide.InfoProvider;

/**
 * What every APM record carries: the device ssid, the session, the environment and the app's info
 * provider.
 */
public class APMGlobalInfoConfig {

    private String ssid;
    private String envTag;
    private InfoProvider infoProvider;
    private String sessionId;
    private boolean needAgreePolicy;
    private boolean allDataSendRelease;

    public APMGlobalInfoConfig setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public APMGlobalInfoConfig setEnvTag(String envTag) {
        this.envTag = envTag;
        return this;
    }

    public APMGlobalInfoConfig setInfoProvider(InfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        return this;
    }

    public APMGlobalInfoConfig setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public APMGlobalInfoConfig setNeedAgreePolicy(boolean needAgreePolicy) {
        this.needAgreePolicy = needAgreePolicy;
        return this;
    }

    public APMGlobalInfoConfig setAllDataSendRelease(boolean allDataSendRelease) {
        this.allDataSendRelease = allDataSendRelease;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public String getEnvTag() {
        return envTag;
    }

    public InfoProvider getInfoProvider() {
        return infoProvider;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean getAllDataSendRelease() {
        return allDataSendRelease;
    }
}
