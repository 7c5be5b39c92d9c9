package com.cytavel.userbundle.business.versionupdate.model.entity;

/**
 * What the update screen shows, made from the check's update info (VersionUpdateActivity.buildCheckResult).
 * updateType 2 is a forced update; updateSpecifier 1 marks a gray-test result; size is in MB.
 */
public class VersionCheckResult {

    private String url;

    private String version;

    private String desc;

    private int needRemind;

    private int updateType;

    private int updateSpecifier;

    private int size;

    private int androidMinSdkVersion;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(int needRemind) {
        this.needRemind = needRemind;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getUpdateSpecifier() {
        return updateSpecifier;
    }

    public void setUpdateSpecifier(int updateSpecifier) {
        this.updateSpecifier = updateSpecifier;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getAndroidMinSdkVersion() {
        return androidMinSdkVersion;
    }

    public void setAndroidMinSdkVersion(int androidMinSdkVersion) {
        this.androidMinSdkVersion = androidMinSdkVersion;
    }
}
