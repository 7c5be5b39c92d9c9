/*
 * Bundles two payment type lists, a balance string and three flags into one Serializable value.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * Only defaultOpenAgreement has a default, so callers must pass the other five arguments.
 */
class NewStandardCashierPayModel(
        var showList:List<PayTypeBean>,
        var hideList:List<PayTypeBean>,
        var balance:String, // 余额
        var checkBalanceEnough:Boolean,
        var hasSigned:Boolean,
        var defaultOpenAgreement: Boolean = false //默认是否开启连续包月
        ):Serializable {
}
