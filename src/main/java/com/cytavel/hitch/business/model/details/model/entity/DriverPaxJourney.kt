/*
 * Holds one passenger journey as seen from the driver's order details. It is a Jackson-annotated,
 * Java-serializable data class, with nested holder types for cancel fees, goods handover, highway
 * fees and agent contact popups. When Jackson builds it, it creates the object through the
 * parameterless constructor and then calls each property's setter, so every field keeps its
 * default unless the JSON names it. Properties declared in the class body sit outside the primary
 * constructor, so the generated equals, hashCode, toString and copy ignore them. The only
 * behaviour is converting AgentContactPopupInfo into AgentContactPopup.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.agentcall.model.AgentContactPopup
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateInfo
import com.cytavel.hitch.business.model.match.model.entity.PkCardBannerInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips the properties listed in value both when reading and when writing. So after
 * parsing, insuranceUrl, insuranceLabel, insureStatus and the two local plan start times always
 * hold their defaults: null, null, 1, "" and "". ignoreUnknown lets extra JSON keys pass without
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["insuranceUrl", "insuranceLabel",
    "insureStatus", "localStartPlanStartTime", "localEndPlanStartTime"])
/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * Non-null properties such as name reject an explicit JSON null through Kotlin's parameter check.
 * String? fields such as voiceCallSubtitle accept null even though they default to "". The -1
 * defaults on hasPostPay, alreadyPaid and prePayPriorityStatus mean an absent key reads as -1,
 * distinct from a sent 0.
 */
