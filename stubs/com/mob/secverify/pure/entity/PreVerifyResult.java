// Stand-in for the MobTech SecVerify SDK (com.mob.secverify, not served): the pre-verify result.
package com.mob.secverify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;

    public PreVerifyResult(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
