package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.codehaus.jackson.annotate.JsonIgnore
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Both sets of names apply when reading and writing JSON. The three insurance fields are never
 * filled from a payload and keep their defaults (null, null, 1). With ignoreUnknown, new server
 * fields do not break parsing.
 */
@JsonIgnoreProperties(value = ["insuranceUrl", "insuranceLabel", "insureStatus"], ignoreUnknown = true)
class PassengerOrderDetail : Serializable {
    companion object {
        const val VOICE_CALL_INTERVAL_TIME = 0
        // 支付状态，见 freePayStatus
        const val PAX_FREE_PAY_FAIL = -1
        const val PAX_FREE_PAY_DOING = 1
        const val PAX_FREE_PAY_SUCCESS = 2

        // 申诉按钮状态
        const val BLAME_BUTTON_APPLY = 11
        const val BLAME_BUTTON_ABANDON = 12 // 放弃申诉
        const val BLAME_BUTTON_HAS_ABANDON = 13 // 已放弃
        const val BLAME_BUTTON_HAS_SUCCESS = 14
        // 申诉入口状态
        const val BLAME_BUTTON_ENTRANCE_APPLY = 100 // 去申诉
        const val BLAME_BUTTON_ENTRANCE_RECONFIRM = 101
        const val BLAME_BUTTON_ENTRANCE_PROCESSING = 102

        // 优惠券可否选中
        const val COUPON_SELECTED_UNABLE = 0 // 不可选中
        const val COUPON_SELECTED_ENABLE = 1 // 可选中
    }

    var showPreBlameEntrance = false // 是否显示申诉入口
    var cancelBlamed = false
    var plateNum = "" // 车牌号
    var sourceType = 0 // 委托单字段  默认为0普通拼车单，非0为委托单
    var agentMobile = "" // 代叫客人手机号
    var payBlamed = false
    var blamed = false
    var blameDelay = false // 延迟申诉
    var blameDelayStatus = 0 // 逾期申诉字段
    var lateBlame = 0 // 逾期申诉标签

    var blameTips = "" // 追责提示
    var blameTimeout = false
    var cancelTimeout = 0
    var agreePay = false
    var prePayFlag = false // 预付
    var publishPrePay: Int? = null // 发单即预付
        /**
         * Code outside this class can only read it. Null means no value was supplied.
         */
        private set
    var tollRule = "" // 费用说明
    var frequentlyAskedQuestion = ""
    var responsibilityStatus: Int? = null
    var responsibilityPopups: Int? = null

    var popupInfo: PassengerOrderPopUpInfo? = null
    var startPlanStartTime = "" // 可上车时间起始时间
    var endPlanStartTime = "" // 可上车时间结束时间
    var hzAndFreeCodeLatePayMsg: String? = null
    var ordinaryLatePayMsg: String? = null
    var autoPreOrderGuid: String? = null
    var promptPaxOnBoardingCD: Int? = null //  乘客上车引导倒计时时长，单位s 有值时在司机接单后进行弹窗，为空时不弹框
    var declinePopupInfo: DeclinePopupInfo? = null
    var highwayFeeInfo: HighwayFeeInfo? = null
    var ratio: Int? = null // 进度比例
    var countdown = 0
    var mpassOrderFlag = false // mpass订单
    var sysAutoPassengerJourneyGuid = "" // 乘客随心拼时，系统随机分配的司机行程guid
    var instantType: Int? = null
    var cancelFeeInfo: CancelFeeInfo? = null // 取消费用文案详情
    var prePayPriority = false
    var cancelType = 0
    var needSyncDriverPosition = false // 是否需要同步司机位置
    var waypoints: List<HitchRouteAddr>? = null // 途经点
    var recommendStopId: String? = null // 推荐上车点id
    var displayStationSideBar: Boolean? = null // 是否展示上车引导侧边栏
    var stationJumpUrl: String? = null // 上车引导跳转链接
    var startAddressModifyEntrance: StartAddressModifyEntrance? = null // 修改上车点入口
    var workOrderNo: String? = null // 修改上车点工单号
    var changeDriverInfo: ChangeDriverInfo? = null // 换司机横幅
    var modifyJourneyBanner: ModifyJourneyBanner? = null // 修改行程横幅

