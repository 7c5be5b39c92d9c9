/*
 * Holds a hitch driver's order detail as a Serializable bean that Jackson fills from JSON,
 * skipping keys with no matching property. Most fields fall back to empty strings, zero, false or
 * null when the payload omits them. The four pool methods match passengers in paxJourneys against
 * guids at fixed positions in sequence, so both lists must be filled before they return anything.
 * Nested classes hold title text runs, peer info, growth data, free-order texts and the vehicle
 * photo guide dialog.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * @Description 顺风车司机订单详情
 */

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverOrderDetail : Serializable {
    /**
     * Defaults to an empty string rather than null, so a missing guid reads as "" and callers need
     * no null check.
     */
    var driverJourneyGuid: String = ""
    var sysAutoDriverJourneyGuid: String = ""
    // 命中顺路拼车新顶部样式
    var hitJourneyCarPool: Boolean? = null
    // 司机等级人群，2 为快速完单人群
    var hitTheDriverLevelCrowd: Int? = null
    // 上传车辆照片引导弹窗
    var upVehicleImageGuidedWindowInfo: UpVehicleImageGuidedWindowInfo? = null
    var driverName: String = ""
    var vehiclePlateNum: String = ""
    var frequentlyAskedQuestion: String = ""
    var seatCount = 0
    var planStartTime: String = ""
    var tollRule: String = ""
    var reminder: String = ""
    var cancelTimeout = 0
    var cancelTime: Long = 0
    var cancelNegotiableStatus = 0
    var cancelViewNewVersion: NewCancelViewEntity? = null
    /**
     * Nullable so an absent price stays distinct from a price of zero.
     */
    var driverTotalPrice: Int? = null
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    /**
     * Declared nullable but starts as "", so an omitted key gives "" while an explicit JSON null
     * gives null.
     */
    var phoneCallSubtitle: String? = ""
    var packageId: String = ""
    /**
     * These nullable Int codes keep null when the server omits them, separate from any real status
     * value.
     */
    var packageJourneyDetailStatus: Int? = null
    var peerStatus: Int? = null
    var assistText: AssistText? = null
    var commonAlert: ErrorDialogData? = null
    var canRemindStartTime: Int? = null
    var peerDetailInfo: PeerDetailInfo? = null
    //    详情主副标题数据
    var aggregateTitle: AggregateTitle? = null
    //    提醒弹窗文案
    var remindLeadContent: String? = null
    var remindButtonText: String? = null
    //    最大取消次数
    var maximumCancellations = 0
    //    需要推送的消息类型
    var needPushMsgType: String? = null
    var cancelType = 0
    //    已经取消的次数
    var numberOfCancellations = 0
    var afterFromType = 0
    //    是否隐藏独立浮层提醒开关
    var hideIndependencePool = false
    var beforeFromType = 0

    //    是否匹配多程
    var poolFlowPage: Boolean? = null

    //     免单 城市开关
    var freeOrderCitySwitch: Boolean? = null

    //     免单 限制开关
    var freeOrderLimitSwitch: Boolean? = null

    var hideRePool: Boolean = false
    // 发布成功后是否弹出出发时间提示
    var shouldShowTimePopup: Boolean = false

    //     拼车补贴总价
    var aggregateOilFee: Int? = null
    var aggregateOilFeeDetailUrl: String? = null

    /**免单文案配置*/
    var freeOrderTextInfo: FreeOrderTextInfo? = null

    /** poll请求间隔*/
    var pollDuration: Long = 0

    /** 行程是否被修改过 */
    var journeyChanged: Boolean? = null

    /** 修改行程的工单类型，2 为车主侧修改 */
    var workOrderType: Int? = null

    /**
     * Starts empty, so every pool lookup below returns null until passengers are deserialized.
     */
    var paxJourneys: ArrayList<DriverPaxJourney> = arrayListOf()

    /**
     * Compares each passenger guid with sequence entry 0 and returns the first match in
     * paxJourneys, or null when no guid matches.
     */
    fun poolFirstReceivePax(): DriverPaxJourney? {
        return paxJourneys.firstOrNull { it.passengerJourneyGuid == sequence?.getOrNull(0) }
    }

    fun poolFirstSendPax(): DriverPaxJourney? {
        // Reads index 2 because the code lays sequence out as first pickup, second pickup, first
        // drop-off, second drop-off, with the drop-offs after both pickups.
        return paxJourneys.firstOrNull { it.passengerJourneyGuid == sequence?.getOrNull(2) }
    }

    fun poolSecondReceivePax(): DriverPaxJourney? {
        // Reads index 1, the second pickup, so a two-passenger sequence of four guids resolves
        // here to its second entry.
        return paxJourneys.firstOrNull { it.passengerJourneyGuid == sequence?.getOrNull(1) }
    }

    fun poolSecondSendPax(): DriverPaxJourney? {
        // Reads index 3; a sequence shorter than four entries makes getOrNull return null here.
        return paxJourneys.firstOrNull { it.passengerJourneyGuid == sequence?.getOrNull(3) }
    }
    
//    接送序列 - 根据接送人顺序的id来确定接送人
    var sequence: List<String>? = null

    var departureStatus = 0

    //    订单状态
    var orderStatus = 0

    var sourceType = 0

    //    司机成长体系信息
    var growSystemInfo: DriverGrowthModel? = null

    /**
     * Every title list defaults to empty, so renderers can iterate without a null check.
     */
    class AggregateTitle : Serializable {
        var mainTitle: List<Content> = emptyList()
        var subTitle: List<Content> = emptyList()

        var transferStatusTitle: List<Content> = emptyList()

        var secondTitle: List<Content> = emptyList()
    }

    class AssistText : Serializable {
        var bubble = ""
    }

    class DetailTitle : Serializable {
        var mainTitle: List<Content> = emptyList()
        var subTitle: List<Content> = emptyList()

        var extraTitle: List<Content> = emptyList()

        var isHref: Boolean? = null
        var greyVersion: String? = null

        var isArrivingCancel: Boolean? = null

        var transferStatusTitle: List<Content> = emptyList()

        // Opened when isHref makes the title a link.
        var jumpUrl: String? = null

        /**
         * Kotlin names the accessors of an is-prefixed property isHref() and setHref(). These
         * explicit methods add getIsHref and setIsHref, so bean-style mapping sees a property
         * named isHref.
         */
        fun getIsHref(): Boolean? = isHref

        fun setIsHref(value: Boolean?) {
            isHref = value
        }

        /**
         * Gives isArrivingCancel the same explicit bean-style getter and setter as isHref.
         */
        fun getIsArrivingCancel(): Boolean? = isArrivingCancel

        fun setIsArrivingCancel(value: Boolean?) {
            isArrivingCancel = value
        }
    }


    /**
     * One styled text run. fontSize is 12 when the payload omits it, and font stays null.
     */
    class Content : Serializable {
        var text = ""
        var color = ""
        var fontSize = 12
        var font: String? = null
    }

    class PeerDetailInfo : Serializable {
        var title = ""
        var subTitle = ""
        var avatar = ""
        var avatarIndex = 0
        var jumpUrl = ""
    }

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor. Score fields use Number, so they accept integer or decimal values.
     */
    data class DriverGrowthModel(
        //        成长体系背景色色值
        val backgroundColors: List<String> = emptyList(),
        //        详情页成长背景色色值
        val detailBackgroundColors: List<String> = emptyList(),
        //        等级icon, text富文本
        val gradeIconRichData: RichTextEntity? = null,
        //司机积分
        val driverScore: Number = 0,
        //当前等级需要达到多少积分
        val currentGradeScore: Number = 0,
        //        进度条背景色
        val progressBgColor: String? = null,
        //        进度条内容颜色
        val progressColor: List<String> = emptyList(),
        //        当前积分富文本
        val scoreTextRichData: RichTextEntity? = null,
        //        主标题富文本
        val mainTitleTextRichData: RichTextEntity? = null,
        //        副标题富文本
        val subTitleTextRichData: RichTextEntity? = null,
        //          加分提示富文本
        val addScoreTextRichData: RichTextEntity? = null,
        //        成长值变化
        val growthChangeValue: Number? = null,
        //        是否满级
        val maxLevel: Boolean? = false,
    ) : Serializable

    /**
     * Every field is nullable, so a missing part of the free-order copy stays null rather than
     * empty.
     */
    class FreeOrderTextInfo : Serializable {
        //    其他问候文案
        var otherGreetingText: String? = null

        //        免单金额文案
        var freeAmountTextInfo: List<FreeAmountTextInfo>? = null

        var freeAmountTitles: FreeAmountTitles? = null
        //        免单次数
        var freeOrderFrequency: Int? = null
    }

    class FreeAmountTitles : Serializable {
        //        金额主标题
        var freeAmountMainTitle: String? = null
        //        金额副标题
        var freeAmountSubTitle: String? = null
        var freeAmountAllowSubTitle: String? = null
        var freeAmountHigh: String? = null
    }

    class FreeAmountTextInfo : Serializable {
        //          问候文案
        var greeting: String? = null

        //            随机免单金额
        var randomFreeAmount: Int? = null
    }

    class UpVehicleImageGuidedWindowInfo : Serializable {
        var title: String? = null
        var content: String? = null
    }
}
