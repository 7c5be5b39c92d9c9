// Stand-in for the MobTech SecVerify SDK (com.mob.secverify, not served): a failed verification.
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ":" + getMessage();
    }
}
