package com.cytavel.allpay.paycomponent.model.entity;

/**
 * 收银台支付渠道：渠道编码与展示名
 */
public enum PayTypeEnum {
    ALI_PAY("ALI_PAY", "支付宝"),
    WECHAT_PAY("WECHAT_PAY", "微信支付"),
    ALL_BALANCE_PAY("ALL_BALANCE_PAY", "余额"),
    CUQ_PAY("CUQ_PAY", "云闪付"),
    UPCQP_PAY("UPCQP_PAY", "银联"),
    CMB_PAY("CMB_PAY", "招商银行"),
    CCB_BANK_PAY("CCB_BANK_PAY", "建设银行"),
    PSBC_PAY("PSBC_PAY", "邮储银行"),
    BOB_PAY("BOB_PAY", "北京银行"),
    DY_PAY("DY_PAY", "抖音支付"),
    UMS_PP_PAY_ALI_MINI_PROGRAM("UMS_PP_PAY_ALI_MINI_PROGRAM", "支付宝小程序");

    private final String channelCode;
    private final String payTypeName;

    PayTypeEnum(String channelCode, String payTypeName) {
        this.channelCode = channelCode;
        this.payTypeName = payTypeName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPayTypeName() {
        return payTypeName;
    }
}
