/*
 * Builds the data shown in the cancelled-order dialog for express orders, from either the driver's
 * order detail or the passenger's. Each of the three companion factories starts from a default
 * instance and fills fields inside apply: the title, a cancel reason picked by cancelType,
 * formatted times, addresses and ids. Both driver factories set businessType to 2, and the
 * passenger factory sets it to 1. The overridden equals and hashCode cover only the constructor
 * properties.
 */
package com.cytavel.hitch.business.express.cancel.model

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import java.io.Serializable

/**
 * Every property has a default (an empty string, null, 0 or false), and each factory overwrites
 * only what it needs, so any field it leaves alone keeps that default. The class is Serializable,
 * so Java serialization needs every non-transient property type it holds to be serializable too.
 */
data class ExpressOrderCancelDialogEntity(
        var title: String? = "",
        var cancelReason: String? = "",
        var cancelTime: String? = "",
        var orderTime: String? = "",
        var startAddress: HitchRouteAddr? = null,
        var endAddress: HitchRouteAddr? = null,
        var orderGuid: String? = "",
        var driverOrderDetail: DriverOrderDetail? = null,
        var cancelType: Int = 0,
        var businessType: Int = 0,
        var sysAutoJourneyGuid: String = "",
        var passengerOrderId: String? = "",
        var cancelPaxOrderId: String? = "",
        var hasMatched: Boolean = false,
        var rePublishStartAddress: HitchRouteAddr? = null,
        var rePublishEndAddress: HitchRouteAddr? = null,

        var driverEnablePooling: Boolean = false,
        var tripName: String? = "",
        var orderTimes: Int = 0,
        var goodsInfo: ExpressGoodsInfo? = null,

        var startPlanStartTime: String = "",
        var endPlanStartTime: String = "",
        var hasPostPay: Int = 0,
        var orderPayType : Int = 0, //订单支付类型
) : Serializable {
    /**
     * These two body properties are not part of the data class's copy, componentN or toString, and
     * the equals and hashCode below ignore them. Only formatPassengerDetail sets them.
     */
    var mpassOrderFlag = false
    var plateNum: String = ""

    companion object {
        /**
         * When a passenger journey's sourceType equals this value, the driver-side pax factory
         * takes the republish addresses from the driver's own journey instead of the passenger's.
         */
        const val SOURCE_TYPE_PUBLISH = 1

        /**
         * Handles a driver journey with no passenger attached: hasMatched and driverEnablePooling
         * stay false, and the reason text comes from string resources. Only cancelType 2 and 4
         * produce a reason; any other value leaves it empty.
         */
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail): ExpressOrderCancelDialogEntity {
            return ExpressOrderCancelDialogEntity().apply {
                title = context.getString(R.string.hitch_order_has_been_canceled)
                cancelType = detail.cancelType
                businessType = 2
                driverEnablePooling = false
                hasMatched = false
                tripName = context.getString(R.string.hitch_cancel_order_dialog_my_trip)

                cancelReason = when (cancelType) {
                    2 -> {
                        context.getString(R.string.hitch_order_not_match_cancel_system_driver)
                    }
                    4 -> {
                        context.getString(R.string.hitch_order_cancel_dialog_by_service_msg)
                    }

                    else -> ""
                }

                orderTime = HitchDateUtils.formatRelativeDateString(detail.planStartTime)
                startAddress = detail.startPosition
                endAddress = detail.endPosition
                orderGuid = detail.driverJourneyGuid
                driverOrderDetail = detail
                sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
                // A cancelTime of 0L means there is no time, so the field becomes empty. Any other
                // value is formatted as a date-time with a relative day.
                val driverCancelTime = detail.cancelTime
                cancelTime = if (driverCancelTime != 0L) {
                    HitchDateUtils.formatDateTimeWithRelativeDay(driverCancelTime)
                } else {
                    ""
                }
                // Republish addresses are the driver's own start and end, the same objects as
                // startAddress and endAddress.
                rePublishStartAddress = detail.startPosition
                rePublishEndAddress = detail.endPosition

            }
        }

        /**
         * Handles one matched passenger journey on a driver order. The cancel data (type, time,
         * goods, reason) comes from paxJourney, while orderGuid and sysAutoJourneyGuid come from
         * the driver detail.
         */
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail, paxJourney: DriverPaxJourney): ExpressOrderCancelDialogEntity {
            return ExpressOrderCancelDialogEntity().apply {
                cancelType = paxJourney.cancelType
                businessType = 2
                hasMatched = true
                driverOrderDetail = detail
                val driverCancelTime = paxJourney.cancelTime
                cancelTime = if (driverCancelTime != 0L) {
                    HitchDateUtils.formatDateTimeWithRelativeDay(driverCancelTime)
                } else {
                    ""
                }
                tripName = "发件人订单"
                orderTimes = paxJourney.orderTimes
                title = "订单已取消"

                // When paxJourney.goodsInfo is null, goodsInfo stays null. Otherwise a new
                // ExpressGoodsInfo gets only the listed fields, and any other fields it has keep
                // their defaults.
                paxJourney.goodsInfo?.let {
                    goodsInfo = ExpressGoodsInfo().apply {
                        goodsType = it.goodsType
                        goodsTypeName = it.goodsTypeName
                        goodsWeight = it.goodsWeight
                        goodsPhotos = it.goodsPhotos
                        goodsExpectReceiveDate = it.goodsExpectReceiveDate
                        senderName = it.senderName
                        senderMobilePhone = it.senderMobilePhone
                        receiverName = it.receiverName
                        receiverMobilePhone = it.receiverMobilePhone
                        receiverVirtualMobile = it.receiverVirtualMobile
                    }
                }

                // Pooling is inferred from the number of passenger journeys on the driver detail:
                // one journey gives false, two or more give true.
                driverEnablePooling = detail.paxJourneys.size > 1

                // Republish addresses are set only without pooling; with pooling they stay null.
                // When sourceType is 1, the driver's positions are used; any other value uses the
                // passenger journey's.
                if (!driverEnablePooling) {
                    rePublishStartAddress = if (paxJourney.sourceType == SOURCE_TYPE_PUBLISH) {
                        detail.startPosition
                    } else {
                        paxJourney.startPosition
                    }
                    rePublishEndAddress = if (paxJourney.sourceType == SOURCE_TYPE_PUBLISH) {
                        detail.endPosition
                    } else {
                        paxJourney.endPosition
                    }
                }


                if (!driverEnablePooling) {
                    passengerOrderId = paxJourney.passengerJourneyGuid
                } else {
                    // Later journeys overwrite earlier ones, so passengerOrderId ends up as the
                    // last journey that is neither poolStatus 1 nor orderStatus -1, and
                    // cancelPaxOrderId as the last one with orderStatus -1. Example:
                    // [A(orderStatus -1), B(poolStatus 0, orderStatus 2)] gives cancelPaxOrderId=A
                    // and passengerOrderId=B. If no journey qualifies, the empty-string defaults
                    // remain.
                    detail.paxJourneys.forEach {
                        if (it.poolStatus != 1 && it.orderStatus != -1) {
                            passengerOrderId = it.passengerJourneyGuid
                        }
                        if (it.orderStatus == -1) {
                            cancelPaxOrderId = it.passengerJourneyGuid
                        }
                    }
                }


                // Types 1, 2 and 4 differ only in the reason text. The else branch's return@apply
                // leaves just the lambda: apply still returns the instance, with cancelReason,
                // orderTime, both addresses and orderGuid at their defaults.
                when (cancelType) {
                    2 -> {
                        cancelReason = "超时未支付自动取消该订单"
                        orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                        startAddress = paxJourney.startPosition
                        endAddress = paxJourney.endPosition
                        orderGuid = detail.driverJourneyGuid
                    }
                    1 -> {
                        cancelReason = "发件人取消该订单"
                        orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                        startAddress = paxJourney.startPosition
                        endAddress = paxJourney.endPosition
                        orderGuid = detail.driverJourneyGuid
                    }
                    4 -> {
                        cancelReason = "客服取消该订单"
                        orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                        startAddress = paxJourney.startPosition
                        endAddress = paxJourney.endPosition
                        orderGuid = detail.driverJourneyGuid
                    }
                    else -> {
                        // other cancel types keep the defaults, including sysAutoJourneyGuid
                        return@apply
                    }
                }
                // This line is reached only for cancelType 1, 2 or 4.
                sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
            }
        }

        /**
         * Handles the passenger (sender) side. Whether a driver has taken the order and whether it
         * was paid both decide the reason text.
         */
        fun formatPassengerDetail(context: Context, detail: PassengerOrderDetail): ExpressOrderCancelDialogEntity {
            return ExpressOrderCancelDialogEntity().apply {
                cancelType = detail.cancelType
                businessType = 1
                //判断是否有车主接单
                val hasMatched = detail.driverInfo?.driverId.isNullOrEmpty().not()
                //是否已支付
                val isPayed = detail.alreadyPaid == 1

                // The local val shadows the property, so "this." is needed to write the field.
                this.hasMatched = hasMatched

                val passengerCancelTime = detail.cancelTime
                cancelTime = if (passengerCancelTime != 0L) {
                    HitchDateUtils.formatDateTimeWithRelativeDay(passengerCancelTime)
                } else {
                    ""
                }
                tripName = "我的订单"
                title = "订单已取消"
                // goodsInfo is the same object as detail.goodsInfo, not a fresh copy as in the
                // driver factory.
                this.goodsInfo = detail.goodsInfo
                this.startPlanStartTime = detail.startPlanStartTime
                this.endPlanStartTime = detail.endPlanStartTime
                this.hasPostPay = detail.hasPostPay
                this.orderPayType = detail.orderPayType
                // 订单取消原因
                cancelReason = when (detail.cancelType) {
                    // For type 2, a matched order reads as auto-cancelled for non-payment, and an
                    // unmatched one as auto-cancelled because no one accepted it before the latest
                    // pickup time. For 3 and 4, the refund note is added only when alreadyPaid ==
                    // 1. Type 5 always carries the refund note, and any other type gets an empty
                    // reason.
                    2 -> {
                        if (hasMatched) {
                            "超时未支付自动取消该订单"
                        } else {
                            "最晚取件时间前未被接单自动取消该订单"
                        }
                    }

                    3 -> {
                        if (isPayed) "车主取消该订单，退款将原路返回" else "车主取消该订单"
                    }

                    4 -> {
                        if (isPayed) "客服取消该订单，退款将原路返回" else "客服取消该订单"
                    }

                    5 -> {
                        "车主拒绝该订单，退款将原路返回"
                    }
                    else -> ""
                }

                // Only status 10 can show a range. If both plan times are non-empty and differ,
                // each is formatted and the two are joined with "-". If start and end are equal or
                // either is empty, it falls back to planStartTime like every other status.
                orderTime = if (detail.status == 10
                ) {
                    val startTime = detail.startPlanStartTime
                    val endTime = detail.endPlanStartTime
                    if (startTime.isNotEmpty() && endTime.isNotEmpty() && startTime != endTime) {
                        "${HitchDateUtils.formatRelativeDateString(startTime)}-${HitchDateUtils.formatRelativeDateString(endTime)}"
                    } else {
                        HitchDateUtils.formatRelativeDateString(detail.planStartTime)
                    }
                } else {
                    HitchDateUtils.formatRelativeDateString(detail.planStartTime)
                }
                startAddress = detail.startPosition
                endAddress = detail.endPosition

                rePublishStartAddress = detail.startPosition
                rePublishEndAddress = detail.endPosition

                orderGuid = detail.orderGuid
                sysAutoJourneyGuid = detail.sysAutoPassengerJourneyGuid
                // orderTimes is 0 when driverInfo is null.
                orderTimes = detail.driverInfo?.orderTimes ?: 0
                mpassOrderFlag = detail.mpassOrderFlag
                plateNum = detail.plateNum
            }
        }
    }

    /**
     * Compares identity, then type, then each constructor property in turn. mpassOrderFlag and
     * plateNum are not compared, so two entities that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExpressOrderCancelDialogEntity) return false
        if (title != other.title) return false
        if (cancelReason != other.cancelReason) return false
        if (cancelTime != other.cancelTime) return false
        if (orderTime != other.orderTime) return false
        if (startAddress != other.startAddress) return false
        if (endAddress != other.endAddress) return false
        if (orderGuid != other.orderGuid) return false
        if (driverOrderDetail != other.driverOrderDetail) return false
        if (cancelType != other.cancelType) return false
        if (businessType != other.businessType) return false
        if (sysAutoJourneyGuid != other.sysAutoJourneyGuid) return false
        if (passengerOrderId != other.passengerOrderId) return false
        if (cancelPaxOrderId != other.cancelPaxOrderId) return false
        if (hasMatched != other.hasMatched) return false
        if (rePublishStartAddress != other.rePublishStartAddress) return false
        if (rePublishEndAddress != other.rePublishEndAddress) return false
        if (driverEnablePooling != other.driverEnablePooling) return false
        if (tripName != other.tripName) return false
        if (orderTimes != other.orderTimes) return false
        if (goodsInfo != other.goodsInfo) return false
        // The last four properties are combined in one boolean expression, so all four must match.
        return startPlanStartTime == other.startPlanStartTime
                && endPlanStartTime == other.endPlanStartTime
                && hasPostPay == other.hasPostPay
                && orderPayType == other.orderPayType
    }

    /**
     * Folds the same properties in the same order with a multiplier of 31. Nulls count as 0 and
     * booleans as 1 or 0. Because it uses exactly the fields equals checks, equal entities get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (cancelReason?.hashCode() ?: 0)
        result = 31 * result + (cancelTime?.hashCode() ?: 0)
        result = 31 * result + (orderTime?.hashCode() ?: 0)
        result = 31 * result + (startAddress?.hashCode() ?: 0)
        result = 31 * result + (endAddress?.hashCode() ?: 0)
        result = 31 * result + (orderGuid?.hashCode() ?: 0)
        result = 31 * result + (driverOrderDetail?.hashCode() ?: 0)
        result = 31 * result + cancelType
        result = 31 * result + businessType
        result = 31 * result + sysAutoJourneyGuid.hashCode()
        result = 31 * result + (passengerOrderId?.hashCode() ?: 0)
        result = 31 * result + (cancelPaxOrderId?.hashCode() ?: 0)
        result = 31 * result + (if (hasMatched) 1 else 0)
        result = 31 * result + (rePublishStartAddress?.hashCode() ?: 0)
        result = 31 * result + (rePublishEndAddress?.hashCode() ?: 0)
        result = 31 * result + (if (driverEnablePooling) 1 else 0)
        result = 31 * result + (tripName?.hashCode() ?: 0)
        result = 31 * result + orderTimes
        result = 31 * result + (goodsInfo?.hashCode() ?: 0)
        result = 31 * result + startPlanStartTime.hashCode()
        result = 31 * result + endPlanStartTime.hashCode()
        result = 31 * result + hasPostPay
        result = 31 * result + orderPayType
        return result
    }
}