    data class ModifyJourneyBanner(
        var dslUrl: String = "",
        var dslInfo: HashMap<String, Any> = HashMap()
    ) : Serializable {
        /** True when there is a template and data to fill it. */
        val isNotEmpty: Boolean
            @JsonIgnore get() = dslUrl.isNotEmpty() && dslInfo.isNotEmpty()
    }

    data class ChangeDriverInfo(
        var dslUrl: String? = null,
        var dslInfo: HashMap<String, Any>? = null
    ) : Serializable

    class StartAddressModifyEntrance : Serializable {
        var show: Boolean = false
        var entranceTitle: String? = null
    }

    class DeclinePopupInfo:Serializable {
        var icon: String? = null
        var mainTitle: List<Content>? = null
        var buttonConfirmText: String? = null
        var buttonCancelText: String? = null
    }
    class CancelFeeInfo : Serializable {
        var mainTitle : List<Content>? = null
        var subTitle : List<Content>? = null // #333333
        var payCancelTitle : List<Content>? = null // #333333
        var payCancelSubTitle : List<Content>? = null// #999999
        var freeCancelTitle : List<Content>? = null// #FF802E
    }
    class Extra : Serializable {
        var startAdName = ""
        var endAdName = ""
        var agentMobile = ""  // 代叫人手机号
        var agentCall = false // 该订单是否是代叫
        var startBizArea: String = ""
        var endBizArea: String = ""
        var packageTakeOrder = false // 是否为打包接单
    }
    class HighwayFeeInfo : Serializable {
        /**
         * 高速费支付状态
         */
        var highwayFeePayStatus: Int = 0

        /**
         * 最低高速费
         */
        var minHighwayFee: Int = 0

        /**
         * 最高高速费
         */
        var maxHighwayFee: Int = 0

        /**
         * 承担高速费意愿类型
         */
        var highwayFeeBearWillType: Int = 0

        /**
         * 高速费承担意愿文案提示
         */
        var highwayFeeBearText: String = ""

        /**
         * 需要支付的高速费
         */
        var needPayHighwayFee: Int = 0

        /**
         * 是否显示高速费支付banner
         */
        var showBanner: Boolean = false
    }

    class Button : Serializable {
        var action: String? = null
        var text: String? = null
    }

    var couponPackageProsAndCons: Int = 0
    var couponInfo: PassengerCouponInfo? = null

    var beforePlanStartTime = 0

    var driverInfo: PassengerOrderDriverInfo? = null
    /**
     * This starts as an empty list rather than null, so it can be iterated before any data
     * arrives.
     */
    var driverTags: List<Content> = emptyList()

    var outsideTransport = false

    var orderGuid = ""
    var journeyType = 1
    var planStartTime = "" // 出发时间
    var planStartTimeStr: String? = null // 出发时间文案
    var producerValueAddedType: String? = null
    var isHitDriverCardExp: Boolean? = null
    var paxPayablePriceInfo: PaxPayablePriceInfo? = null
    var passengerCount = 0 // 拼车人数
    var confirmed = false
    var orderPayType = 0
    /**
     * A default of -1 stays when no amount is supplied, so it is kept apart from a real 0.
     */
    var payAmount = -1 // 支付费用
    var paxProPayPrice = -1
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var agentCall = false
    var routeAidList: List<String>? = null
    var allowSendMsg = 0 //  0 不允许发送自动消息
    var distance = 0
    var alreadyPaid = -1
    /**
     * A value of -1 marks a creation time that was never set.
     */
    var createTime: Long = -1

