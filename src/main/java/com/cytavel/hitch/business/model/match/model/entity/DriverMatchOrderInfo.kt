/*
 * Holds one passenger order as the driver's match list sees it. Jackson fills it from JSON and
 * skips unknown keys, and it is Serializable so it can be passed as a whole. Identity rests on
 * journeyId alone: equals and hashCode ignore every other field, so two rows for the same journey
 * are equal in sets, maps and equals-based lookups. The start-time helpers choose one of three
 * formats from startPlanStartTime and endPlanStartTime, and the detail variants first prefer a
 * time kept in HitchSp's arrive-time store. formatToPassengerDetail copies the route fields into a
 * PassengerOrderDetail.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.agentcall.model.AgentContactPopup
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.GoodsTypeVo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PoolOrderRecommendInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.TimeBountyContent
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.vehicleplatform.utils.removeSpaces
import com.cytavel.hitchplatform.Spanny
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Because equals and hashCode are overridden below, the data class's generated versions are not
 * used; copy, toString and componentN still cover every constructor property but none of the body
 * properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchOrderInfo(
    var journeyId: String = "",
    var passengerId: String = "",
    var passengerGuid: String = "",
    var passengerName: String = "",
    var passengerGender: Int = 0,
    var passengerCount: Int = 0,
    var requirement: ArrayList<String> = arrayListOf(),
    var rating: String = "",
    var startTime: String = "",
    var startPlanStartTime: String = "",
    var endPlanStartTime: String = "",
    var isCarPool: Int = -1,
    var driverHighwayFeeViewTag: String = "",
    var comfortType: Int = 0,
    var hitchPercent: Double = 0.0,
    var startAddr: HitchRouteAddr? = null,
    var endAddr: HitchRouteAddr? = null,
    var endPositionName: String? = null,
    var startDistance: String = "",
    var endDistance: String = "",
    var avatar: String = "",
    var avatarIndex: Int = 0,
    var price: Int = 0,
    var driverProPoolFarePrice: Int = 0,
    var comfortExtraFee: Int = 0,
    var tipPrice: Int = 0,
    var distance: Int = 0,
    var driverMileagePrice: Int = 0,
    var ruleUrl: String = "",
    var tollRule: String = "",
    var frequentlyAskedQuestion: String = "",
    var bounty: Int = 0,
    var taxiDriverDynamicPrice: Int = 0,
    var authState: Boolean = true,
    var driverDiscount: Int = 0,
    var totalBounty: Int = 0,
    var orderTimes: Int = 0,
    var multiplePrice: Double = 0.0,
    var hasPoolFixdPrice: Boolean = false,
    var prePayPriority: Boolean = false,
    var journeyType: Int = 1,
    var deliveryDurationText: String = "",
    var goodsInfo: DriverMatchExpressInfo? = null,
    var channelCode: String = "",
    var hasWillingBearHighwayFee: Boolean = true, //是否愿意承担高速费，默认愿意
    var hasThroughHighway: Boolean = false, //是否包含高速费
    var highwayFeeGrayScheme: Int = 0,
    var orderPayType: Int = 0,
    var instantType: Int = 6,
    var agentType: Int = 0,
    var driverMarketInfo: DriverMarketInfo? = null,
    var bountyShowType: Int = BOUNTY_TYPE_NORMAL,
    var hasNewTag: Boolean = false,
    var hasSee: Boolean = false,
    var productCodes: ArrayList<Int>? = null,
    var ext: String? = null,
    // 推荐更多标题，只在列表插入的标题行上有值
    var recommendMoreText: String? = null
) : Serializable {

    // Null when the server sent no actual price; ubtProductPrice then falls back to price.
    var actualPrice: Int? = null
    // 是否向乘客展示司机头像
    var needShowAvatarToOther: Boolean = false
    var bargainOrderNo: String? = null
    var bargainReasonChosen: List<String>? = null
    var bargainReasons: List<String>? = null
    var bargainStatus: Int? = null
    var bearHighwayFeeType: Int? = null
    var carPoolText: String? = null
    var deliverPopupInfo: ExpressCommonRule? = null
    var deliverTips: List<ExpressCommonRule>? = null
    var deliveryConfirmationPopup: Int = 0
    var departureSoon: Boolean = false
    /** 4: the passenger gave a time range, whose end (endPlanStartTime) is the start time shown. */
    var timeInstantType: Int = 0
    /** Whether the row shows its start time; the match list sets it when comparing neighbours. */
    var isShow_startTime: Boolean = true
    /** startTime (millis text) as a number, 0 when not numeric. */
    val startTimeLong: Long get() = startTime.toLongOrNull() ?: 0L
    var driverBargainPrice: Int? = null
    var freeCommissionPrice: Int? = null
    var goodsHighwayFeeViewTag: String? = null
    var goodsHighwayFeeViewType: Int = 0
    var hasExcellentDriver: Boolean = false
    var highwayFee: Int? = null
    var homeDeliveryType: Int = 0
    var index: Int = 0
    var labels: List<PreJourneyDetailV2.LabelContent>? = null
    var onTimeBountyContent: TimeBountyContent? = null
    var paxPlanArriveTime: String? = null
    var planArriveTime: String? = null
    var poolDiffPrice: Int? = null
    var poolOrderRecommendInfo: PoolOrderRecommendInfo? = null
    var preJourneyPhoneCallSwitch: Boolean = false
    var priceTitle: PreJourneyDetailV2.PriceTitle? = null
    var receiveOrderDriverSourceType: Int = 0
    var redPacketFlagText: String? = null
    var requestType: Int = 0
    var requirements: List<List<PassengerOrderDetail.Content>>? = null
    // Entries are the nested SimuCallPriceInfo type, which must stay Serializable for this object
    // to serialize with a non-empty list.
    var simuCallPriceInfo: MutableList<SimuCallPriceInfo>? = null
    var simuComfortText: Boolean = false
    var simultaneousCallDetail: PreJourneyDetailV2.SimultaneousCallDetail? = null
    var sortType: Int = 0
    var totalBountyText: String? = null
    var ubtDistance: Float? = null
    var ubtDuration: Long? = null
    var valueAddedPrice: Int = 0
    var valueAddedPriceText: String? = null
    var bountyGuid = ""
    var sum: Int = 1
    var pageIndex: Int = 1
    var ubtDriverStartPosition: String = ""
    var guid: String = ""
    var highWayGuideTips: String = ""
    var subBizType: Int = -1
    var goodsReceiveRemainTime: Int = -1
    var driverToPaxEndDistance = ""
    var driverToPaxStartDistance = ""

    /**
     * 代叫
     */
    var agentVirtualPopTitle = ""
    var agentVirtualPopSubTitle = ""
    var agentContactPopup: AgentContactPopup? = null

    var deputyText = ""

    /**
     * 行程下的货物信息
     */
    var goodsTypeView = GoodsTypeVo()

    /**
     * 抢单按钮提示语
     */
    var receiveOrderButtonTip: String = ""
    // Defaults to an empty PkConfig rather than null, so readers need no null check unless the
    // JSON sets it to null.
    var pkConfig: PreJourneyDetailV2.PkConfig = PreJourneyDetailV2.PkConfig()

    /** 0: a regular order, 1: a recommended (external list) order, 2: the recommend title row. */
    var orderType: Int = 0
    var pkTagText: String? = null
    var pkCardIcon: String? = null
    var pkCardIssueCount: Int = 0
    var priceTagText: String = ""
    var hasCommendCoupon: Boolean = false
    var hasCommendMembership: Boolean = false
    var hasMembership: Boolean = false
    var giveExtraGrowthPoints: String? = null
    var giveExtraGrowthPointsNum: Int = 0
    var growBonusTag: String? = null
    var hasContributionScoreBonusTag: Boolean? = null
    var niceRelation: String = ""
    var studentTagIcon: String = ""
    var studentTagText: String = ""
    var farFromDepartureDisplayPosition: Int = 0
    var bottomLabelList: List<PreJourneyDetailV2.LabelContent>? = null

    /** The product codes the passenger called, comma separated, for tracking. */
    val ubtProductCode: String get() = productCodes?.joinToString(",").orEmpty()
    /** The price the driver is shown: the actual price when the server gave one, else price. */
    val ubtProductPrice: String get() = (actualPrice ?: price).toString()
    /** The highway fee tag the card shows, as one tracking param. */
    val ubtFeeString: Pair<String, String> get() = "highwayFee" to driverHighwayFeeViewTag


    companion object {

        const val BOUNTY_TYPE_NORMAL = 0 //普通悬赏
        const val BOUNTY_TYPE_MARKET = 1 //市场悬赏

        /**
         * Returns null for a null order. Otherwise it builds a new detail with status fixed at 10
         * and copies only the listed fields, so every other detail field keeps
         * PassengerOrderDetail's default. startAddr and endAddr are assigned by reference, so the
         * detail shares the same HitchRouteAddr objects and a change to one shows in the other.
         */
        fun formatToPassengerDetail(orderInfo: DriverMatchOrderInfo?): PassengerOrderDetail? {
            if (orderInfo == null) return null
            val passengerOrderDetail = PassengerOrderDetail().apply {
                status = 10
                orderGuid = orderInfo.journeyId
                planStartTime = orderInfo.startTime
                startPosition = orderInfo.startAddr
                endPosition = orderInfo.endAddr
                name = orderInfo.passengerName
                startPlanStartTime = orderInfo.startPlanStartTime
                endPlanStartTime = orderInfo.endPlanStartTime
                journeyType = orderInfo.journeyType
            }
            return passengerOrderDetail
        }

        const val PUBLISH_FOR_OTHER_PEOPLE = 1
    }

    // One entry of simuCallPriceInfo. Without Serializable, serializing a parent whose list holds
    // entries fails with NotSerializableException.
    class SimuCallPriceInfo : Serializable {
        var actualPrice: Int? = null
        var carPoolText: String? = null
        var standard: Boolean = false
    }

    // Builds "<time>前随时可走" as two appended runs with identical 16dp, bold, #333-coloured styling,
    // so the label reads as one span. The suffix has no leading space, unlike the plain-string
    // detail variants. Only the end-only branch of getStartTimeShowGray uses it.
    private fun driverMatchPageAnyTimeLabel(context: Context, time: String): Spanny {
        return Spanny().apply {
            append(
                time,
                AbsoluteSizeSpan(16, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)),
                StyleSpan(Typeface.BOLD)
            )
            append(
                "前随时可走",
                AbsoluteSizeSpan(16, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)),
                StyleSpan(Typeface.BOLD)
            )
        }
    }

    // Single-run variant with the same styling, used for an exact time or a formatted range.
    private fun driverMatchPageTime(context: Context, time: String): Spanny {
        return Spanny().apply {
            append(
                time,
                AbsoluteSizeSpan(16, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)),
                StyleSpan(Typeface.BOLD)
            )
        }
    }

    // Any other DriverMatchOrderInfo is equal when the journeyId strings match, even if prices or
    // addresses differ. Other types fall through to Any's reference equality, which is false for
    // them.
    override fun equals(other: Any?): Boolean {
        if (other is DriverMatchOrderInfo) {
            return this.journeyId == other.journeyId
        }
        return super.equals(other)
    }

    // Matches equals by hashing only journeyId. Because journeyId is a var, changing it while the
    // object sits in a HashSet or HashMap strands it under its old hash.
    override fun hashCode(): Int {
        return journeyId.hashCode()
    }

    // A non-empty value in the arrive-time store under journeyId wins and is shown as a relative
    // date. Otherwise the choice is: both plan times empty gives startTime; only endPlanStartTime
    // set gives, for example, relative(end) + " 前随时可走"; any other case goes to formatMillisRange.
    // That includes a set start with an empty end, where an empty string is passed as the end.
    fun getDetailStartTimeShow(): String {
        val reStartTime = HitchSp.getArriveTimeSp().getString(this.journeyId)
        // TextUtils.isEmpty treats null and "" alike, so a missing key falls through to the plan
        // times.
        return if (!TextUtils.isEmpty(reStartTime)) {
            HitchDateUtils.formatRelativeDateString(reStartTime)
        } else {
            when {
                endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(
                    startTime
                )
                endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(
                    endPlanStartTime
                ) + " 前随时可走"
                else -> HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
            }
        }
    }

    // Same selection as the no-argument overload, but it looks up the stored time under a
    // caller-supplied passenger order guid instead of this row's journeyId.
    fun getDetailStartTimeShow(paxOrderGuid: String): String {
        val extTime = HitchSp.getArriveTimeSp().getString(paxOrderGuid)
        return if (extTime.isNotEmpty()) {
            HitchDateUtils.formatRelativeDateString(
                HitchSp.getArriveTimeSp().getString(paxOrderGuid)
            )
        } else {
            when {
                endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(
                    startTime
                )
                endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(
                    endPlanStartTime
                ) + " 前随时可走"
                else -> HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
            }
        }
    }

    // Same three-way choice as getDetailStartTimeShow, but it never consults the arrive-time store
    // and returns a styled Spanny instead of a string. With trimBlank, removeSpaces runs on the
    // formatted text before styling, so the spans cover the compacted string.
    fun getStartTimeShowGray(mContext: Context, trimBlank: Boolean = false): Spanny {
        // Assigned only in the exact-time and range branches; the end-only branch uses addTime
        // instead.
        var timeStr: String
        return when {
            endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> {
                timeStr = HitchDateUtils.formatRelativeDateString(startTime)
                if (trimBlank) {
                    timeStr = timeStr.removeSpaces()
                }
                driverMatchPageTime(mContext, timeStr)
            }
            // A start-less window means "leave any time before end". The label is built from the
            // end time plus the styled suffix.
            endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> {
                var addTime =
                    HitchDateUtils.formatRelativeDateString(endPlanStartTime)
                if (trimBlank) {
                    addTime = addTime.removeSpaces()
                }
                driverMatchPageAnyTimeLabel(mContext, addTime)
            }
            else -> {
                val formatRange =
                    HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
                timeStr = when {
                    trimBlank -> formatRange.removeSpaces()
                    else -> formatRange
                }
                driverMatchPageTime(mContext, timeStr)
            }
        }
    }

    // Kotlin names the property's own setter setCarPool because the name starts with "is". This
    // method gives callers a setIsCarPool that writes the same field.
    fun setIsCarPool(value: Int) {
        isCarPool = value
    }

    // Reads goodsInfo's homeDeliveryType, not this class's own homeDeliveryType field. A null
    // goodsInfo or a null value compares as null, so the result is false.
    fun isSelectPickupAndDeliveryType() = goodsInfo?.homeDeliveryType?.toInt() == 1

    // True only for view type 1. The default of 0, or any other value, returns false.
    fun isWillingToShareExpressHighwayFee() = goodsHighwayFeeViewType == 1
}
