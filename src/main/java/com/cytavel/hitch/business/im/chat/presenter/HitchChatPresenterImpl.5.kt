package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch

/**
 * Presenter for a hitch IM chat: sends messages and handles server error codes. It also starts
 * tracked calls to the peer.
 */
class HitchChatPresenterImpl(private var imDataEntity: HitchImDataEntity?, private var orderStateValue: Int, private var callMode: Int) : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {
    companion object {
        const val MAX_RETRY_COUNT = 5
        const val ROLE_DRIVER2 = 2
        const val ROLE_AGENT = 4
        const val STATE_SENDING = 1
        const val CARD_TYPE = 203
        const val CODE_203 = 203
        const val CODE_PAX_BLOCKED = 214
        const val CODE_ORDER_CLOSED = 215
        const val CODE_CONVERSATION_MISSING = 216
        const val CODE_INVITE_EXPIRED = 219
        const val CODE_CALL_LIMIT = 217
        const val CODE_ORDER_DONE = 218
        const val CODE_MESSAGE_REJECTED = 221
    }

    lateinit var view: HitchChatPresenter.View

    private var imStatus: HitchImStatusEntity? = null

    private var paxOrderDetail: HitchImPaxOrderDetail? = null

    private var journeyGuid: String? = null

    private var journeyGuid2: String? = null

    private var driverOrderGuid: String? = null

    private var businessType = 0

    private var role = 0

    private var allowSendMsg = false

    private var virtualMobileEntity: HitchImVirtualMobileEntity? = null

    private fun dispatchMessageWithCallback(pendingMsg: ImMessage, sendType: Int, callback: ((Int) -> Unit)?) {
        updateChatState(2)
        // Tracked before the request, so every send attempt is recorded whatever the outcome.
        // peer_state is empty when no status has been loaded.
        val pointUbtEvent = BasePointUbtEvent("sender_send_msg", "hitch")
        pointUbtEvent.putParam("time", System.currentTimeMillis().toString())
        pointUbtEvent.putParam("msg_id", pendingMsg.msgId)
        pointUbtEvent.putParam("order_id", journeyGuid2)
        pointUbtEvent.putParam("peer_state", imStatus?.statusText ?: "")
        HiUBT.getInstance().track(pointUbtEvent)

        coroutine.launch {
            // In order state 6 the driver order guid is sent in place of journeyGuid2. Missing
            // entity fields fall back to "" or 0.
            val response = HitchImRepo.sendImMessage(orderStateValue, journeyGuid, generateSendMsgToJson(pendingMsg), if (orderStateValue == 6) { driverOrderGuid } else { journeyGuid2 }, pendingMsg.type, pendingMsg.msgId ?: "", sendType, role, pendingMsg.quickMsgType, imDataEntity?.hitchPercent ?: "", imDataEntity?.startAddressDistance ?: 0, imDataEntity?.endAddressDistance ?: 0, this@HitchChatPresenterImpl, allowSendMsg)
            // The callback gets the raw response code before the message state or the list is
            // updated, on failure as well as success.
            callback?.invoke(response.code)
            var sendMsgJson: String? = null
            if (response.isSuccess) {
                val messageData = response.data
                val tips = messageData?.tips
                val riskTipList = messageData?.riskTips
                val hasTips = !tips.isNullOrEmpty()
                val hasRiskTips = riskTipList?.isNotEmpty() == true
                // Tips are merged only into message types 1, 2, 10, 13, 21 and 23. Other types
                // keep their data unchanged.
                if (messageData != null && (hasTips || hasRiskTips) && pendingMsg.type in listOf(1, 2, 13, 10, 21, 23)) {
                    sendMsgJson = appendTipsToJson(pendingMsg.data, messageData.tips, riskTipList)
                    sendDbMessages(riskTipList)
                } else if (pendingMsg.type in listOf(1, 2, 23, 10, 13, 21)) {
                    sendMsgJson = appendTipsToJson(pendingMsg.data, "")
                }

                messageData?.reminder?.let {
                    // A reminder is sent only when both its guid and its text are non-empty.
                    if (it.paxJourneyGuid.isNotEmpty() && it.reminderText.isNotEmpty()) {
                        sendReminderMessage(it)
                    }
                }

                // Type 13 closes the chat, but only after a successful send.
                if (pendingMsg.type == 13) {
                    view.onFinishChat()
                }

                if (3 == pendingMsg.type) {
                    setChatType(2)
                }

                // localState 1 marks success and 2 marks failure. Data is replaced only when the
                // merged JSON is non-empty, and the refresh flag says whether it changed.
                pendingMsg.localState = 1
                if (!sendMsgJson.isNullOrEmpty()) {
                    pendingMsg.data = sendMsgJson
                }
                view.refreshListImItem(pendingMsg, !sendMsgJson.isNullOrEmpty())
                ImData.onMessageSendSuccess(pendingMsg.msgId, sendMsgJson)
                preOrderVoiceCall?.notifyPreOrderCall(journeyGuid, callType, businessType, orderStateValue)
            } else {
                val errorCode = response.code
                val msg = response.msg
                // Runs for every error code, before the code-specific handling below.
                removeMessage(errorCode.toString())
                when (errorCode) {
                    CODE_203 -> {
                        // 203 and 216 both disable sending with the same default tip. 219 uses its
                        // own fallback text.
                        view.onAllowSendMsg(false, msg ?: getString(R.string.hitch_im_disable_send_msg_tip1))
                    }
                    // These codes only append the server message as a tip to the sent message
                    209, 211, CODE_CALL_LIMIT, CODE_ORDER_DONE, 230, 231, 401, 402 -> {
                        // The failed message keeps its original data unless there is a server
                        // message and the type is one that can carry tips.
                        if (!msg.isNullOrEmpty() && pendingMsg.type in listOf(1, 2, 23, 10, 13, 21)) {
                            sendMsgJson = appendTipsToJson(pendingMsg.data, msg)
                        }
                    }
                    CODE_CONVERSATION_MISSING -> {
                        view.onAllowSendMsg(false, msg ?: getString(R.string.hitch_im_disable_send_msg_tip1))
                    }
                    CODE_INVITE_EXPIRED -> {
                        view.onAllowSendMsg(false, msg ?: "邀请已失效，无法继续沟通")
                    }
                    CODE_MESSAGE_REJECTED, 222 -> {
                        // For codes 221 and 222, type 7 messages fail silently without an error
                        // tip.
                        if (pendingMsg.type != 7) {
                            showSendErrorTip(errorCode, msg ?: "")
                        }
                    }
                    else -> showSendErrorTip(errorCode, msg ?: "")
                }
                // Errors while marking the message failed are only printed, so the coroutine ends
                // without rethrowing.
                try {
                    pendingMsg.localState = 2
                    if (!sendMsgJson.isNullOrEmpty()) {
                        pendingMsg.data = sendMsgJson
                    }
                    view.refreshListImItem(pendingMsg, !sendMsgJson.isNullOrEmpty())
                    ImData.onMessageSendFailed(pendingMsg.msgId, sendMsgJson)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    private fun trackQuickReply(info: SearchHisInfo) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_IM_CHAT_SEND_QUICK_REPLY, "business_type" to businessType.toString(), "role" to role.toString(), "pax_journey_guid" to journeyGuid, "site_lat" to info.lat.toString(), "site_lon" to info.lng.toString())
    }

    private fun dialVirtualMobile(paxOrderDetail: HitchImPaxOrderDetail) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_CALL, getTrackParams())
        // With no cached virtual number, one is fetched first, with loading shown. Otherwise the
        // cached number is dialed directly.
        if (paxOrderDetail.virtualMobile.isEmpty()) {
            getVirtualMobile(paxOrderDetail.orderGuid, role)
        } else {
            VehicleSystemActivityDelegate.dialPhone(context, paxOrderDetail.virtualMobile)
        }
    }

