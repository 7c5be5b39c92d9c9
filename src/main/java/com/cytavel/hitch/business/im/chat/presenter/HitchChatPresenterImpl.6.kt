package com.cytavel.hitch.business.im.chat.presenter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImNicknameEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.api.HitchImStatusQueryRequest
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

/**
 * HitchChatPresenter的实现类
 */
class HitchChatPresenterImpl() : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {

    private lateinit var view: HitchChatPresenter.View
    //对方用户Id
    private var oppositeUserId: String? = null
    //对方用户昵称
    private var errorTip: String? = null
    //对方用户头像
    private var avatar: String? = null
    //对方头像索引
    private var avatarIndex: Int = 0
    //参数对象
    private var imData: HitchImDataEntity? = null
    // 订单id
    private var journeyGuid: String? = null
    // 是否预下单
    private var allowSendMsg: Boolean = false
    // 来源类型
    private var lastMessageType: Int = 0

    //约车聊天卡片Entity
    private var orderMessage: ImOrderMessage? = null
    //乘客：1 司机：2
    private var role: Int = 0
    //虚拟号失败信息
    private var virtualMobile: HitchImVirtualMobileEntity? = null
    private var orderState: Int = 0
    private var isChatEnabled: Boolean = false
    // 场景类型
    private var requestType: Int = 0
    // 行程类型
    private var businessType: Int = 0
    //乘客端订单详情
    private var paxOrderDetail: HitchImPaxOrderDetail? = null
    //司机端订单详情
    private var driverOrderDetail: DriverOrderDetail? = null
    //司机端乘客行程
    private var driverPaxJourney: DriverPaxJourney? = null
    private var identityType: Int = 0
    private var identityRole: Int = 0
    //IM用户标识身份
    private var userIdentifier: HitchImUserIdentifierEntity? = null
    private var nickname: HitchImNicknameEntity? = null
    //司机订单id
    private var driverOrderGuid: String? = null
    private var journeyGuid2: String? = null
    private var inChat: Boolean = false
    //是否自动选择出发时间
    private var pendingSend: Boolean = false
    // IM业务类型
    private var bizType: Int = 0

    // 是否允许发送消息
    private var callMode: Int = 0

    private var loadMessageJob: Job? = null

    private var nicknameJob: Job? = null

    private var halfVoiceCall: HitchPreOrderVoiceCall? = null

    private var loggedIn: Boolean = false

    // 查询对方IM状态；scenes 为 1 时同时更新状态，且不保留任务引用
    private fun imStatusQuery(scenes: Int) {
        // Cancels the previous status query, so only the latest result updates the view.
        nicknameJob?.cancel()
        nicknameJob = coroutine.launch {
            val statusQueryResponse =
                HitchImRepo.imStatusQuery(
                    HitchImStatusQueryRequest().apply {
                        this.targetUserNewId = oppositeUserId
                    }
                )
            statusQueryResponse.takeIf { it.isSuccess }?.data?.let {
                setImStatus(it)
                view.showImStatus(it)

                if (1 == scenes) {
                    view.updateImStatus(it)
                }
            }
        }

        // The job was already launched, so clearing the reference here does not stop it. It only
        // means a later call cannot cancel it.
        if (1 == scenes) {
            nicknameJob = null
        }
    }

