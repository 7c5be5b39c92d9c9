/*
 * Holds one passenger journey as a mutable bean that Jackson fills from JSON through its var
 * properties. Every field has an initializer, so a key missing from the payload keeps that default
 * instead of failing. Several identity values appear twice, once as non-null strings here and
 * again as nullable fields further down, and nothing in the class copies one into the other.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped, so payload fields with no matching property do not cause a
 * deserialization error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxJourneys {
    /**
     * Non-null strings default to an empty string, so callers test for emptiness rather than null
     * when a key was absent.
     */
    var passengerJourneyGuid: String = ""
    var passengerId: String = ""
    var passengerGuid: String = ""
    var name: String = ""
    var imName: String = ""
    var avatar: String = ""
    /**
     * Defaults to -1 rather than 0, so an absent value can be told apart from a sent 0;
     * hasPostPay, prePayPriorityStatus and recoverPaymentType follow the same pattern.
     */
    var avatarIndex: Int = -1
    var sex: Int = 1
    var rating: String = ""
    var poolStatus: String = ""
    var planStartTime: String = ""
    var replayTime: String = ""
    /**
     * Defaults to 1, so a journey whose payload omits this key counts as one passenger.
     */
    var passengerCount: Int = 1
    var priceDetailUrl: String = ""
    var orderTimes: Int = 0
    var cancelType: Int = 0
    var blamed: Boolean = false
    var cancelReason: String = ""
    var cancelBlameTips: String = ""
    /**
     * Nullable fields stay null when the key is absent, so readers must handle null before using
     * them.
     */
    var lateVoiceText: String? = null
    var lateBlame: Int = 0
    var noLateTime: String = ""
    var agreePay: Boolean = false
    var payBlamed: Boolean = false
    var transferDelayInterval: Int = 0
    var transferDelayIntervaltip: String = ""
    var virtualMobile: String = ""
    var phoneTail: String = ""
    var hasPostPay: Int = -1
    var postPayAutoConfirm: Boolean = false
    var finishType: String? = null
    var onBoardType: String? = null
    var externalOrder: Boolean = false
    //预计什么时候能到达接驾点
    var arrivalStartTime: Long? = null
    var completed: Boolean = false
    var arrivalDestination: Boolean = false
    var autoEndBeforeTime: Int = 0
    var routeAidList: MutableList<String>? = null
    var allowSendMsg: Int = 0
    //乘客迟到时间
    var passengerLateTime: Long? = null
    var passengerPreLateTxt: String? = null
    var preLateVoiceText: String? = null
    var countdown: Int = 0
    var hasBlame: Int = 0
    var commented: Boolean = false
    var commentContent: MutableList<String>? = null
    var distance: Int = 0
    //是否需要同步乘客位置
    var needSyncPaxPosition: Boolean = false
    var locatedHealthCodeArea: Boolean = false
    var hasTransferOilFee: Boolean = false
    var prePayPriorityStatus: Int = -1
    var needUnpaidReminder: Boolean = false

    var instantType: Int = 0
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var fraudTransferDelayText: String = ""
    var orderStatus: Int = 0
    var recoverPaymentType: Int = -1
    var cityCode: String = ""
    var cityName: String = ""
    var oilFeeArriveText: String = ""
    /**
     * Unlike arrivalStartTime and passengerLateTime, this Long is non-null and falls back to 0
     * when absent.
     */
    var oilFeeArriveTime: Long = 0

    var orderIsExpired: Boolean = false

    var titleNew: String = ""

    var subTitleNew: String = ""

    /**
     * hitchType and receiveType are nullable, unlike the other Int fields, so an absent value is
     * null instead of a number.
     */
    var hitchType: Int? = null
    //取消规则交互按钮链接
    var cancelRuleJudgePageUrl: String = ""

    var receiveType:Int? = null

    // The eco driver order detail sends its passenger journeys with these fields.
    /**
     #### 描述：行程id；业务侧：进入行程用到，发消息用到
     #### 示例："e7820e4a-357a-4a8e-a2b6-24400f38a316"
     #### 备注：""
     #### 可空：允许空
     */
    var paxJourneyGuid: String? = null
    /**
     #### 描述：用户guid
     #### 示例："876ef236-1de0-4718-956d-5b8339b6b882"
     #### 备注：""
     #### 可空：允许空
     */
    var passengerUserGuid: String? = null
    /**
     #### 描述：乘客头像url
     #### 备注：消息列表用到
     #### 可空：允许空
     */
    var passengerImage: String? = null
    /**
     #### 描述：imId; 发消息用到，im业务里面找人对用
     #### 示例："c483b77a-7e61-4c0e-9d82-d67f48aa98a1"
     #### 备注：消息列表用到
     #### 可空：允许空
     */
    var imId: String? = null
    /**
     #### 描述：用户id; 订单跟乘客的一些操作用到，im业务里面找人对用
     #### 示例："c483b77a-7e61-4c0e-9d82-d67f48aa98a1"
     #### 备注：
     #### 可空：允许空
     */
    var userGuid: String? = null
    /**
     #### 描述：乘客姓名
     #### 备注：
     #### 可空：允许空
     */
    var paxName: String? = null
}