    private fun getVirtualMobile(rideGuid: String, fromRole: Int) {
        view.showLoading()
        coroutine.launch {
            loadVirtualMobile(rideGuid, fromRole, this@HitchChatPresenterImpl)
        }
    }

    private fun sendDbMessages(riskTips: List<HitchImMessageData.RiskTipItem>?) {
        if (!riskTips.isNullOrEmpty()) {
            val trackMap = getExtraParams()
            riskTips.forEach {
                // Only risk tips with remindTo 1 or 3 are checked, and entries without links are
                // skipped. Exposure is tracked once for each matching link, so one tip can log
                // more than once.
                if (1 == it.remindTo || 3 == it.remindTo) {
                    val contentList = it.links ?: return@forEach
                    contentList.forEach { content ->
                        if (content.target.contains("添加费用")) {
                            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_IM_TRANSFER, trackMap)
                        }
                    }
                }
            }
        }
    }

    private fun setDelayedActionPaused(paused: Boolean) {
        // The delayed action is active exactly when it is not paused.
        delayedAction.setActive(!paused)
    }

    private fun redialOrCallback(isRedial: Boolean, orderGuid: String?) {
        val clickEvent = if (isRedial) {
            HitchClickUbtLogValues.CLICK_CALL_REDIAL
        } else {
            HitchClickUbtLogValues.CLICK_CALL_CALLBACK
        }
        HitchUbt.trackClick(clickEvent, "user_guid" to ImManager.getUserId(), "order_id" to orderGuid)
        // No detail, or a detail with status -1, blocks the call. A call starts only when
        // callEntity exists, its intervalTime is 0 and callMode is 1. The number is then dialed
        // from the startImCall callback.
        paxOrderDetail?.let { detail ->
            if (detail.status != -1) {
                val callEntity = detail.callEntity
                if (callEntity != null && callEntity.intervalTime == 0) {
                    when (callMode) {
                        1 -> {
                            startImCall(detail.orderGuid) {
                                dialVirtualMobile(detail)
                            }
                        }
                        else -> {
                            showToast(context, context.getString(R.string.hitch_voice_call_abnormal))
                        }
                    }
                } else {
                    showToast(context, context.getString(R.string.hitch_voice_call_finish_order))
                }
            } else {
                showToast(context, context.getString(R.string.hitch_voice_call_no_re_call_tips))
            }
        } ?: showToast(context, context.getString(R.string.hitch_voice_call_abnormal))
    }
}
