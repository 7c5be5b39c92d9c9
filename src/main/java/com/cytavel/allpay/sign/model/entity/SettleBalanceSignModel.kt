package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/** 余额代扣签约：发起来源 */
class SettleBalanceSignModel : Serializable {
    var actionOrigin: String? = ""
}
