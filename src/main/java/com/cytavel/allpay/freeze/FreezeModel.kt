/*
 * Serializable holder for one freeze order: voucher number, amount, freeze type, channel, risk
 * scheme and extra amount, plus city and area codes taken from the global pay config when the
 * object is created.
 */
package com.cytavel.allpay.freeze

import com.cytavel.allpay.init.InitDataHolder
import java.io.Serializable

class FreezeModel : Serializable {

    /**
     * 冻结订单流水号
     */
    var freezeOrderVoucherNo: String = ""

    /**
     * 金额
     */
    var freezeAmount: String = ""

    /**
     * 冻结类型
     */
    var freezeModel: String = ""

    var channelCode: String = ""

    var riskSchemeId: String? = ""

    var cityCode: String?

    var adCode: String?

    init {
        // Read once at construction, so later config changes do not reach an existing instance;
        // null when the config or its location info is absent.
        cityCode = InitDataHolder.getAllPayConfig()?.locationInfo?.cityCode
        adCode = InitDataHolder.getAllPayConfig()?.locationInfo?.adCode
    }

    var freezeExtraAmount: FreezeExtraAmountModel? = null

}
