package com.cytavel.userbundle.business.login.model.entity;

/** The answer to a swipe-checked code request: whether the swipe passed and the code went out. */
public class SendCodeV3ResultInfo {

    private boolean ok;

    public boolean getOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