    var duration = 0

    var hasSupportVoiceCall: Boolean = false
    /**
     * The type is nullable even though the default is empty, so an explicit null in the payload
     * can replace "". Callers must handle null.
     */
    var phoneCallSubtitle: String? = ""
    var voiceCallSubtitle: String? = ""
    var leftDuration = 0 // 剩余时长
    var intervalTime = 0 // 计时器触发时间

    var hasPostPay: Int = -1 //  追责标识
    var hasPayPostOrder: Int = -1 //  赔付追责标识 1 已赔付 0 未赔付
    var postPayUrl: String = "" //  追责跳转链接

    var pollDuration: Long = 0L//轮询时间，毫秒为单位

    var showBubble = false
    var completed = false // 是否完结
    var cancelViewNewVersion: NewCancelViewEntity? = null
    var name = ""
    var virtualMobile = ""
    var cancelReason = "" // 取消原因
    var cancelTime: Long = 0L
    var noLateTime = ""

    var packageId: String? = null
    var validPackageOrder: Boolean? = null

    // 拼车历史列表展示
    var comment: EvaluateInfo? = null
    /**
     * Declared nullable with an empty default, so it may be null as well as "".
     */
    var commentContent: String? = ""//乘客给司机的评分的评论内容
    var postPayAutoConfirm = false

    var status = 0
    var paxJourneyStatus = 0
    var poolStatus = 0
    var poolFlowPage: Boolean? = null
    var adSource = 0
    var positionScope = 0
    var replyTime: Long = 0L
    var arrivalTime: Long = 0L
    var onBoardTime: Long = 0L
    var driverArrivalTime: Long = 0L
    var driverDeliveryTime: Long = 0L
    var driverDepartureType = 0
    var totalCancelLimit = 0
    var systemAdvancedBlame: Boolean? = null
    var priceInfo: PassengerPriceInfo? = null
    var goodsInfo: ExpressGoodsInfo? = null
    var buttons: List<Button>? = null
    var insuranceUrl: String? = null
    var insuranceLabel: String? = null
    var insureStatus = 1

    // 发单即预付-补差
    fun fusionDifference():Boolean {
        // Missing amounts count as 0, so both must be positive. For example, 1000 paid with a 200
        // difference gives true, while 1000 paid with a null difference gives false.
        return (amountPaid ?: 0) > 0 && (differencePaid ?: 0) > 0
    }

    var dickerPopupInfo: DickerPopupInfo? = null//还价详情信息
    var amountPaid: Int? = null// 已付金额
    var differencePaid: Int? = null // 已付补差
    var subsidizedPrice: Int? = null // 优惠显示价
    /**
     * This is a different field from RouteDetailWaitPayPrice.originalPrice, and both can be set at
     * once.
     */
    var originalPrice: Int? = null // 原价(无优惠需支付金额)
    var bargainStatus: Int? = null

    var cancelNegotiableStatus = 0

    // 取消行程次数限制
    var numberOfCancellations = 0 //乘客单天取消次数
    var maximumCancellations = 0 // 乘客单天取消次数限制

    var orderIsExpired = false // 订单是否过期 true-过期 false-没过期

    class DickerPopupInfo : Serializable {
        var dickerDiffPrice: Int? = null
        /**
         * This text is kept only when the payload leaves the field out.
         */
        var successfulDickerMainTitle: String = "恭喜你还价成功"
    }

    var highwayFeePaySubTitle :RichTextEntity? =null
    var passengerTags: RichTextEntity? = null // 乘客标签

    var canAddHighwayText:Boolean? = null
    /**
     * This is separate from HighwayFeeInfo.needPayHighwayFee. The two are not kept in sync here.
     */
    var needPayHighwayFee = 0
    var needPayJourneyFee: Boolean? = null // 是否需支付行程费

    var departureSoon = false
    var routeDetailWaitPayPrice : RouteDetailWaitPayPrice? = null

