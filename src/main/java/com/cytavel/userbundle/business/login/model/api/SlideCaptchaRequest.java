package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks for a swipe captcha (its picture and piece) for the mobile; source 0 is the login. */
@ActionValue("user.account.getSlideCaptcha")
public class SlideCaptchaRequest extends BaseApiModel {

    private String mobile;
    private int source;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
