package com.cytavel.hitch.business.im.chat.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImMyOrderRequest
import com.cytavel.hitch.business.im.chat.model.entity.EcoDriverOrderDetailEntity
import com.cytavel.hitch.business.im.chat.model.entity.EcoOrderDetailEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitch.wmrouter.toPaxOrderDetailFromJourney
import com.cytavel.hitch.wmrouter.toVehicleAddress
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import java.io.Serializable
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {

    companion object {
        const val MAX_RETRY_COUNT = 5
        const val CALL_STATUS_BUSY = 231
        const val CODE_ORDER_CLOSED = 215
        const val CARD_TYPE = 203
    }

    private lateinit var view: HitchChatPresenter.View

    private var oppositeUserId: String? = null

    private var journeyGuid: String? = null

    private var businessType = 0

    // 司机订单Guid
    private var driverOrderGuid: String? = null

    // 乘客行程GUID
    private var journeyGuid2: String? = null

    // 角色
    private var role = 0
    // 订单状态
    private var identityRole = 0

    // 业务类型
    private var bizType = 0

    private var lastMessageType = 0

    private var virtualMobileEntity: HitchImVirtualMobileEntity? = null

    private var isChatEnabled = false

    // 当前用户
    private var userIdentifier: HitchImUserIdentifierEntity? = null

    // 乘客行程详情
    private var paxOrderDetail: HitchImPaxOrderDetail? = null

    // 司机订单详情
    private var driverOrderDetail: DriverOrderDetail? = null
    private var driverPaxJourney: DriverPaxJourney? = null

    private var allowSendMsg = false
    private var callMode = 0

    // 语音电话
    private var voiceCall: HitchPreOrderVoiceCall? = null

    /**
     * Falls back to the stored user guid when the IM manager has none. Returns an empty string
     * when neither is available.
     */
    private fun getCurrentUserGuid(): String {
        var userGuid = ImManager.getCurrentUserGuid()
        if (userGuid.isEmpty()) {
            userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        }
        return userGuid
    }

    /**
     * Each call creates a new random msgId and marks the message as locally read. ignore and
     * quickMsgType default to false and 0.
     */
    private fun buildMessage(data: String?, type: Int, ignore: Boolean = false, quickMsgType: Int = 0): ImMessage {
        val message = ImMessage()
        val fromUserInfo = HitchImManager.instance.buildChatUserInfo(context, role, userIdentifier)
        message.msgId = UUID.randomUUID().toString()
        message.avatarIndex = fromUserInfo.avatarIndex
        message.nickName = fromUserInfo.nickname
        message.avatarUrl = fromUserInfo.avatar
        message.type = type
        val userGuid = getCurrentUserGuid()
        message.fromUserGuid = userGuid
        message.toUserGuid = oppositeUserId
        message.localState = 0

        message.ts = System.currentTimeMillis()
        message.data = data
        message.myUserGuid = userGuid

        message.bizType = bizType
        message.fromAvatarIndex = fromUserInfo.avatarIndex
        message.fromAvatarUrl = fromUserInfo.avatar
        message.fromNickname = fromUserInfo.nickname
        message.passengerOrderGuid = journeyGuid2
        message.driverOrderGuid = driverOrderGuid

        // 与列表首条消息间隔超过5分钟时显示时间
        val lastTs = view.chatList.firstOrNull()?.message?.ts ?: 0L
        // The time label is shown when this message is more than 5 minutes (300000 ms) from the
        // first item of the chat list, in either direction. A message 4 minutes later gets no
        // label. With an empty list, lastTs is 0, so the label is always shown.
        message.showTime = abs(message.ts - lastTs) > 5 * 60 * 1000L
        message.msgTime = HitchDateUtils.formatDayWithYesterday(message.ts)
        message.localRead = 1
        message.ignore = ignore
        message.quickMsgType = quickMsgType
        return message
    }

    /**
     * bizType and both order guids are read from the presenter when this runs, not from the
     * message. They can differ if loadImOrderInfo changed them after the message was built.
     */
    private suspend fun generateSendMsgToJson(message: ImMessage): String {
        return withContext(Dispatchers.Default) {
            JSONObject().apply {
                put("msgId", message.msgId)
                put("type", message.type)
                put("data", message.data)
                put("fromUserGuid", message.fromUserGuid)
                put("toUserGuid", message.toUserGuid)
                put("ts", message.ts)
                put("bizType", bizType)
                put("passengerOrderGuid", journeyGuid2)
                put("driverOrderGuid", driverOrderGuid)
            }.toString()
        }
    }

    private suspend fun loadImOrderInfo() {
        // Sending is disabled with a connecting hint before the request. Every exit path below
        // ends in checkAllowSendMsg, so this state is always re-evaluated.
        getView().onAllowSendMsg(
            false,
            getString(R.string.hitch_im_server_connecting),
            true
        )

        val request = VehicleImMyOrderRequest()
        request.bizType = bizType
        request.driverOrderGuid = driverOrderGuid
        request.paxOrderGuid = journeyGuid
        // lastMessageType maps to sceneSource as follows: 1 or 2 gives 1, 3 gives 2, 4 gives 3, 5
        // gives 4, and any other value gives 1.
        request.sceneSource = when (lastMessageType) {
            1, 2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            else -> 1
        }
        request.role = role
        request.senderUserNewId = getCurrentUserGuid()
        request.targetUserNewId = oppositeUserId

        val response = HitchImRepo.imGetMyOrder(request)
        if (!response.isSuccess) {
            BasePointUbtEvent("api_getmyorder_error", "vehicle_im").apply {
                putParams(
                    mapOf(
                        "code" to response.code.toString(),
                        "msg" to (response.msg ?: "")
                    )
                )
                HitchUbt.trackBasePoint(this)
            }
        }
        // A failed response is tracked above and then handled the same way as a null payload.
        val result = response.takeIf { it.isSuccess }

        if (result == null) {
            checkAllowSendMsg()
            return
        }

        val resMap = result.data
        if (resMap == null) {
            checkAllowSendMsg()
            return
        }

        (resMap["journeyType"] as? Int)?.let { businessType = it }
        (resMap["senderRole"] as? Int)?.let { role = it }
        val orderType = resMap["orderType"] as? Int

        // The response map is round-tripped through JSON to parse it. An orderType of 1 reads as a
        // passenger order; any other value, including null, reads as a driver order.
        if (businessType == 1 || businessType == 2) {
            val orderInfo: Serializable? = withContext(Dispatchers.Default) {
                val gson = Gson()
                val json = gson.toJson(resMap)
                if (orderType == 1) {
                    gson.fromJson(json, PassengerOrderDetail::class.java)
                } else {
                    gson.fromJson(json, DriverOrderDetail::class.java)
                }
            }
            if (orderInfo != null) {
                if (orderInfo is PassengerOrderDetail) {
                    identityRole = orderInfo.status
                    // In the passenger branch, journeyGuid is always overwritten. The driver and
                    // eco branches only fill it when it is empty.
                    journeyGuid = orderInfo.orderGuid
                    // Sending is allowed only while the status is below 20.
                    allowSendMsg = identityRole < 20
                    val paxOrderDetailFromOrderInfo = orderInfo.toPaxOrderDetail()
                    if (paxOrderDetailFromOrderInfo != null) {
                        paxOrderDetail = paxOrderDetailFromOrderInfo
                        getView().showPaxOrderDetail(
                            paxOrderDetailFromOrderInfo,
                            allowSendMsg
                        )
                    }
                    voiceCall?.allowPreOrderCallShow(
                        oppositeUserId,
                        journeyGuid,
                        identityRole,
                        { checkAllowSendMsg() }
                    )
                }

                if (orderInfo is DriverOrderDetail) {
                    driverOrderDetail = orderInfo
                    val driverJourneyGuid = orderInfo.driverJourneyGuid
                    // driverOrderGuid is replaced only by a non-empty journey guid. Otherwise the
                    // value passed in is kept.
                    if (!TextUtils.isEmpty(driverJourneyGuid)) {
                        driverOrderGuid = driverJourneyGuid
                    }

                    // This picks the first passenger journey that matches either the passenger
                    // journey guid or the opposite user. If none matches, identityRole,
                    // allowSendMsg and paxOrderDetail keep their previous values.
                    val targetPaxJourney =
                        orderInfo.paxJourneys.filter {
                            it.passengerJourneyGuid == journeyGuid2 || it.passengerId == oppositeUserId
                        }.getOrNull(0)
                    if (targetPaxJourney != null) {
                        driverPaxJourney = targetPaxJourney
                        identityRole = targetPaxJourney.orderStatus
                        allowSendMsg = identityRole < 20
                        val paxOrderDetailFromJourney = targetPaxJourney.toPaxOrderDetailFromJourney()
                        if (paxOrderDetailFromJourney != null) {
                            paxOrderDetail = paxOrderDetailFromJourney
                            if (TextUtils.isEmpty(journeyGuid)) {
                                journeyGuid = paxOrderDetailFromJourney.orderGuid
                            }
                            getView().showPaxOrderDetail(
                                paxOrderDetailFromJourney,
                                allowSendMsg
                            )
                        }
                    }
                }
            }
        } else if (businessType == 4) {
            // For businessType 4, orderType 1 parses as a passenger eco order. Anything else,
            // including null, parses as a driver eco order.
            if (orderType != null && orderType == 1) {
                val orderInfo: EcoOrderDetailEntity? = withContext(Dispatchers.Default) {
                    val gson = Gson()
                    gson.fromJson(gson.toJson(resMap), EcoOrderDetailEntity::class.java)
                }
                if (orderInfo != null) {
                    identityRole = orderInfo.status
                    allowSendMsg = identityRole < 20
                    val driverInfo = orderInfo.driverInfo
                    if (driverInfo != null) {
                        val driverGuid = driverInfo.driverGuid
                        // driverOrderGuid is overwritten only by a non-null driverGuid.
                        if (driverGuid != null)
                            driverOrderGuid = driverGuid
                    }
                    val paxOrderDetailEco = orderInfo.transform()
                    paxOrderDetail = paxOrderDetailEco
                    if (TextUtils.isEmpty(journeyGuid)) {
                        journeyGuid = paxOrderDetailEco.orderGuid
                    }
                    getView().showPaxOrderDetail(
                        paxOrderDetailEco,
                        allowSendMsg
                    )
                }
            } else {
                val orderInfo: EcoDriverOrderDetailEntity? = withContext(Dispatchers.Default) {
                    val gson = Gson()
                    gson.fromJson(gson.toJson(resMap), EcoDriverOrderDetailEntity::class.java)
                }
                if (orderInfo != null) {
                    val driverJourneyGuid = orderInfo.driverJourneyGuid
                    if (!TextUtils.isEmpty(driverJourneyGuid)) {
                        driverOrderGuid = driverJourneyGuid
                    }
                    val matchedPaxJourney =
                        orderInfo.paxJourneys.filter {
                            it.passengerJourneyGuid == journeyGuid2 || it.passengerId == oppositeUserId
                        }.getOrNull(0)
                    if (matchedPaxJourney != null) {
                        // The detail is assembled field by field from the matched journey, and
                        // journeyType is fixed to 4.
                        val paxOrderDetailEco = HitchImPaxOrderDetail()
                        paxOrderDetailEco.orderGuid = matchedPaxJourney.passengerJourneyGuid
                        paxOrderDetailEco.status = matchedPaxJourney.orderStatus
                        paxOrderDetailEco.planStartTime = matchedPaxJourney.planStartTime
                        paxOrderDetailEco.startPosition = matchedPaxJourney.startPosition.toVehicleAddress()
                        paxOrderDetailEco.endPosition = matchedPaxJourney.endPosition.toVehicleAddress()
                        paxOrderDetailEco.virtualMobile = matchedPaxJourney.virtualMobile
                        paxOrderDetailEco.allowSendMsg = matchedPaxJourney.allowSendMsg
                        paxOrderDetailEco.hasPostPay = matchedPaxJourney.hasPostPay
                        paxOrderDetailEco.journeyType = 4
                        identityRole = paxOrderDetailEco.status
                        // The local allowSendMsg follows the status threshold. The journey's own
                        // allowSendMsg is only copied into the detail.
                        allowSendMsg = paxOrderDetailEco.status < 20
                        paxOrderDetail = paxOrderDetailEco
                        if (TextUtils.isEmpty(journeyGuid)) {
                            journeyGuid = paxOrderDetailEco.orderGuid
                        }
                        getView().showPaxOrderDetail(
                            paxOrderDetailEco,
                            allowSendMsg
                        )
                    }
                }
            }
        }

        checkAllowSendMsg()
    }

    /**
     * Returns null when data is null or is not a JSON object. An existing "tips" value is
     * overwritten. "riskTips" is added only for a non-empty list.
     */
    private fun appendTipsToJson(data: String?, tips: String, riskTips: List<HitchImMessageData.RiskTipItem>? = null): String? {
        return try {
            data?.let {
                JSONObject(data).apply {
                    put("tips", tips)
                    if (riskTips.isNullOrEmpty().not()) {
                        val riskTipsArr = JSONArray()
                        riskTips?.forEach {
                            riskTipsArr.put(it.toJSONObject())
                        }
                        put("riskTips", riskTipsArr)
                    }
                }.toString()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun trackCheckChatUnEnable(
        driverOwnerStatus: Int,
        journeyGuid: String,
        oppositeUserId: String?,
        allowSendMsg: Int
    ) {
        BasePointUbtEvent("hitch_im_checkChat_unEnable", "hitch").apply {
            // A driverOwnerStatus of -1 leaves that parameter out of the event.
            if (driverOwnerStatus != -1) {
                putIntParam("driverOwnerStatus", driverOwnerStatus)
            }
            putParam("orderGuid", journeyGuid)
            putParam("userGuid", oppositeUserId)
            putIntParam("allowSendMsg", allowSendMsg)
            HiUBT.getInstance().track(this)
        }
    }
}