    var highwayFeeBannerResp: PassengerHighwayFeeDetail? = null

    var hitResponsibilityGray = false
    var showAppealEntry = false // 是否展示申诉入口
    var appealJumpName: String? = null
    var appealJumpUrl: String? = null

    class RouteDetailWaitPayPrice: Serializable{
        var payPrice : Int? = null // 待支付金额
        var originalPrice : Int? = null // 原价(无优惠需支付金额)
        var journeyPrice : Int? = null
        var subsidizedPrice : Int? = null

        var selectCouponPayPrice: Int? = null // 已选券金额
    }

    class SelfServiceFunction : Serializable {
        var text: String = ""
        var icon: String = ""
        var action: Int = 0
        var color: String = ""
        var weight: String = ""
        var jumpUrl: String = ""
    }

    class SelfServiceArea : Serializable {
        /**
         * This is an empty list by default. defaultShowCount is not limited to its size here.
         */
        var services: List<SelfServiceFunction> = emptyList()  // 可展示的功能
        var defaultShowCount: Int = 0  // 默认展示个数
    }

    var selfService: SelfServiceArea? = null
    var moreService: List<SelfServiceFunction> = emptyList()
    class DetailTitle : Serializable{
        var mainTitle : List<Content> = emptyList()
        var subTitle : List<Content> = emptyList()
        var secondTitle : List<Content> = emptyList()
    }

    class Content : Serializable{
        var font: String? = null // 字体
        /**
         * A value of 12 is used when the content gives no size.
         */
        var fontSize: Int = 12 // 内容字体大小
        var text = ""
        var color = ""
    }

    var detailTitle: DetailTitle? = null
    var hzGuidType = ""
    var hzGuid = false
    var jumpUrl: String? = null

    var routeAidListNew: List<DeliverAidHelperInfo>? = null
    var isFusionOrder = false

    /**
     * A Kotlin property named isFusionOrder gets the setter setFusionOrder. This extra setter also
     * matches the bean name isFusionOrder, so removing it leaves only setFusionOrder.
     */
    fun setIsFusionOrder(value: Boolean) {
        isFusionOrder = value
    }

    var extra: Extra? = null

    var tipsType = -1
    var poolOrdersInfo:PoolOrderInfo? = null
    class PoolOrderInfo:Serializable{
        var mainTitle: List<TitleStyle>? = null // 主标题动态结构
        var poolingCancelText : String = ""
        var poolFlowNodesTitle: List<PoolFlowNodesTitle>?=null
    }
    class TitleStyle : Serializable{ // 动态主标题结构
        var text: String = "" // 文本
        var color: String = "" // 颜色
    }
    class PoolFlowNodesTitle:Serializable {
        var nodeType: Int = 1 // 站点类型
        var nodeStatus: Int = 1 // 站点状态
        var tags : ArrayList<String>? = null
        var mainTitle : String ="" //主文案
        var subTitle : String = "" //副文案
        /**
         * This is the fallback text used when the node carries no sendingText of its own.
         */
        var sendingText : String = "正在送你"
    }

    var breakPromiseTime: Long = -1L // 爽约时间
    var unavailableBreakPromiseTimeText: String = "" // 爽约时间内，不可下单提示

    var certStatus: Int = 0

    /**
     * The default 0 matches none of PAX_FREE_PAY_FAIL, PAX_FREE_PAY_DOING or PAX_FREE_PAY_SUCCESS,
     * so an unset status reads as none of them.
     */
    var freePayStatus = 0 // 取值见 PAX_FREE_PAY_*
    var passiveReceived : Boolean? = null
    var registerFailCancel : Boolean? = null

    var freeOrderCitySwitch: Boolean? = null

    class PaxPayablePriceInfo : Serializable {
        var showPrice: Boolean? = null
        var payableAmount: String? = null
        var priceDetailUrl: String? = null
    }
}
