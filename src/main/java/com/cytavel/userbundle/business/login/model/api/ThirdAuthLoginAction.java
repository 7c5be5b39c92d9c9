package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Logs in with the access code that the host app's external auth handed back. */
@ActionValue("user.account.thirdAuthLogin")
public class ThirdAuthLoginAction extends BaseApiModel {

    private String accessCode;
    private String ssid;

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
