/*
 * Holds the order reply: an order number plus the ad platform type and ad id.
 */
package com.cytavel.rewardad.service.response

import com.cytavel.rewardad.configs.module.SDKType

class HBOrderEntity {

    /**
     * 订单号
     */
    var orderNo: String? = ""

    /**
     * 广告平台
     */
    var advertType = -1

    /**
     * 广告id
     */
    var advertCode: String? = ""

    private fun advertIsValid() = !advertCode.isNullOrBlank() && !SDKType.isUnknown(parseSDKType())

    /**
     * This is true only when orderNo and advertCode are both non-blank and advertType maps to an
     * SDKType that isn't unknown.
     */
    fun isValid() = !orderNo.isNullOrBlank() && advertIsValid()

    fun parseSDKType(): SDKType {
        return SDKType.fromType(advertType)
    }

}
