package com.cytavel.userbundle.business.login.model.entity;

/**
 * How the phone number was entered on a login screen, kept for the login tracking: inputType 1
 * typed, 2 pasted or filled; inputTime the seconds taken; inputBack 1 when backspace was used,
 * 2 when not.
 */
public class UserLoginOperateTrackInfo {

    private int inputType;
    private long inputTime;
    private int inputBack;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public long getInputTime() {
        return inputTime;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public int getInputBack() {
        return inputBack;
    }

    public void setInputBack(int inputBack) {
        this.inputBack = inputBack;
    }
}
