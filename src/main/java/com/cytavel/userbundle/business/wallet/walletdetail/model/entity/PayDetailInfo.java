package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One record of the deposit history: what it was, how it was paid, the amount, a status note and
 * when it was last updated (epoch ms).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayDetailInfo {

    private String typeName;
    private String payTypeName;
    private String extText;
    private String money;
    private long updateTime;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getExtText() {
        return extText;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
