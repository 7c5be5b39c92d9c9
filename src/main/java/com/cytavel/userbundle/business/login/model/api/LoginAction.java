package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Logs in with the mobile and the code it got. The host app may name another login action
 * (UserModuleInitConfig's verificationCodeLoginAction); a set action is sent in place of this
 * one's.
 */
@ActionValue("user.account.login")
public class LoginAction extends BaseApiModel {

    private String action;
    private String mobile;
    private String code;
    private String ssid;
    private String authToken;

    public LoginAction(String mobile, String code, String clientId) {
        this.mobile = mobile;
        this.code = code;
        setClientId(clientId);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
