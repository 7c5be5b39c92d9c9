/*
 * Holds the broadcast action strings for sign callbacks and the channel types used by the PFP sign
 * flow.
 */
package com.cytavel.allpay.sign.model

object HBSignConstants {
    //芝麻分授权回调成功
    const val ZHI_MA_APSO_SUCCESS_ACTION = "com.cytavel.pay.zhima.apso.success"

    //芝麻分授权回调取消
    const val ZHI_MA_APSO_CANCEL_ACTION = "com.cytavel.pay.zhima.apso.cancel"

    //余额代扣开通信用，扣款回调
    const val BALANCE_SIGN_SUCCESS_ACTION = "com.cytavel.pay.balance.sign.success"

    //PFP签约渠道
    var PFP_SIGN_CHANNEL = listOf(
        HBPFPSignChannel.ALI.type,
        HBPFPSignChannel.WECHAT_SCORE.type
    )
}
