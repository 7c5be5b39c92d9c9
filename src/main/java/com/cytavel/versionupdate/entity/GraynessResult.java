package com.cytavel.versionupdate.entity;

import java.io.Serializable;

/**
 * A grey-release test that the update check put this user in: its id and the version it offers.
 */
public class GraynessResult implements Serializable {

    private String testId;
    private String url;
    private String version;
    private String desc;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "GraynessResult{testId=" + testId + ", url=" + url + ", version=" + version + ", desc=" + desc + "}";
    }
}