    private fun sendMessageToViewAndDb(message: ImMessage) {
        // The state is set before saving, so the stored row and the conversation record the
        // sending state.
        message.localState = STATE_SENDING
        //存储数据库 同时刷新会话记录
        ImData.saveMessage(message)
        ImData.updateConversation(message, errorTip, avatar, avatarIndex)
        //刷新界面的消息列表
        view.addChatItem(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(message.type), message))
    }

    // 在 IO 线程处理消息列表
    private fun filterMessages(messages: List<ImMessage>) {
        // A null or empty list does no work. Otherwise the list is handed to the IO dispatcher and
        // the call returns at once.
        if (!messages.isNullOrEmpty()) {
            Dispatchers.IO.asExecutor().execute {
                messages.forEach {
                }
            }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // Only true acts; passing false changes nothing.
        if (isLoading) {
            view.onStartChat()
        }
    }

    fun getView(): HitchChatPresenter.View {
        return view
    }

    fun checkLoggedIn(): Boolean {
        return loggedIn
    }

    // 将成对的 ## 之间的文字标为蓝色，并转成 html 格式
    private fun buildSystemText(msg: String): String {
        val SPECIAL_TAG = "##"
        val pattern = Pattern.compile("##")
        val matcher = pattern.matcher(msg)
        val list = ArrayList<Pair<Int, Int>>()
        var start = -1
        var index = 0
        // Pairs "##" marks in order: odd matches open a span, even matches close it. For
        // "a##b##c", the marks at 1 and 4 give the pair (1, 6). A trailing unpaired "##" adds no
        // pair.
        while (matcher.find()) {
            index++
            if (index % 2 == 0) {
                val end = matcher.end()
                if (-1 != start) {
                    list.add(Pair(start, end))
                }
            } else {
                start = matcher.start()
            }
        }
        if (list.isEmpty()) {
            return getString(R.string.hitch_html_format, msg)
                    .replace("\n", "<br>")
        } else {
            try {
                val sb = StringBuilder()
                var index2 = 0
                list.forEach {
                    index2++
                    val preIndex = index2 - 2
                    // For the first pair getOrNull(-1) is null, so the text before it starts at 0.
                    // Later pairs copy from the previous pair's end.
                    val preEndIndex = list.getOrNull(preIndex)?.second ?: 0
                    sb.append(msg.substring(preEndIndex, it.first))

                    sb.append("<font color=\"#0b82f1\">")
                    // The span keeps its "##" marks here; they are removed from the whole result
                    // below. So "a##b##c" ends as "a<font ...>b</font>c".
                    sb.append(msg.substring(it.first, it.second))
                    sb.append("</font>")

                    if (index2 == list.size) {
                        sb.append(msg.substring(it.second))
                    }
                }
                val result = getString(R.string.hitch_html_format, sb.toString())
                // This strips every "##", including an unpaired trailing one, so no mark reaches
                // the html.
                return result.replace(SPECIAL_TAG, "").replace("\n", "<br>")
            } catch (e: Exception) {
                return getString(R.string.hitch_html_format, msg)
                        .replace("\n", "<br>")
            }
        }
    }

    override fun getChatId(): String? {
        return oppositeUserId
    }


    override fun checkChatEnabled(): Boolean {
        return loggedIn
    }

    override fun sendImgMsg(message: ImImageMessage, localImgUrl: String): String {
        var re = localImgUrl
        // Upload status 0 creates and stores the message and returns its msgId. The caller passes
        // that id back as localImgUrl for statuses 1 and 2. Any other status returns localImgUrl
        // unchanged.
        when (message.upLoadStatus) {
            //先生成图片消息并存储
            0 -> {
                val body = JsonWrapper.toJson(message)
                val newMessage = buildMessage(body ?: "", 21)
                //存储数据库 同时刷新会话记录
                ImData.saveMessage(newMessage)
                ImData.updateConversation(newMessage, errorTip, avatar, avatarIndex)
                view.addChatItem(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(newMessage.type), newMessage))
                // Keyed by msgId so the later upload callbacks can find this message. A null msgId
                // is stored under the empty key.
                getMsgHashMap()[newMessage.msgId ?: ""] = newMessage
                re = newMessage.msgId ?: ""
            }
            //更新图片数据并发送
            1 -> {
                val newMessage = getMsgHashMap()[localImgUrl]
                // If no message was kept for this id, the upload result is dropped.
                if (newMessage != null) {
                    newMessage.data = JsonWrapper.toJson(message)
                    ImData.updateMessageData(newMessage.id, newMessage.data)
                    dispatchMessageWithCallback(newMessage, 0)
                }
            }
            //发送失败
            2 -> {
                val newMessage = getMsgHashMap()[localImgUrl]
                if (newMessage != null) {
                    // The message data and state are updated, but nothing is dispatched.
                    ImData.updateMessageData(newMessage.id, JsonWrapper.toJson(message))
                    ImData.updateMessageState(newMessage.msgId)
                }

            }

        }
        return re
    }

    override fun refreshChat() {
        setDelayedActionPaused(false)
        sendVirtualMobileMessage()
    }

    private fun ubtRiskTips(message: ImMessage) {
        if (message.type == 1) {
            coroutine.launch {
            }
        }
    }

    private fun saveArriveTime(message: ImMessage) {
        if (message.type == 10 && message.ignore) {
            coroutine.launch {
            }
        }
    }

    override fun setChatType(chatType: Int) {
        // Chats with IM biz type 4 never open a profile or driver dialog.
        if (bizType == 4) {
            return
        }
        // A businessType of -1 opens nothing for either role.
        if (ROLE_PASSENGER == role && businessType != -1) {
            if (HitchChatItemEntity.isSender(chatType)) {
                UserPageStarter.create(context).setUserType(1).setChannelType(businessType).openYourDetails()
            } else if (HitchChatItemEntity.isReceiver(chatType)) {
                // Without a FragmentActivity context the dialog cannot be shown, so the tap is
                // ignored.
                val activity = context as? FragmentActivity ?: return
                val orderGuid = paxOrderDetail?.orderGuid ?: ""
                DriverInfoDialogHelper.showDriverInfoDialogWithInfo(oppositeUserId, journeyGuid, activity, orderGuid)
            }
        } else if (ROLE_DRIVER2 == role && businessType != -1) {
            //司机端
            if (HitchChatItemEntity.isSender(chatType)) {
                UserPageStarter.create(context).setUserType(2).setChannelType(businessType).openYourDetails()
            } else if (HitchChatItemEntity.isReceiver(chatType)) {
                UserPageStarter.create(context).setUserType(1).setUserId(oppositeUserId).setOrderGuid(journeyGuid).setSourceType(2).setChannelType(businessType).openViewDetails()
            }
        }
    }


    override fun setIntentData(intent: Intent) {
        // If the extra is missing or of another type, every field keeps its default and loggedIn
        // stays false.
        imData = intent.getSerializableExtra("key_hitch_im_data") as? HitchImDataEntity

        imData?.let {
            callMode = it.allowSendMsg
            role = it.userRole
            oppositeUserId = it.targetUserId
            avatar = it.targetUserAvatarUrl
            errorTip = it.targetUserName
            avatarIndex = it.targetUserAvatarIndex
            journeyGuid = it.orderId
            allowSendMsg = it.isPreOrder
            orderMessage = it.imOrderMsg
            lastMessageType = it.sourceType
            virtualMobile = it.virtualFailData
            requestType = it.sceneType
            businessType = it.journeyType
            paxOrderDetail = it.paxOrderDetail
            driverOrderGuid = it.driverOrderId
            journeyGuid2 = it.orderId
            bizType = it.imBizType
            inChat = it.fusions
        }

        pendingSend = imData?.autoSelectStartTime ?: false

        // checkLoggedIn and checkChatEnabled both return this value.
        loggedIn = imData?.hasExcellentDriver ?: false

        // Order info is loaded before conversation info, one after the other in the same
        // coroutine.
        coroutine.launch {
            loadImOrderInfo()

            loadConversationInfo()
        }

        loadImUserIdentifier()

        halfVoiceCall = HitchPreOrderVoiceCall(context, coroutine)
        // Uses identityRole as it is at this point, before any later update to it.
        halfVoiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, identityRole) {
            view.setLoadMoreEnabled(true)
        }
        // Load-more is disabled while a pre-order call is received. It is enabled again once a
        // call is sent or allowed.
        halfVoiceCall?.setListener(object : HitchPreOrderVoiceCall.IPreOrderCallListener {
            override fun onReceivedPreOrderCall() {
                view.setLoadMoreEnabled(false)
            }
            override fun onSentPreOrderCall() {
                view.setLoadMoreEnabled(true)
            }
            override fun onPreOrderCallAllowed() {
                view.setLoadMoreEnabled(true)
            }
        })
        // Called after the listener is set, so the listener is already in place when this runs.
        halfVoiceCall?.setAllowed(loggedIn)
    }

    companion object {
        const val ERROR_CODE_RETRY = 209
        const val ERROR_CODE_PAUSED = 222
        const val ERROR_CODE_NO_AUTH = 401
        const val CARD_TYPE = 203

        const val ROLE_PAX = 1
        /**
         * ROLE_DRIVER2 and ROLE_DRIVER are both 2, and ROLE_PAX and ROLE_PASSENGER are both 1.
         * Role checks match either name.
         */
        const val ROLE_DRIVER2 = 2
        const val ROLE_DRIVER3 = 3
        const val ROLE_AGENT = 4
        const val TYPE_ORDER = 2
        const val STATE_OPEN = 4
        const val STATE_SENDING = 1
        const val TYPE_TEXT = 0
        const val CALL_STATUS_BUSY = 231
        /**
         * Same value as CARD_TYPE.
         */
        const val CODE_203 = 203
        const val CODE_PAX_BLOCKED = 214
        const val CODE_ORDER_CLOSED = 215
        const val CODE_CONVERSATION_MISSING = 216
        const val CODE_211 = 211
        const val CODE_CALL_LIMIT = 217
        const val CODE_218 = 218
        const val CODE_INVITE_EXPIRED = 219
        const val CODE_230 = 230
        const val CODE_MESSAGE_REJECTED = 221
        const val ROLE_PASSENGER = 1
        const val ROLE_DRIVER = 2
        const val CODE_402 = 402

        const val MAX_RETRY_COUNT = 5
        const val CALL_PHONE_TYPE = 5
    }
}
