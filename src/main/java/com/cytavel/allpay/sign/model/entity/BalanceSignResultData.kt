package com.cytavel.allpay.sign.model.entity

/** 余额代扣签约结果："Y" 已签约 */
class BalanceSignResultData {
    var signResult: String? = null
}
