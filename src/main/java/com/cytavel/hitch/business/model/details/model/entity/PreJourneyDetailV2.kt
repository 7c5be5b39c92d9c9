/*
 * Holds the details of a journey offered to a driver, as read from JSON, and maps them to and from
 * the match model types. Jackson fills a no-arg instance through its properties, so any field
 * whose key the JSON omits keeps its declared default. The companion's convertToMatchDriverInfo
 * copies these fields into a DriverMatchOrderInfo wrapped in a MatchDriverInfo, and from copies a
 * DriverMatchOrderInfo back into a fresh instance. The class and every nested type implement
 * Serializable, so Java serialization of an instance succeeds only if the referenced types from
 * other packages are serializable too.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.text.TextUtils
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so extra keys in a response
 * do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreJourneyDetailV2 : Serializable {
    /**
     * Identifiers default to an empty string instead of null, so readers need no null check when
     * the key is absent.
     */
    var journeyId: String = ""
    var passengerName: String = ""
    var passengerId: String = ""
    var passengerGuid: String = ""
    /**
     * 乘客性别
     */
    var passengerGender: Int = 0
    /**
     * Stays 0 when the key is absent; nothing here checks that it is positive.
     */
    var passengerCount: Int = 0
    /**
     * 行程类型
     */
    var journeyType: Int = 1
    /**
     * Each inner list groups PassengerOrderDetail.Content entries. This stays null when absent,
     * unlike requirement below, which starts as an empty list.
     */
    var requirements: List<List<PassengerOrderDetail.Content>>? = null
    /**
     * 出发时间
     */
    var startTime: String = ""
    /**
     * 是否拼车
     */
    var isCarPool: Int = -1

    /**
     * Kotlin names the generated setter of an is-prefixed property setCarPool, so this explicit
     * setter is the one whose name maps to an isCarPool property under bean naming rules. The
     * default of -1 remains when no value arrives.
     */
    fun setIsCarPool(value: Int) {
        isCarPool = value
    }

    /**
     * A Double, unlike the Int amounts below; it is copied as is and never rounded or
     * range-checked here.
     */
    var hitchPercent: Double = 0.0
    /**
     * Both ends are nullable and map to startAddr and endAddr in DriverMatchOrderInfo.
     */
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null

    /**
     * 起点距离起点位置
     */
    var startDistance: String = ""

    /**
     * 终点距离起点位置
     */
    var endDistance: String = ""
    /**
     * Amounts are only copied in this class; it never combines price, tipPrice, bounty or
     * discounts into a total.
     */
    var price: Int = 0
    var driverProPoolFarePrice: Int = 0
    var tipPrice: Int = 0
    var avatar: String = ""
    var avatarIndex: Int = 0
    var rating: String = ""
    /**
     * 预计里程
     */
    var distance: Int = 0
    /**
     * 司机里程费
     */
    var driverMileagePrice: Int = 0
    var ruleUrl: String = ""

    var bounty: Int = 0
    /**
     * 优惠券优惠和充值体系优惠
     */
    var driverDiscount: Int = 0

    var totalBounty: Int = 0
    /**
     * 预计开始时间
     */
    var startPlanStartTime: String = ""

    var endPlanStartTime: String = ""

    var orderTimes: Int = 0
    /**
     * 是否是预付费订单
     */
    var prePayPriority: Boolean = false
    /**
     * 顺风车是否位固价单
     */
    var hasPoolFixdPrice: Boolean = false
    /**
     * 货运单信息
     */
    var goodsInfo: DriverMatchExpressInfo? = null

    /**
     * Nullable and separate from planArriveTime further down; the two are copied independently.
     */
    var paxPlanArriveTime: String? = null

    var comfortType: Int = 0
    var comfortExtraFee: Int = 0

    var orderPayType: Int = 0

    /**
     * 接入方类型
     */
    var agentType: Int = 0

    /**
     * 接入方渠道Code
     */
    var channelCode: String = ""

    /**
     * Starts true, while hasThroughHighway starts false, so a response that omits both reads as
     * willing to bear the fee with no highway on the route.
     */
    var hasWillingBearHighwayFee = true

    var hasThroughHighway = false

    var bountyGuid = ""

    var highWayGuideTips = ""

    var hasExcellentDriver: Boolean = false

    var agentVirtualPopTitle = ""

    var agentVirtualPopSubTitle = ""

    var driverToPaxEndDistance = ""
    var driverToPaxStartDistance = ""

    /**
     * 副驾相关
     */
    var deputyText = ""//副驾匹配文案
    /**
     * Copied as a raw Int; this class gives no meaning to its values.
     */
    var highwayFeeGrayScheme: Int = 0

    /**
     * 子业务线
     */
    var subBizType = -1

    /**
     * Shares the -1 default with subBizType and goodsReceiveRemainTime, so -1 is what these read
     * when the key is absent.
     */
    var instantType = -1

    /**
     * 货运剩余接单时间
     */
    var goodsReceiveRemainTime = -1

    /**
     * Non-null with a fresh GoodsTypeVo, so each instance owns its own default object.
     */
    var goodsTypeView: GoodsTypeVo = GoodsTypeVo()

    /**
     * These bargain fields are nullable, so a missing value stays distinct from 0 or an empty
     * list.
     */
    var bargainStatus: Int? = null//司机砍价单状态
    var bargainReasonChosen: List<String>? = null//被选中砍价理由
    var driverBargainPrice: Int? = null//司机砍价后价格
    var planArriveTime: String? = null//预计到达时间
    var highwayFee: Int? = null//高速费
    var bargainReasons: List<String>? = null//砍价理由列表
    var bargainOrderNo: String? = null//砍价订单号
    var poolDiffPrice: Int? = null //顺风车差价补交费用
    var onTimeBountyContent: TimeBountyContent? = null//准时奖

    /**
     * A mutable, initially empty list of strings. It is separate from the nested requirements
     * above, and both are copied in each direction.
     */
    var requirement = arrayListOf<String>() // 乘客要求

    var poolOrderRecommendInfo: PoolOrderRecommendInfo? = null //司机实时单推荐语

    /**
     * A plain flag that defaults to false; from does not copy it back.
     */
    var departureSoon = false //是否即将出发
    var receiveOrderButtonTip: String = ""
    var redPacketFlagText: String? = null

    var freeCommissionPrice: Int? = null //不扣佣信息
    var carPoolText: String? = null
    var hideRePool: Boolean = false

    /**
     * Entries are LabelContent; a null list and an empty list are both possible.
     */
    var labels: List<LabelContent>? = null

    var priceTitle: PriceTitle? = null
    var actualPrice: Int? = null

    var simultaneousCallDetail: SimultaneousCallDetail? = null//同时呼叫详情

    var simuComfortText: Boolean = false

    /**
     * Non-null by default, so callers can read the limits without a null check.
     */
    var pkConfig: PkConfig = PkConfig()

    var preJourneyPhoneCallSwitch: Boolean = false//是否可以拨打电话给乘客

    var deliverPopupInfo: ExpressCommonRule? = null
    var deliverTips: List<ExpressCommonRule>? = null

    /**
     * Both default to 0 and are copied as raw Ints in each direction.
     */
    var deliveryConfirmationPopup = 0
    var homeDeliveryType = 0


    /**
     * Rich text for the price heading plus an optional detail link, all nullable.
     */
    class PriceTitle : Serializable {
        var mainTitle: RichTextEntity? = null
        var subTitle: RichTextEntity? = null
        var priceDetailUrlString: String? = null
    }

    /**
     * One entry per simultaneous-call card. Every number is nullable, select starts false, and
     * valueAddedPriceText has a non-null default label.
     */
    class SimuTypeDetail : Serializable {
        var cardType: Int? = null // 订单类型
        var price: Int? = null// 定金
        var totalBounty: Int? = null// 奖励金
        var tipPrice: Int? = null// 小费
        var productCode: Int? = null
        var productCodeDesc: String? = null
        var valueAddedPrice: Int? = null //附加服务费
        var valueAddedPriceText: String = "附加服务"
        var select: Boolean = false
    }

    /**
     * Holds the price and car-pool text; kept in its own list next to simuTypeDetails.
     */
    class SimuPriceInfo : Serializable {
        var actualPrice: Int? = null
        var carPoolText: String? = null// 拼车标签
    }

    /**
     * Groups the two lists with a type code and titles. This class never relates indexes in one
     * list to the other.
     */
    class SimultaneousCallDetail : Serializable {
        var simuTypeDetails: List<SimuTypeDetail>? = null
        var simuPriceInfo: List<SimuPriceInfo>? = null
        var simultaneousCallType: Int? = null
        var title: String? = null
        var subTitle: String? = null
    }

    /**
     * All members are val with defaults, so Kotlin code cannot change them after construction; a
     * new PkConfig starts with lowerLimit 1, upperLimit 10, addCountTime 3 and both count limits
     * at 1.
     */
    class PkConfig : Serializable {
        val openPk: Boolean = false
        val lowerLimit: Int = 1
        val upperLimit: Int = 10
        val addCountTime: Int = 3
        val addCountLimit: Int = 1 //增加次数上限
        val subtractCountLimit: Int = 1 //减少次数上限
    }

    /**
     * Colors are hex strings and the font size is a nullable Float; this class parses neither.
     */
    class LabelContent : Serializable {
        var id: Int? = null
        var text: String? = null
        var textColor: String? = null  // 文案颜色 16进制色值
        var textBgColor: String? = null // 文案背景颜色 非渐变色 16进制色值
        var textFontSize: Float? = null // 字体大小
        var bubbleText: String? = null  // 气泡文案 半包气泡
        companion object {
            /**
             * Compared against id to mark the passenger's bargain bubble.
             */
            const val ID_PAX_BARGAIN_PRICE = 1 //乘客气泡（乘客多少钱接意向单）
        }
    }

    companion object {
        /**
         * Builds a MatchDriverInfo from a detail in two stages: constructor arguments for the
         * order, then property assignments in apply, then the wrapper with type and driverOrderId.
         * receiveOrderDriverSourceType comes from the caller, not from the detail.
         */
        fun convertToMatchDriverInfo(
            driverOrderId: String = "",
            preOrderDetailV2: PreJourneyDetailV2,
            type: Int = 0,
            receiveOrderDriverSourceType: Int = 0
        ): MatchDriverInfo {
            // Covers the fields that DriverMatchOrderInfo accepts through its constructor; the
            // rest are assigned in the apply block after construction.
            val driverMatchOrderInfo = DriverMatchOrderInfo(
                journeyId = preOrderDetailV2.journeyId,
                passengerId = preOrderDetailV2.passengerId,
                passengerGuid = preOrderDetailV2.passengerGuid,
                passengerName = preOrderDetailV2.passengerName,
                passengerGender = preOrderDetailV2.passengerGender,
                passengerCount = preOrderDetailV2.passengerCount,
                rating = preOrderDetailV2.rating,
                startTime = preOrderDetailV2.startTime,
                startPlanStartTime = preOrderDetailV2.startPlanStartTime,
                endPlanStartTime = preOrderDetailV2.endPlanStartTime,
                isCarPool = preOrderDetailV2.isCarPool,
                hitchPercent = preOrderDetailV2.hitchPercent,
                startAddr = preOrderDetailV2.startPosition,
                endAddr = preOrderDetailV2.endPosition,
                startDistance = preOrderDetailV2.startDistance,
                endDistance = preOrderDetailV2.endDistance,
                price = preOrderDetailV2.price,
                driverProPoolFarePrice = preOrderDetailV2.driverProPoolFarePrice,
                tipPrice = preOrderDetailV2.tipPrice,
                avatar = preOrderDetailV2.avatar,
                avatarIndex = preOrderDetailV2.avatarIndex,
                distance = preOrderDetailV2.distance,
                driverMileagePrice = preOrderDetailV2.driverMileagePrice,
                ruleUrl = preOrderDetailV2.ruleUrl,
                bounty = preOrderDetailV2.bounty,
                driverDiscount = preOrderDetailV2.driverDiscount,
                totalBounty = preOrderDetailV2.totalBounty,
                orderTimes = preOrderDetailV2.orderTimes,
                comfortType = preOrderDetailV2.comfortType,
                comfortExtraFee = preOrderDetailV2.comfortExtraFee,
                hasPoolFixdPrice = preOrderDetailV2.hasPoolFixdPrice,
                prePayPriority = preOrderDetailV2.prePayPriority,
                journeyType = preOrderDetailV2.journeyType,
                goodsInfo = preOrderDetailV2.goodsInfo,
                channelCode = preOrderDetailV2.channelCode,
                hasWillingBearHighwayFee = preOrderDetailV2.hasWillingBearHighwayFee,
                hasThroughHighway = preOrderDetailV2.hasThroughHighway,
                highwayFeeGrayScheme = preOrderDetailV2.highwayFeeGrayScheme,
                orderPayType = preOrderDetailV2.orderPayType,
                instantType = preOrderDetailV2.instantType,
                agentType = preOrderDetailV2.agentType).apply {
                // Assigns the fields that the constructor call does not take.
                requirements = preOrderDetailV2.requirements
                paxPlanArriveTime = preOrderDetailV2.paxPlanArriveTime
                bountyGuid = preOrderDetailV2.bountyGuid
                highWayGuideTips = preOrderDetailV2.highWayGuideTips
                hasExcellentDriver = preOrderDetailV2.hasExcellentDriver
                agentVirtualPopTitle = preOrderDetailV2.agentVirtualPopTitle
                agentVirtualPopSubTitle = preOrderDetailV2.agentVirtualPopSubTitle
                driverToPaxEndDistance = preOrderDetailV2.driverToPaxEndDistance
                driverToPaxStartDistance = preOrderDetailV2.driverToPaxStartDistance
                // Inside apply, the bare name would resolve to the parameter, so this. is needed
                // to reach the order's property.
                this.receiveOrderDriverSourceType = receiveOrderDriverSourceType
                // TextUtils.isEmpty is true for null or zero length, so an empty deputyText leaves
                // the order's own value in place rather than overwriting it with "".
                if (!TextUtils.isEmpty(preOrderDetailV2.deputyText)) {
                    deputyText = preOrderDetailV2.deputyText
                }
                this.subBizType = preOrderDetailV2.subBizType
                this.goodsReceiveRemainTime = preOrderDetailV2.goodsReceiveRemainTime
                this.goodsTypeView = preOrderDetailV2.goodsTypeView
                this.bargainStatus = preOrderDetailV2.bargainStatus
                this.bargainReasonChosen = preOrderDetailV2.bargainReasonChosen
                this.driverBargainPrice = preOrderDetailV2.driverBargainPrice
                this.planArriveTime = preOrderDetailV2.planArriveTime
                this.highwayFee = preOrderDetailV2.highwayFee
                this.bargainReasons = preOrderDetailV2.bargainReasons
                this.bargainOrderNo = preOrderDetailV2.bargainOrderNo
                this.poolDiffPrice = preOrderDetailV2.poolDiffPrice
                this.onTimeBountyContent = preOrderDetailV2.onTimeBountyContent
                this.requirement = preOrderDetailV2.requirement
                this.poolOrderRecommendInfo = preOrderDetailV2.poolOrderRecommendInfo
                this.departureSoon = preOrderDetailV2.departureSoon
                this.freeCommissionPrice = preOrderDetailV2.freeCommissionPrice
                this.redPacketFlagText = preOrderDetailV2.redPacketFlagText
                this.carPoolText = preOrderDetailV2.carPoolText
                this.labels = preOrderDetailV2.labels
                this.priceTitle = preOrderDetailV2.priceTitle
                this.actualPrice = preOrderDetailV2.actualPrice
                this.simultaneousCallDetail = preOrderDetailV2.simultaneousCallDetail
                this.simuComfortText = preOrderDetailV2.simuComfortText
                this.receiveOrderButtonTip = preOrderDetailV2.receiveOrderButtonTip
                this.pkConfig = preOrderDetailV2.pkConfig
                this.preJourneyPhoneCallSwitch = preOrderDetailV2.preJourneyPhoneCallSwitch
                this.deliverPopupInfo = preOrderDetailV2.deliverPopupInfo
                this.deliverTips = preOrderDetailV2.deliverTips
                this.deliveryConfirmationPopup = preOrderDetailV2.deliveryConfirmationPopup
                this.homeDeliveryType = preOrderDetailV2.homeDeliveryType
            }
            // type becomes the info's type, and driverOrderId defaults to an empty string.
            // carPoolText is written both to the inner order and to the wrapper, so readers of
            // either one see the same text.
            return MatchDriverInfo(driverGuid = driverOrderId, matchOrder = driverMatchOrderInfo, type = type)
                .apply {
                    // hideRePool is set only on the wrapper; the inner order never receives it.
                    this.carPoolText = preOrderDetailV2.carPoolText
                    this.hideRePool = preOrderDetailV2.hideRePool
                }
        }

        /**
         * Reverse mapping into a new instance. Fields not assigned here keep their defaults, for
         * example subBizType -1, instantType -1, carPoolText null, hideRePool false and a new
         * GoodsTypeVo, so a convert-then-from round trip does not restore them.
         */
        fun from(driverMatchOrderInfo: DriverMatchOrderInfo): PreJourneyDetailV2 {
            return PreJourneyDetailV2().apply {
                journeyId = driverMatchOrderInfo.journeyId
                passengerName = driverMatchOrderInfo.passengerName
                passengerId = driverMatchOrderInfo.passengerId
                passengerGuid = driverMatchOrderInfo.passengerGuid
                passengerGender = driverMatchOrderInfo.passengerGender
                passengerCount = driverMatchOrderInfo.passengerCount
                journeyType = driverMatchOrderInfo.journeyType
                requirements = driverMatchOrderInfo.requirements
                startTime = driverMatchOrderInfo.startTime
                isCarPool = driverMatchOrderInfo.isCarPool
                hitchPercent = driverMatchOrderInfo.hitchPercent
                // startAddr and endAddr map back to startPosition and endPosition, mirroring the
                // forward direction.
                startPosition = driverMatchOrderInfo.startAddr
                endPosition = driverMatchOrderInfo.endAddr
                startDistance = driverMatchOrderInfo.startDistance
                endDistance = driverMatchOrderInfo.endDistance
                price = driverMatchOrderInfo.price
                driverProPoolFarePrice = driverMatchOrderInfo.driverProPoolFarePrice
                tipPrice = driverMatchOrderInfo.tipPrice
                avatar = driverMatchOrderInfo.avatar
                avatarIndex = driverMatchOrderInfo.avatarIndex
                rating = driverMatchOrderInfo.rating
                distance = driverMatchOrderInfo.distance
                driverMileagePrice = driverMatchOrderInfo.driverMileagePrice
                ruleUrl = driverMatchOrderInfo.ruleUrl
                bounty = driverMatchOrderInfo.bounty
                driverDiscount = driverMatchOrderInfo.driverDiscount
                totalBounty = driverMatchOrderInfo.totalBounty
                startPlanStartTime = driverMatchOrderInfo.startPlanStartTime
                endPlanStartTime = driverMatchOrderInfo.endPlanStartTime
                orderTimes = driverMatchOrderInfo.orderTimes
                prePayPriority = driverMatchOrderInfo.prePayPriority
                hasPoolFixdPrice = driverMatchOrderInfo.hasPoolFixdPrice
                goodsInfo = driverMatchOrderInfo.goodsInfo
                paxPlanArriveTime = driverMatchOrderInfo.paxPlanArriveTime
                comfortType = driverMatchOrderInfo.comfortType
                comfortExtraFee = driverMatchOrderInfo.comfortExtraFee
                orderPayType = driverMatchOrderInfo.orderPayType
                agentType = driverMatchOrderInfo.agentType
                channelCode = driverMatchOrderInfo.channelCode
                hasWillingBearHighwayFee = driverMatchOrderInfo.hasWillingBearHighwayFee
                hasThroughHighway = driverMatchOrderInfo.hasThroughHighway
                highwayFeeGrayScheme = driverMatchOrderInfo.highwayFeeGrayScheme
                // Unlike convertToMatchDriverInfo, this copies deputyText even when it is empty.
                deputyText = driverMatchOrderInfo.deputyText
                requirement = driverMatchOrderInfo.requirement
                poolOrderRecommendInfo = driverMatchOrderInfo.poolOrderRecommendInfo
                freeCommissionPrice = driverMatchOrderInfo.freeCommissionPrice
                redPacketFlagText = driverMatchOrderInfo.redPacketFlagText
                labels = driverMatchOrderInfo.labels
                priceTitle = driverMatchOrderInfo.priceTitle
                actualPrice = driverMatchOrderInfo.actualPrice
                simultaneousCallDetail = driverMatchOrderInfo.simultaneousCallDetail
                simuComfortText = driverMatchOrderInfo.simuComfortText
                receiveOrderButtonTip = driverMatchOrderInfo.receiveOrderButtonTip
                // This replaces the default PkConfig with whatever the order holds.
                pkConfig = driverMatchOrderInfo.pkConfig
                preJourneyPhoneCallSwitch = driverMatchOrderInfo.preJourneyPhoneCallSwitch
                deliverPopupInfo = driverMatchOrderInfo.deliverPopupInfo
                deliverTips = driverMatchOrderInfo.deliverTips
                deliveryConfirmationPopup = driverMatchOrderInfo.deliveryConfirmationPopup
                homeDeliveryType = driverMatchOrderInfo.homeDeliveryType
            }
        }
    }
}
