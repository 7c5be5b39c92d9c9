package com.cytavel.allpay.sign.model

/** 签约类型：SignHelperActivity 按它挑选签约模块（HBSignModuleFactoryKt） */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALI(HBPFPSignChannel.ALI.type),
    SIGN_CHANNEL_WECHAT_SCORE(HBPFPSignChannel.WECHAT_SCORE.type),
    SIGN_CHANNEL_CMB(HBPFPSignChannel.CMB.type),
    SIGN_CHANNEL_CUQP(HBPFPSignChannel.CUQP.type),
    SIGN_CHANNEL_DOUYIN(HBPFPSignChannel.DOUYIN.type),
    ZHIMA_PL(HBPFPSignChannel.ZHIMA.type),
    SIGN_ZHI_MA_PAY_AFTER_USE("ZHI_MA_PAY_AFTER_USE"),
    PRE_AUTH_FREEZE("PRE_AUTH_FREEZE"),
    BALANCE("BALANCE"),
    WX_PAY_SCORE_CONFIRM_JL("WX_PAY_SCORE_CONFIRM_JL")
}
