package com.cytavel.ads.config;

/** What the app tells the ad service about itself: its system code. */
public class AdsInfo {
    private String systemCode;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
