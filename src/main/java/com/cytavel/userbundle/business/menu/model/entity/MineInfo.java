package com.cytavel.userbundle.business.menu.model.entity;

import java.io.Serializable;

/**
 * The user's account as the account info action returns it: name, bound mobile, avatar, sex (0 man,
 * 1 woman, null unknown), and the account and real-name (cert) statuses.
 */
public class MineInfo implements Serializable {

    public String nickName;
    public String mobilePhone;
    public int accountStatus;
    public int certStatus;
    public String headPortrait;
    public Integer sex;

    public String getNickName() {
        return nickName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public int getCertStatus() {
        return certStatus;
    }
}