data class DriverPaxJourney(
    var passengerJourneyGuid: String = "",

    var passengerId: String = "",

    var passengerGuid: String = "",

    var name: String = "",

    var avatar: String = "",

    var avatarIndex: Int = 0,

    var sex: Int = 0,

    var rating: String = "",

    var orderStatus: Int = 0,

    var poolStatus: Int = 0,

    var comfortType: Int = 0,

    var planStartTime: String = "",

    //乘客数量
    var passengerCount: Int = 0,

    var priceInfo: DriverPriceInfo? = null,

    var orderTimes: Int = 0,

    var replayTime: String = "",

    var distance: Int = 0,

    //是否过期
    var orderIsExpired: Boolean = false,

    var cancelType: Int = 0,

    var cancelReason: String = "",

    var lateBlame: Int = 0,

    var blamed: Boolean = false,

    var blameDelay: Boolean = false,

    var blameDelayStatus: Int = 0,

    var payBlamed: Boolean = false,

    var cancelBlamed: Boolean = false,

    //是否评论过
    var commented: Boolean = false,

    var blameTimeout: Boolean = false,

    var noLateTime: String = "",

    var countdown: Int = 0,

    var startPosition: HitchRouteAddr? = null,

    var endPosition: HitchRouteAddr? = null,

    var commentContent: ArrayList<String> = arrayListOf(),

    var comment: EvaluateInfo? = null,

    var virtualMobile: String = "",

    var allowSendMsg: Int = 0,

    var hasPostPay: Int = -1,

    var sourceType: Int = 0,

    var cancelTime: Long = 0,

    var totalCancelLimit: Int = 0,

    var hasTransferOilFee: Boolean = false,

    var transferDelayInterval: Int = 0,

    var transferDelayIntervaltip: String = "",

    var fraudTransferDelayText: String = "",

    var alreadyPaid: Int = -1,

    var confirmed: Boolean = false,

    var receiveType: Int = 0,

    //是否已结束
    var completed: Boolean = false,

    var autoEndBeforeTime: Int = 0,

    var paxConfirmJourneyOutTime: Boolean = false,

    var prePayPriorityStatus: Int = -1,

    var agreePay: Boolean = false,

    var needUnpaidReminder: Boolean = false,

    var cancelBlameTips: String = "",

    var postPayAutoConfirm: Boolean = false,

    var popupInfo: DriverDetailPopUpInfo? = null,

    var arrivalDestination: Boolean = false,

    var recoverPaymentType: Int = 0,

    //是否需要同步乘客位置信息
    var needSyncPaxPosition: Boolean = false,

    //是否支持语音通话开关
    var hasSupportVoiceCall: Boolean = false,

    var voiceCallSubtitle: String? = "",

    //是否支持电话呼叫
    var hasSupportPhoneCall: Boolean = false,

    var phoneCallSubtitle: String? = "",

    //是否向乘客展示司机头像
    var needShowAvatarToOther: Boolean = false,

    var intervalTime: Int = 0,

    var detailTitle: DriverOrderDetail.DetailTitle? = null,

    var registerFailCancel: Boolean? = null,

    var remindButtonText: String? = null,
    var remindLeadContent: String? = null,
    var canRemindStartTime: Int? = null,
    var needPushMsgType: String? = null,

    var cancelFeeInfo: CancelFeeInfo? = null,

    var freeAmount: Int? = null,

    var canFreeOrder: Boolean? = null,

    var maxFreeAmount: Int? = null,

    var paxPlanArriveTime: String? = null,

    var claimComplainShow: Boolean? = null,

    var claimComplainEntranceText: String? = null,

    var claimComplainEntranceUrl: String? = null,

    var journeyType: Int = 1,

    var routeAidList: ArrayList<String> = arrayListOf(),

    var routeAidListNew: ArrayList<DeliverAidHelperInfo> = arrayListOf(),

    var instantType: String = "",
    var driverDeliveryTime: String = "",
    var arrivalTime: String = "",
    var goodsInfo: ExpressGoodsInfo? = null,
    var channelCode: String? = "",
    var unPaidTime: String = "",
    var phoneEqual: Boolean = false,
    var localStartPlanStartTime: String = "",
    var localEndPlanStartTime: String = "",

    var insuranceUrl: String? = null,
    var insuranceLabel: String? = null,
    var insureStatus: Int = 1,

    var routeTag: String = "A",

    var agentType: Int = 0,

    var agentVirtualMobile: String = "",

    var agentVirtualPopTitle: String = "",
    var agentVirtualPopSubTitle: String = "",
    var agentContactPopup: AgentContactPopupInfo? = null,

    // 途经点
    var waypoints: List<HitchRouteAddr>? = null,
) : Serializable {
    // Two code groups: 11 to 14 for the blame button and 100 to 102 for the blame entrance, as
    // their comments name them. The ranges do not overlap, so one Int can be tested against both
    // groups without ambiguity.
    companion object {
        //申请
        const val BLAME_BUTTON_APPLY = 11
        //放弃
        const val BLAME_BUTTON_ABANDON = 12
        //已放弃
        const val BLAME_BUTTON_HAS_ABANDON = 13
        //成功
        const val BLAME_BUTTON_HAS_SUCCESS = 14

        //申请定责
        const val BLAME_BUTTON_ENTRANCE_APPLY = 100

        //二次确认
        const val BLAME_BUTTON_ENTRANCE_RECONFIRM = 101

        //申请处理中
        const val BLAME_BUTTON_ENTRANCE_PROCESSING = 102

        /**
         * journeyType defaults to 1, so an object built without that key compares equal to
         * JOURNEY_TYPE_AGENT.
         */
        const val JOURNEY_TYPE_AGENT = 1
        const val JOURNEY_TYPE_SFS = 2

        /**
         * Equal to intervalTime's default of 0, so an unset intervalTime matches this constant.
         */
        const val VOICE_CALL_INTERVAL_TIME = 0
    }

    // From here on, properties live in the class body. copy() resets each of them to its initial
    // value here, and two journeys that differ only in these fields are still equal.
    var canDirectFinishGoodsOrder: Boolean = false

    var deliverCancelBlamedInfo: CancelBlamedInfo? = null

    var deliverOnTimeBounty: Int = 0

    // Unlike deliverOnTimeBounty, which reads 0 when absent, this status stays null when its key
    // is missing.
    var deliverOnTimeBountyStatus: Int? = null

    var driverExpectLatestPickUpTime: String? = null

    var extra: PassengerOrderDetail.Extra? = null

    var goodsReceiveAfterDetailConfig: GoodsReceiveAfterDetailConfig? = null

    var highwayFeeInfo: HighwayFeeInfo? = null

    var hitResponsibilityGray: Boolean = false

    // PK 卡片横幅（完单后展示）
    var pkCardBannerInfo: PkCardBannerInfo? = null

    // 订单是否有效完单
    var effectiveComplete: Boolean? = null

    // 接单后是否需要选择出发时间
    var afterReceiveSelectTime: Boolean = false

    // 议价工单号，非空表示本单由议价接单
    var haggleWorkId: String = ""

    var onBoardTime: String? = null

    var onTimeBountyContent: TimeBountyContent? = null

    var paxBargainPriceBubbleText: String? = null

    var paxBargainPriceLabel: String? = null

    var planStartTimeFormat: String? = null

    // A list of lists of Content that stays null when absent, unlike highwayFeeComments, which
    // starts as an empty list.
    var requirements: List<List<PassengerOrderDetail.Content>>? = null

    var responsibilityPopups: Int? = null

    var responsibilityStatus: Int? = null

    var showPreBlameEntrance: Boolean = false

    var valueAddedText: String? = null

    var valueAddedType: Int = 0

    //达到出发地点
    var promptClickArriveOrigin: Int = 1

    var subBizType: Int = -1

    //当前司机的成长值
    var growthValueText: String = ""
    var driverGrowURL: String = ""

    var receiveOrderDriverSourceType: Int = -1

    var deputyText: String = ""

    var highwayFeeComments: ArrayList<String> = arrayListOf()

    // Each title part is a nullable list of Content. A missing key leaves null rather than an
    // empty list, so readers must handle both cases.
    class CancelFeeInfo : Serializable {
        var freeCancelTitle: List<DriverOrderDetail.Content>? = null
        var mainTitle: List<DriverOrderDetail.Content>? = null
        var payCancelSubTitle: List<DriverOrderDetail.Content>? = null
        var payCancelTitle: List<DriverOrderDetail.Content>? = null
        var subTitle: List<DriverOrderDetail.Content>? = null
    }

    /**
     * Body of the driver PK fail (4141) and terminate (4142) TCP messages. No caller reads a field
     * of it yet.
     */
    class PkResultInfo : Serializable

    // goodsScene defaults to -1, which compares unequal to all three scene constants below.
    class GoodsReceiveAfterDetailConfig : Serializable {
        companion object {
            const val MASTER_ORDER_DELIVERY = 1
            const val MASTER_ORDER_PICKUP = 2
            const val OTHERS_SEND_GOODS = 3
        }

        var goodsSenderNickName: String = ""
        var goodsSenderRemindText: String = ""
        var goodsSenderAbbreviation: String = ""
        var goodsSenderName: String = ""
        var goodsSenderAvatarUrl: String = ""
        var goodsReceiverNickName: String = ""
        var goodsReceiverAvatarUrl: String = ""
        var goodsScene: Int = -1
        var goodsReceiverAbbreviation: String = ""
        var orderHandleMobile: String = ""
    }

    // Amounts are plain Ints defaulting to 0, so an absent amount cannot be told apart from zero,
    // while the three Boolean? flags keep null when absent. The two dialog-data maps, like those
    // in HighwayFeeQRCode and BannerInfo, hold HashMap<String, Any>. Their values must themselves
    // be Serializable, or Java serialization of the whole journey throws NotSerializableException.
    class HighwayFeeInfo : Serializable {
        var bannerInfo: BannerInfo? = null
        var driverCollectHighwayFeeStatus: Int = 0
        var highwayFeeBearWillType: Int = 0
        var highwayFeeNotifyData: HighwayFeeNotifyData? = null
        var highwayFeePayStatus: Int = 0
        var lastCollectionHighwayFee: Int = 0
        var maxHighwayFee: Int = 0
        var minHighwayFee: Int = 0
        var needPayHighwayFee: Int = 0
        var showBanner: Boolean? = null
        var shouldShowHighwayFeeGuide: Boolean? = null
        var shouldShowHighwayQrcodeAlertInFinish: Boolean? = null
        var highwayFeeQRCode: HighwayFeeQRCode? = null
        var highwayFeeCollectMoneyDialogData: HashMap<String, Any>? = null
        var highwayFeeModifyPriceDialogData: HashMap<String, Any>? = null
    }

    data class HighwayFeeQRCode(
        var qrCodeAlertDslUrl: String? = null,
        var qrCodeAlertDslData: HashMap<String, Any>? = null,
    ) : Serializable

    class CancelBlamedInfo : Serializable {
        var appealDisplayStatus: Int = 0
        var blamedText: String = ""
        var cancelRuleUrl: String = ""
    }

    data class BannerInfo(
        var dslUrl: String? = null,
        var dslDetail: HashMap<String, Any>? = null,
    ) : Serializable

    // Holds the four popup texts as parsed; any of them may be null.
    data class AgentContactPopupInfo(
        var title: String? = null,
        var content: String? = null,
        var agentButtonText: String? = null,
        var passengerButtonText: String? = null,
    ) : Serializable {
        /**
         * Builds a new AgentContactPopup on each call and passes nulls through unchanged. The four
         * texts are passed by position, so this argument order must match the parameter order of
         * that constructor.
         */
        fun convertAgentContactPopup() = AgentContactPopup(title, content, agentButtonText, passengerButtonText)
    }

    // Title and subtitle as RichTextEntity; either may be null.
    data class HighwayFeeNotifyData(
        var mainTitle: RichTextEntity? = null,
        var subTitle: RichTextEntity? = null,
    ) : Serializable
}
