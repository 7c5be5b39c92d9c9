package com.cytavel.versionupdate.entity;

import java.io.Serializable;

/**
 * The server's answer to an update check (user.mobileconfig.checkAppUpdate): whether a newer
 * version is out, where its package is and how to offer it, and any grey-release test.
 */
public class UpdateInfo implements Serializable {

    private boolean hasUpdate;
    private String appVersion;
    private String url;
    private String urlDesc;
    private String title;
    private String desc;
    private String size;
    private String androidMinSdkVersion;
    /** 1 optional, 2 forced. */
    private int updateType;
    private int needRemind;
    private GraynessResult graynessResult;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlDesc() {
        return urlDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSize() {
        return size;
    }

    public String getAndroidMinSdkVersion() {
        return androidMinSdkVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getNeedRemind() {
        return needRemind;
    }

    public GraynessResult getGraynessResult() {
        return graynessResult;
    }

    public void setGraynessResult(GraynessResult graynessResult) {
        this.graynessResult = graynessResult;
    }

    @Override
    public String toString() {
        return "UpdateInfo{hasUpdate=" + hasUpdate + ", appVersion=" + appVersion + ", url=" + url
                + ", urlDesc=" + urlDesc + ", title=" + title + ", desc=" + desc + ", size=" + size
                + ", androidMinSdkVersion=" + androidMinSdkVersion + ", updateType=" + updateType
                + ", needRemind=" + needRemind + ", graynessResult=" + graynessResult + "}";
    }
}
