/*
 * Builds the data behind an order-cancelled dialog for a hitch trip, from either a driver order or
 * a passenger order, and supplies the tracking parameters sent with that dialog's clicks. The
 * three companion builders each start from a default-constructed entity and fill it in. Each
 * chooses its title, reason and cancel-person fields by the numeric cancel type. Fields shared by
 * every type are written after that branch. The instance methods read the filled entity to pick a
 * click type and to assemble break-promise tracking parameters.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import android.content.Context
import android.text.TextUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.BreakPromiseDslInfoEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Every property has a default, so the builders can call the empty constructor and assign fields
 * one by one. Jackson skips unknown JSON keys, and the class is Serializable so it can be passed
 * whole.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderCancelDialogEntity(var title: String? = "",
                                   var cancelReason: String? = "", //取消理由
                                   var cancelTime: String? = "",
                                   var orderTime: String? = "",//行程时间
                                   var passengerCount: String? = "",//乘车人数
                                   var startAddress: HitchRouteAddr? = null,
                                   var endAddress: HitchRouteAddr? = null,
                                   var orderGuid: String? = "",//行程guid
                                   var driverOrderDetail: DriverOrderDetail? = null,
                                   var cancelType: Int = 0, //取消类型，1：乘客取消；2：系统取消；3：车主取消；4：客服取消
                                   var businessType: Int = 0, // 业务线：1-私顺车乘客端；2-私顺车车主端
                                   var cancelPersonName: String? = "", //取消人的姓名
                                   var cancelPersonScore: String? = "", //取消人得评分
                                   var cancelPersonAvatar: String? = "", //取消人的头像
                                   var cancelPersonAvatarIndex : Int = 0,
                                   var cancelPersonGender: Int = 0, //取消人的性别
                                   var sysAutoJourneyGuid: String = "",
                                   var passengerOrderId: String? = "",
                                   var cancelPaxOrderId: String? = "", //CP行程，被取消的乘客订单
                                   var hasMatched: Boolean = false, //已确认
                                   var sourceType: Int = 0, //1-车主发布；2-乘客发布
                                   var hasPostPay: Int = 0, //是否后付费 1-是
                                   var cancelReasonTip: String? = "", //取消理由的提示文案,非必传
                                   var rePublishStartAddress: HitchRouteAddr? = null,
                                   var rePublishEndAddress: HitchRouteAddr? = null,
                                   var driverEnablePooling: Boolean = false, //车主是否cp模式
                                   var tripName: String? = "",
                                   var showCancelPersonInfo: Boolean = false,
                                   var orderTimes: Int = 0,
                                   var instantType: Int? = null,
                                   var ubtSource: Int = FROM_OTHER, //ubt上报页面的入口来源
                                   var userType: Int = -1, //ubt上报身份，1是乘客，2是车主
                                   var cancelNegotiableStatus: Int = 0,//取消是否协商一致
                                   var registerFailCancel: Boolean = false):Serializable {

    // Only the passenger-journey driver builder sets this, as the formatted sum of pool fare and
    // bounty; otherwise it stays null.
    var price:String? = null
    // Only the passenger builder fills this and agentMobile, from detail.extra, falling back to
    // false and "".
    var agentCall: Boolean = false
    var agentMobile: String = ""
    // When true, the passenger-journey driver builder fills in missing address areas and always
    // copies the passenger's person info.
    var packageOrder:Boolean = false
    var showCloseBtn: Boolean = false
    // Copied from detail.packageId in the passenger-journey driver builder only.
    var packageId:String = ""
    // The A/B groups of the page that shows the dialog, reported with its passenger clicks.
    var abTestParams: Map<String, String>? = null
    // The raw passenger count, kept beside passengerCount, which holds the same number already put
    // through a localized string.
    var peopleCount:Int = 0
    // Only the passenger builder sets this, as the plain toString of the detail's start time
    // rather than the relative form in orderTime.
    var planStartTime: String = ""//乘客开始时间
    // None of the builders here set it; commonBreakPromiseUbtParams reads it.
    var breakPromiseDslInfo: BreakPromiseDslInfoEntity? = null
    // Checks run in priority order. A register-failure cancel gives "1" even when
    // sysAutoJourneyGuid is non-empty. Only when both checks fail is "3" returned.
    fun getUbtClickType(): String {
        return when {
            registerFailCancel -> "1"
            sysAutoJourneyGuid.isNotEmpty() -> "2"
            else -> "3"
        }
    }

    // compensateDetail is the first text of the nested price DSL data. It falls back to "" when
    // any link in the chain is null or the list is empty.
    fun commonBreakPromiseUbtParams(): HashMap<String, String> {
        val compensateDetail = breakPromiseDslInfo?.breakPromisePriceDslInfo?.breakPromisePriceDslData?.texts?.getOrNull(0) ?: ""
        return hashMapOf(Pair("compensateDetail", compensateDetail),
                Pair("order_guid", orderGuid.toString()))
    }
    // Holds the three builders and the constants compared against cancel, source, pay and tracking
    // fields.
    companion object {
        /**
         * Driver order with no passenger journey given: hasMatched and pooling stay false, and the
         * republish route is the driver's own route.
         */
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail): OrderCancelDialogEntity {
            val entity = OrderCancelDialogEntity()
            entity.title = context.getString(R.string.hitch_order_has_been_canceled)
            entity.cancelType = detail.cancelType
            entity.businessType = 2
            entity.driverEnablePooling = false
            entity.hasMatched = false
            entity.tripName = context.getString(R.string.hitch_cancel_order_dialog_my_trip)
            entity.showCancelPersonInfo = false
            // Only system (2) and customer-service (4) cancels get a reason here; every other type
            // leaves it empty.
            entity.cancelReason = when (detail.cancelType) {
                2 -> context.getString(R.string.hitch_order_not_match_cancel_system_driver)
                4 -> context.getString(R.string.hitch_order_cancel_dialog_by_service_msg)
                else -> ""
            }
            entity.orderTime = HitchDateUtils.formatRelativeDateString(detail.planStartTime)
            entity.startAddress = detail.startPosition
            entity.endAddress = detail.endPosition
            entity.orderGuid = detail.driverJourneyGuid
            entity.driverOrderDetail = detail
            entity.sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
            // A cancelTime of 0 is treated as absent and shown as an empty string instead of a
            // formatted time.
            entity.cancelTime = if (detail.cancelTime != 0L) HitchDateUtils.formatDateTimeWithRelativeDay(detail.cancelTime) else ""
            entity.rePublishStartAddress = detail.startPosition
            entity.rePublishEndAddress = detail.endPosition
            entity.userType = 2
            entity.cancelNegotiableStatus = detail.cancelNegotiableStatus
            return entity
        }

        /**
         * Driver order viewed through one passenger journey. Most fields come from that journey,
         * while the order guid and auto-journey guid come from the driver detail.
         */
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail, paxJourney: DriverPaxJourney): OrderCancelDialogEntity {
            val entity = OrderCancelDialogEntity()
            entity.cancelType = paxJourney.cancelType
            entity.businessType = 2
            entity.hasMatched = true
            entity.driverOrderDetail = detail
            entity.cancelTime = if (paxJourney.cancelTime != 0L) HitchDateUtils.formatDateTimeWithRelativeDay(paxJourney.cancelTime) else ""
            entity.tripName = context.getString(R.string.hitch_cancel_order_dialog_passenger_trip)
            entity.orderTimes = paxJourney.orderTimes
            // A missing priceInfo contributes 0 to either term. Fare 30 with no priceInfo bounty
            // gives formatMoney of 30.
            entity.price = ((paxJourney.priceInfo?.driverProPoolFarePrice ?: 0) + (paxJourney.priceInfo?.bounty ?: 0)).formatMoney()
            entity.packageOrder = paxJourney.extra?.packageTakeOrder?:false
            entity.packageId = detail.packageId
            // More than one passenger journey on the driver order is read as a pooled trip.
            val hasCPTrip = detail.paxJourneys.size > 1
            entity.driverEnablePooling = hasCPTrip

            // Republish addresses are set only for a single-passenger trip, so they stay null for
            // pooled trips. With sourceType 1 (SOURCE_TYPE_PUBLISH) the driver's route is reused;
            // otherwise the passenger's route is.
            if (!hasCPTrip) {
                if (paxJourney.sourceType == 1) {
                    entity.rePublishStartAddress = detail.startPosition
                    entity.rePublishEndAddress = detail.endPosition
                } else {
                    entity.rePublishStartAddress = paxJourney.startPosition
                    entity.rePublishEndAddress = paxJourney.endPosition
                }
            }

            // In a pooled trip every journey is scanned and a later match overwrites an earlier
            // one. Journeys A (orderStatus -1) then B (orderStatus 2, poolStatus 0) give
            // cancelPaxOrderId = A and passengerOrderId = B.
            if (!hasCPTrip) {
                entity.passengerOrderId = paxJourney.passengerJourneyGuid
            } else {
                detail.paxJourneys.forEach {
                    if (it.poolStatus != 1 && it.orderStatus != -1) {
                        entity.passengerOrderId = it.passengerJourneyGuid
                    }
                    if (it.orderStatus == -1) {
                        entity.cancelPaxOrderId = it.passengerJourneyGuid
                    }
                }
            }

            // Cancel types outside 1 to 4 match no branch. Title, reason, order time, addresses
            // and orderGuid then keep their defaults.
            when (paxJourney.cancelType) {
                1 -> {
                    entity.showCancelPersonInfo = true
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.cancelReason = context.getString(R.string.hitch_cancel_order_dialog_driver_cancel_reason)
                    entity.orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                    // The count is formatted into the localized string here, while peopleCount
                    // below keeps the raw number.
                    entity.passengerCount = context.getString(R.string.hitch_driver_count, paxJourney.passengerCount)
                    entity.startAddress = paxJourney.startPosition
                    entity.endAddress = paxJourney.endPosition
                    entity.orderGuid = detail.driverJourneyGuid
                    entity.sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
                    entity.cancelPersonName = paxJourney.name
                    entity.cancelPersonGender = paxJourney.sex
                    entity.cancelPersonScore = paxJourney.rating
                    entity.cancelPersonAvatar = paxJourney.avatar
                    entity.cancelPersonAvatarIndex = paxJourney.avatarIndex
                }
                2 -> {
                    entity.showCancelPersonInfo = false
                    entity.hasPostPay = paxJourney.hasPostPay
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                    entity.startAddress = paxJourney.startPosition
                    entity.endAddress = paxJourney.endPosition
                    entity.orderGuid = detail.driverJourneyGuid
                    // A server-supplied reason wins. When it is empty, the fallback text depends
                    // on hasPostPay == 1 (post-pay) versus any other value (pre-pay).
                    entity.cancelReason =
                            if (paxJourney.cancelReason.isEmpty()) context.getString(if (paxJourney.hasPostPay == 1) R.string.hitch_cancel_order_dialog_driver_post_pay_cancel_reason else R.string.hitch_cancel_order_dialog_driver_pre_pay_cancel_reason)
                            else paxJourney.cancelReason
                    entity.sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
                    entity.cancelReasonTip = context.getString(R.string.hitch_cancel_order_dialog_driver_cancel_reason_tip)
                }
                4 -> {
                    entity.showCancelPersonInfo = false
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                    entity.startAddress = paxJourney.startPosition
                    entity.endAddress = paxJourney.endPosition
                    entity.orderGuid = detail.driverJourneyGuid
                    entity.cancelReason = if (paxJourney.cancelReason.isEmpty()) context.getString(R.string.hitch_order_cancel_dialog_by_service_msg) else paxJourney.cancelReason
                    entity.sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
                }
                // Same as type 1 apart from the reason: the dialog states that the viewer
                // cancelled, while still showing the passenger's person info.
                3 -> {
                    entity.showCancelPersonInfo = true
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.cancelReason = "你主动取消"
                    entity.orderTime = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
                    entity.passengerCount = context.getString(R.string.hitch_driver_count, paxJourney.passengerCount)
                    entity.startAddress = paxJourney.startPosition
                    entity.endAddress = paxJourney.endPosition
                    entity.orderGuid = detail.driverJourneyGuid
                    entity.sysAutoJourneyGuid = detail.sysAutoDriverJourneyGuid
                    entity.cancelPersonName = paxJourney.name
                    entity.cancelPersonGender = paxJourney.sex
                    entity.cancelPersonScore = paxJourney.rating
                    entity.cancelPersonAvatar = paxJourney.avatar
                    entity.cancelPersonAvatarIndex = paxJourney.avatarIndex
                }
            }
            // These follow the branch so they apply to every cancel type, including unmatched
            // ones.
            entity.peopleCount = paxJourney.passengerCount
            entity.userType = 2
            entity.cancelNegotiableStatus = detail.cancelNegotiableStatus
            // The address objects are the passenger journey's own instances, assigned by
            // reference, so these fill-ins also change paxJourney's positions. The lets are
            // skipped when no branch set an address.
            if(entity.packageOrder == true){
                entity.startAddress?.let {
                    if(TextUtils.isEmpty(it.bizArea) && !TextUtils.isEmpty(paxJourney.extra?.startBizArea)){
                        it.bizArea = paxJourney.extra?.startBizArea?:""
                    }

                    if(TextUtils.isEmpty(it.adName) && !TextUtils.isEmpty(paxJourney.extra?.startAdName)){
                        it.adName = paxJourney.extra?.startAdName?:""
                    }
                }

                entity.endAddress?.let {
                    if(TextUtils.isEmpty(it.bizArea) && !TextUtils.isEmpty(paxJourney.extra?.endBizArea)){
                        it.bizArea = paxJourney.extra?.endBizArea?:""
                    }

                    if(TextUtils.isEmpty(it.adName) && !TextUtils.isEmpty(paxJourney.extra?.endAdName)){
                        it.adName = paxJourney.extra?.endAdName?:""
                    }
                }

                // Package orders always get the passenger's person info, whatever the cancel type,
                // though showCancelPersonInfo is left as the branch set it.
                entity.cancelPersonName = paxJourney.name
                entity.cancelPersonGender = paxJourney.sex
                entity.cancelPersonScore = paxJourney.rating
                entity.cancelPersonAvatar = paxJourney.avatar
                entity.cancelPersonAvatarIndex= paxJourney.avatarIndex
            }

            // Applied last so this title overrides the one chosen in the cancel-type branch.
            if (paxJourney?.registerFailCancel == true) {
                entity.title = "审核未通过，行程已取消"
                entity.registerFailCancel = true
            }

            return entity
        }

        /**
         * Passenger order builder. hasMatched is true only when the driver info has a non-empty
         * driverId, and any person info shown is the driver's.
         */
        fun formatPassengerDetail(context: Context, detail: PassengerOrderDetail): OrderCancelDialogEntity {
            val entity = OrderCancelDialogEntity()
            entity.cancelType = detail.cancelType
            entity.businessType = 1
            entity.hasMatched = !detail.driverInfo?.driverId.isNullOrEmpty()
            entity.cancelTime = if (detail.cancelTime != 0L) HitchDateUtils.formatDateTimeWithRelativeDay(detail.cancelTime) else ""
            entity.tripName = context.getString(R.string.hitch_cancel_order_dialog_my_trip)
            entity.instantType = detail.instantType
            // Type 1 is the passenger's own cancel and 3 the driver's; both copy driver info when
            // driverInfo is present.
            when (detail.cancelType) {
                1 -> {
                    entity.showCancelPersonInfo = true
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.cancelReason = "你主动取消"
                    detail.driverInfo?.let {
                        entity.cancelPersonName = it.name
                        entity.cancelPersonAvatarIndex = it.avatarIndex
                        entity.cancelPersonGender = it.sex
                        entity.cancelPersonScore = it.rating
                        entity.cancelPersonAvatar = it.avatar
                    }
                }
                3 -> {
                    entity.showCancelPersonInfo = true
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    entity.cancelReason = context.getString(R.string.hitch_cancel_order_dialog_passenger_cancel_reason)
                    detail.driverInfo?.let {
                        entity.cancelPersonName = it.name
                        entity.cancelPersonAvatarIndex = it.avatarIndex
                        entity.cancelPersonGender = it.sex
                        entity.cancelPersonScore = it.rating
                        entity.cancelPersonAvatar = it.avatar
                    }
                }
                2 -> {
                    entity.showCancelPersonInfo = false
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)
                    // A non-empty server reason is used as is. Otherwise matched with hasPostPay 1
                    // gives the post-pay text, matched with another value gives the pre-pay text,
                    // and unmatched gives the not-matched system text.
                    entity.cancelReason =
                            if (detail.cancelReason.isEmpty()) (context.getString(if (entity.hasMatched) {
                                if (detail.hasPostPay == 1) R.string.hitch_cancel_order_dialog_passenger_post_pay_cancel_reason
                                else R.string.hitch_cancel_order_dialog_passenger_pre_pay_cancel_reason
                            } else R.string.hitch_order_not_match_cancel_system_passenger))
                            else detail.cancelReason
                    // The tip is added only for a positive limit, which is formatted into the
                    // text; a limit of 0 leaves the tip at its default "".
                    if (detail.totalCancelLimit > 0)
                        entity.cancelReasonTip = context.getString(R.string.hitch_cancel_order_dialog_passenger_cancel_reason_tip, detail.totalCancelLimit)
                }
                4 -> {
                    entity.showCancelPersonInfo = false
                    entity.title = context.getString(R.string.hitch_order_has_been_canceled)

                    entity.cancelReason =
                            if (detail.cancelReason.isEmpty()) context.getString(R.string.hitch_order_cancel_dialog_by_service_msg) else detail.cancelReason
                }
            }
            // Everything from here on runs for every cancel type, so unknown types still get
            // times, route and guids, though their title stays "".
            entity.hasPostPay = detail.hasPostPay
            entity.orderTime = HitchDateUtils.formatRelativeDateString(detail.planStartTime)
            entity.planStartTime = detail.planStartTime.toString()
            entity.passengerCount = context.getString(R.string.hitch_driver_count, detail.passengerCount)
            entity.peopleCount = detail.passengerCount
            entity.startAddress = detail.startPosition
            entity.endAddress = detail.endPosition
            entity.rePublishStartAddress = detail.startPosition
            entity.rePublishEndAddress = detail.endPosition
            entity.orderGuid = detail.orderGuid
            entity.sysAutoJourneyGuid = detail.sysAutoPassengerJourneyGuid
            // A trip with no driver info reports 0.
            entity.orderTimes = detail.driverInfo?.orderTimes ?: 0
            entity.userType = 1
            entity.cancelNegotiableStatus = detail.cancelNegotiableStatus
            entity.agentCall = detail.extra?.agentCall?: false
            entity.agentMobile = detail.extra?.agentMobile?: ""
            return entity
        }

        /**
         * Matches the hasPostPay == 1 checks above, which use the literal rather than this
         * constant.
         */
        const val PAY_TYPE_AFTER = 1 //后付费

        /**
         * Matches the sourceType == 1 check in the passenger-journey driver builder.
         */
        const val SOURCE_TYPE_PUBLISH = 1

        /**
         * Entry-source values for ubtSource; FROM_OTHER is the constructor default.
         */
        const val FROM_PLATFORM_HOME = 1
        const val FROM_SFC_HOME = 2
        const val FROM_ORDER_DETAIL = 3
        const val FROM_OTHER = 4

    }
}
