package com.cytavel.allpay.sign.model

/** The channels that a PFP (pay-first-then-sign) contract can be signed through. */
enum class HBPFPSignChannel(val type: String) {
    ALI("ALI"),
    WECHAT_SCORE("WECHAT_SCORE"),
    CMB("CMB"),
    CUQP("CUQP"),
    DOUYIN("DOUYIN"),
    ZHIMA("ZHIMA")
}
