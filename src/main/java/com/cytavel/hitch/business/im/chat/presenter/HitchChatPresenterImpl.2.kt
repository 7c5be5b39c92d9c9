package com.cytavel.hitch.business.im.chat.presenter

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.HLDelayedAction
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {

    companion object {
        const val MAX_RETRY_COUNT = 5

        const val CALL_STATUS_BUSY = 231
        const val CODE_203 = 203
        const val ERROR_CODE_RETRY = 209
        const val CODE_211 = 211
        const val CODE_PAX_BLOCKED = 214
        const val CODE_ORDER_CLOSED = 215
        const val CODE_CONVERSATION_MISSING = 216
        const val CODE_402 = 402
        const val CODE_CALL_LIMIT = 217
        const val CODE_230 = 230
        const val CODE_218 = 218
        const val CODE_INVITE_EXPIRED = 219
        const val CODE_MESSAGE_REJECTED = 221
        const val ERROR_CODE_PAUSED = 222

        const val CARD_TYPE = 203

        const val ROLE_DRIVER2 = 2
    }

    private var loadMessageJob : Job? = null
    private lateinit var view: HitchChatPresenter.View
    private var allowSendMsg: Boolean = false
    private var lastMessageType: Int = 0
    private lateinit var oppositeUserId: String
    private var callMode: Int = 0
    private var journeyGuid : String = ""

    private var errorTip : String = ""

    private var avatar : String = ""

    private var avatarIndex : Int = 0

    private var role : Int = 0

    private var orderState : Int = 0

    private var paxOrderDetail: HitchImPaxOrderDetail? = null

    private var virtualMobileEntity: HitchImVirtualMobileEntity? = null

    private var orderMessage: ImOrderMessage? = null

    private var journeyGuid2 : String = ""

    private var bizType = Configuration.BizType.PASSENGER


    private fun checkAllowSendMsg() {
        // With no opposite user id, no request is made. The chat is marked unavailable and tracked
        // with status -1.
        if (oppositeUserId.isEmpty()) {
            view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
            trackCheckChatUnEnable(-1,journeyGuid, oppositeUserId, callMode)
            return
        } else {
            // Disable input and show the connecting hint while the check runs. Only the success
            // branch below re-enables it.
            view.onAllowSendMsg(false, getString(R.string.hitch_im_server_connecting), true)
        }
        coroutine.launch {
            val imDataEntity = imDataEntity
            val response = HitchImRepo.checkAllowSendMsg(
                bizType,
                oppositeUserId,
                ImManager.getCurrentUserId(),
                journeyGuid,
                imDataEntity?.getSceneType() ?: 1,
                this@HitchChatPresenterImpl
            )
            // Data must be non-null here because the next lines dereference it with !!.
            if (response.isSuccess && response.data != null) {
                val detailData = response.data
                applySceneType(detailData!!.sceneType)
                setOrderStateValue(detailData.orderStatus ?: 0)
                if (detailData.allowSendMsg == 0) {//如果不能聊天，就埋点一下
                    trackCheckChatUnEnable(detailData.driverOwnerStatus ?: -1,journeyGuid, oppositeUserId,detailData.allowSendMsg)
                }

                when (detailData.status) {
                    CODE_PAX_BLOCKED -> {
                        val url = HitchH5Helper.getMainH5Url("driver-register")
                        val newUrl = url.appendUserParams().appendQueryParams(
                            listOf(
                                "authType" to "4",
                                "userName" to "",
                                "zmxyFreeResult" to "0"
                            )
                        )
                        HitchWebStarter.startUrlForResult(context, newUrl, 302)
                    }

                    CODE_ORDER_CLOSED -> {
                        // A closed order only reloads history. The input stays in the disabled
                        // "connecting" state set before the request.
                        loadHistory()
                    }

                    else -> {
                        // A driver-owner status of 1 always disables sending, whatever
                        // allowSendMsg the server returned; any other status passes the server
                        // flag through.
                        applyAllowSendMsg(if (detailData.driverOwnerStatus != 1) detailData.allowSendMsg else 0)
                        view.showBadge(detailData.driverOwnerStatus)
                        applyChannelState(detailData.channelState)
                        role = detailData.role
                        // Any role other than 1 or 2 is treated as 1.
                        if (role != 1 && role != 2) {
                            role = 1
                        }
                        // Only non-empty guids are applied, so an empty field in the response
                        // keeps the previous value.
                        if (detailData.orderGuid.isNotEmpty()) {
                            applyOrderGuid(detailData.orderGuid)
                        }
                        if (detailData.driverOrderGuid.isNotEmpty()) {
                            applyDriverOrderGuid(detailData.driverOrderGuid)
                        }
                        if (detailData.paxOrderGuid.isNotEmpty()) {
                            applyPaxOrderGuid(detailData.paxOrderGuid)
                        }

                        applyJourneyType(detailData.journeyType)
                        // Passenger journey type collapses to 4 or 1. For example, journeyType 4
                        // gives 4, and 2 gives 1.
                        applyPaxJourneyType(if (detailData.journeyType == 4) 4 else 1)
                        dismissLoadingDialog()
                        checkRiskTip()
                        refreshChat()
                        preOrderVoiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, lastMessageType, checkAllowSendMsgCallback())
                    }
                }
            } else {
                // On failure, the role resets to 0 and sending is blocked until the next
                // successful check.
                role = 0
                applyAllowSendMsg(0)
                view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
                trackCheckChatUnEnable(-1,journeyGuid, oppositeUserId,orderState)
            }
        }
    }

    private fun sendVirtualMobileMessage() {
        virtualMobileEntity?.let {
            if(!TextUtils.isEmpty(it.sendMsg)){ //普通文本需要IM发送
                sendTextMessage(it.sendMsg)
            }
            if(it.display){
                lifecycleOwner.lifecycleScope.launch {
                    // The call-phone card goes out one second after the plain text, so it follows
                    // it in the chat.
                    delay(1000)
                    sendCallPhoneMsg(HitchCallPhoneMessage("建议你及时#回电联系#对方", it.paxOrderGuid, "建议你及时回电联系对方", it.finishState))
                }
            }
            // Clear the entity so the same virtual-mobile messages are sent only once.
            virtualMobileEntity = null
        }
    }


    private fun loadMessageList() {
        // Cancel any earlier load so a slower, stale result cannot overwrite a newer list.
        loadMessageJob?.cancel()
        loadMessageJob = coroutine.launch {
            // Messages are read on the IO dispatcher, and the list is shown back on the
            // coroutine's own context.
            val messages = withContext(Dispatchers.IO) {
                loadMessageListInternal()
            }
            view.showChatList(messages)
        }
    }

    private val delayedAction by lazy { HLDelayedAction(100) }

    //处理用户的消息信息刷新
    private fun loadConversationInfo(){

        // This is true when no avatar is cached yet, meaning an empty URL and index 0.
        val waitRefreshMsg = avatar.isEmpty() && avatarIndex == 0
        val waitRefreshNickName = errorTip.isNotEmpty()

        //nickName和头像都已有，无需刷新
        if(waitRefreshNickName && waitRefreshMsg.not()){
            return
        }

        val conversationInfo = ImData.getInstance(bizType).getSingleUserInfo(oppositeUserId)
        // The nickname is fetched only once. The input hint changes only when a non-empty name is
        // found.
        if(errorTip.isEmpty()){
            errorTip = conversationInfo?.nickname ?: ""
            if (!TextUtils.isEmpty(errorTip)) {
                view.showInputHint(errorTip)
            }
        }
        if(waitRefreshMsg){
            avatar = conversationInfo?.avatar ?: ""
            avatarIndex = conversationInfo?.avatarIndex ?: 0
        }
    }

    private fun getDelayedAction(): HLDelayedAction {
        return delayedAction
    }
    private fun markMessagesRead() {
        // Read handling runs only when a journey guid is set.
        if (journeyGuid.isNotEmpty()) {
            try {
                val messages = ImData.getInstance(bizType)
                    .queryLastMessages(oppositeUserId)
                // localRead == 0 marks unread messages. Their ids are reported comma-joined, for
                // example "m1,m2".
                val list = messages.filter { it.localRead == 0 }

                val msgIds = list.map { it.msgId }

                if(msgIds.isNotEmpty()){
                    HiUBT.getInstance().track(BasePointUbtEvent("receiver_read_msg", "hitch").apply {
                        this.b("time", System.currentTimeMillis().toString())
                        this.b("msg_id", msgIds.joinToString(","))
                        this.b("order_id", journeyGuid2)
                    })
                }

                filterMessages(messages)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dispatchMessageWithCallback(buildMessage(mReceiptMessageData, 7, true),0)
            ImData.getInstance(bizType).sendReadAckMessage(oppositeUserId)
        }
    }

    /**
     * 获取埋点数据
     */
    private fun buildReportMap(): HashMap<String, String> {
        return hashMapOf<String, String>().also {
            it["im_source"] = getStatusCode2()
            it["im_role"] = role.toString()
            it["pax_journey_guid"] = journeyGuid2
            it["opposite_user_new_id"] = oppositeUserId
            // A missing order detail is reported as the string "null".
            it["pax_order_status"] = paxOrderDetail?.status.toString()
        }
    }

    private fun loadFreeOrderTips() {
        coroutine?.launch {
            val result = HitchPassengerRepo.getPassengerOrderTips(4)
            val freeOrderTips = result.data?.freeOrderTipsInfo
            // Tips are shown only when the call succeeded and returned tip info. Otherwise nothing
            // changes.
            if (result.isSuccess && freeOrderTips != null) {
                view.showFreeOrderTips(freeOrderTips)
            }
        }
    }
}
