package com.cytavel.user.service.services.login.model;

/**
 * What a caller hands the login pages: where the login comes from (source, biz), a login way to
 * skip (a LoginStrategy ordinal), a phone and quick-login platform already known, and the
 * customized login the caller resolved. It travels as JSON in the "loginParams" extra.
 */
public class LoginParams {
    private String source;
    private String biz;
    private Integer skipLoginStrategy;
    private String phone;
    private String platformType;
    private LoginCustomizationResult customizationResult;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public Integer getSkipLoginStrategy() {
        return skipLoginStrategy;
    }

    public void setSkipLoginStrategy(Integer skipLoginStrategy) {
        this.skipLoginStrategy = skipLoginStrategy;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public LoginCustomizationResult getCustomizationResult() {
        return customizationResult;
    }

    public void setCustomizationResult(LoginCustomizationResult customizationResult) {
        this.customizationResult = customizationResult;
    }
}
