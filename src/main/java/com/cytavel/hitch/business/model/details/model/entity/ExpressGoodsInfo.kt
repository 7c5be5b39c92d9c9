/*
 * Serializable record of one shipment's goods, sender and receiver contacts, and delivery-fee and
 * blame details. Constructor properties have non-null defaults, while the body properties start as
 * null until assigned. convertToMatch copies a subset of the fields into a DriverMatchExpressInfo.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import java.io.Serializable

/**
 * Generated equals, hashCode, toString and copy use only the constructor properties, so two
 * instances that differ only in body properties compare equal.
 */
data class ExpressGoodsInfo(
        var goodsType: Int = 0,
        var goodsTypeName: String = "",
        var goodsWeight: String = "",
        var goodsPhotos: ArrayList<String> = arrayListOf(),
        var goodsExpectReceiveDate: String = "",
        var goodsExpectReceiveTime: Long = 0L,
        var goodsVerifyCode: String = "",
        var senderName: String = "",
        var senderMobilePhone: String = "",
        var receiverName: String = "",
        var receiverMobilePhone: String = "",
        var receiverVirtualMobile: String = "",
        var receiverVmMainNo: String? = "",
        var receiverVmSubNo: String? = "",
        var senderVirtualMobile: String? = "",
        var senderVmMainNo: String? = "",
        var senderVmSubNo: String? = "",
        var hasPhoto: Boolean = false

) : Serializable {
    /**
     * 起点门牌号
     */
    var startHouseNumber: String? = null

    /**
     * 终点门牌号
     */
    var endHouseNumber: String? = null

    /**
     * 上门类型
     */
    var homeDeliveryType: Int? = null

    /**
     * 是否需要上门确认
     */
    var homeDeliveryConfirm: Boolean? = null

    /**
     * 延时调度时间
     */
    var delayTransferTime: Int? = null

    /**
     * 上门取货fee
     */
    var homeDeliveryFee: Int? = null

    /**
     * 延迟调度提示
     */
    var deliverTips: List<ExpressCommonRule>? = null

    var deliverExtraFee: Int? = null

    var extraFeePayStatus: Int? = null

    var driverPickUpPhotos: List<String>? = null

    var driverDeliveryPhotos: List<String>? = null

    /**
     * DeliveryJudgeDTO is itself Serializable, so standard Java serialization of this object also
     * succeeds when this property is set.
     */
    var deliveryBlamedInfo: DeliveryJudgeDTO? = null


    /**
     * The photo argument is the last list element, or "" when the list is empty, e.g. ["a","b"]
     * gives "b". goodsWeight.toInt() throws NumberFormatException unless the weight is integer
     * text, so the default "" or "2.5" fails.
     */
    fun convertToMatch(): DriverMatchExpressInfo {
        return DriverMatchExpressInfo(goodsPhotos.takeIf { it.isNotEmpty() }?.last()
                ?: "", goodsType, goodsTypeName, goodsWeight.toInt(), goodsExpectReceiveTime)
    }


    /**
     * Nested rather than inner, so instances hold no reference to an ExpressGoodsInfo. Every
     * property is nullable and starts as null.
     */
    class DeliveryJudgeDTO() : Serializable {
        /**
         * 运单件名字
         */
        var text: String? = null

        /**
         * 运单判责等级
         */
        var code: Int? = null

        /**
         * 运单判责金额
         */
        var deliveryBlamedFee: Int? = null

        /**
         * 判责金额扣款状态
         */
        var deliveryBlamedFeePayStatus: String? = null

        /**
         * 运单icon
         */
        var icon: String? = null
    }

}
