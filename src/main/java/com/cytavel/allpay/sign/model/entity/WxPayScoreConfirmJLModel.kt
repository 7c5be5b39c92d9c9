package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/** 微信支付分确认：确认所需的商户与套餐信息，缺一不可发起 */
class WxPayScoreConfirmJLModel : Serializable {
    var mchId: String = ""
    var packageInfo: String = ""

    val isAvailable: Boolean
        get() = mchId.isNotEmpty() && packageInfo.isNotEmpty()
}
