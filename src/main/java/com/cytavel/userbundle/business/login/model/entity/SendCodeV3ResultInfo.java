package com.cytavel.userbundle.business.login.model.entity;

/**
 * The answer to a swipe-checked code request: whether the swipe passed and the code went out, or
 * (captchaType 1) that a slide captcha must be passed first.
 */
public class SendCodeV3ResultInfo {

    private boolean ok;

    private int captchaType;

    public int getCaptchaType() {
        return captchaType;
    }

    public boolean getOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
