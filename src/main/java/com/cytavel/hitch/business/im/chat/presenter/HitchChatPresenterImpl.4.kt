package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatReminderEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImNicknameEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.HitchImSystemHint
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchChatPresenter, HitchImMessageListener {
    private lateinit var view: HitchChatPresenter.View
    private var errorTip: String? = null
    private var avatar: String? = null
    private var avatarIndex: Int = 0
    private var role: Int = 0
    private var orderState: Int = 0
    private var journeyGuid: String? = null
    private var oppositeUserId: String? = null

    private var orderMessage: ImOrderMessage? = null

    private var paxOrderDetail: HitchImPaxOrderDetail? = null

    private var driverOrderDetail: DriverOrderDetail? = null

    private var driverPaxJourney: DriverPaxJourney? = null

    private var identityRole: Int = 0

    private var userIdentifier: HitchImUserIdentifierEntity? = null

    private var nicknameEntity: HitchImNicknameEntity? = null

    private var imStatus: HitchImStatusEntity? = null

    companion object {

        const val MAX_RETRY_COUNT = 5

        const val CALL_STATUS_BUSY = 231
        const val CODE_203 = 203

        const val CODE_211 = 211

        const val CODE_402 = 402

        const val CODE_230 = 230

        const val CODE_218 = 218

        const val STATUS_CODE_203 = 203

        private fun findLatestMessage(dbMessages: List<ImMessage>, impl: HitchChatPresenterImpl) {
            dbMessages.apply {
                filter { it.toUserGuid == impl.oppositeUserId }.apply {
                    if (isNotEmpty()) {
                        var latest = first()
                        forEach {
                            if (it.ts > latest.ts) {
                                latest = it
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * view must be set first, since every later step reads from it. loadImNickname always leaves a
     * non-null orderMessage, so the following updateOrderState can reach state 1 and sendOrder may
     * post the card.
     */
    override fun init(view: HitchChatPresenter.View) {
        this.view = view
        this.oppositeUserId = this.view.oppositeUserId
        this.role = this.view.role
        orderMessage = this.view.orderMessage
        view.clearChatList()
        HitchImMessageManager.registerListener(this)
        loadImStatus()
        loadDbMsg { sendDbMessages(it) }
        loadImNickname()
        updateOrderState(emptyList())
        sendOrder {
            updateOrderState(emptyList())
            view.showMessage(false)
        }
        onInitFinish()
    }

    /**
     * Every message not in STATUS_SENT_DB is marked STATUS_SENT_IM, persisted and refreshed, but
     * only the first five are re-dispatched. For example, 8 pending messages are all marked and
     * messages 0 to 4 are sent. An empty result returns before dispatching.
     */
    private fun sendDbMessages(dbMessages: List<ImMessage>) {
        dbMessages.apply {
            filter { it.status != ImMessage.STATUS_SENT_DB }
                .apply {
                    if (isEmpty())
                        return@apply
                    updateOrderState(this)
                }.map {
                    it.status = ImMessage.STATUS_SENT_IM
                    ImData.updateImMessage(it)
                    view.refreshListImItem(it, true)
                    it
                }.apply {
                    if (isEmpty())
                        return@sendDbMessages
                    subList(0, if (size > 5) 5 else size).map {
                        dispatchMessage(it, 0, null)
                    }
                }
        }
    }

    /**
     * The cancel text comes from the login entity, but the status used afterwards is replaced by
     * the manager's. DAO_YU and OFF_DUTY disable input; every other state enables it.
     */
    private fun loadImStatus() {
        imStatus = HitchLoginServiceProvider.getLoginEntity(sourceId = HitchTokenChangeSourceId.IM_STATUS)
        if (imStatus != null) {
            val immediateCancelText = imStatus?.immediateCancelText
            if (!immediateCancelText.isNullOrEmpty()) {
                view.showImCancelTxt(immediateCancelText!!)
            }
        }
        imStatus = HitchImManager.instance.imStatus
        if (imStatus != null) {
            setAvailable(when (imStatus!!.state) {
                ImManager.IM_STATE_DAO_YU, ImManager.IM_STATE_OFF_DUTY -> false
                else -> true
            }, true, imStatus?.prompt)
            HitchLoginServiceProvider.refreshLoginEntity()
        } else {
            HitchLoginServiceProvider.launchChecker(object : HitchTokenChecker {
                override fun check(cytavelToken: String?, hitchToken: String?, imToken: String?, isUserChanged: Boolean) {
                    if (imToken.isNullOrEmpty()) {
                        view.showImCancelTxt("")
                    } else {
                        val loginEntity = HitchLoginServiceProvider.getLoginEntity()
                        if (loginEntity != null) {
                            // Seeds a state-0 status in both the manager and here before
                            // re-running, so the re-run takes the status branch.
                            HitchImManager.instance.imStatus = HitchImStatusEntity(immediateCancelText = "", state = 0)
                            this@HitchChatPresenterImpl.imStatus = HitchImStatusEntity(immediateCancelText = "", state = 0)
                            loadImStatus()
                        } else {
                            view.showImCancelTxt("")
                        }
                    }

                }
            })
        }

    }

    private fun loadImNickname() {
        val driverMobile = driverPaxJourney?.driverMobile ?: driverOrderDetail?.driverMobile
        val cardTitle = paxOrderDetail?.cardTitle ?: orderMessage?.cardTitle

        // Role 0 takes the driver journey, then the driver order detail. Any other role takes the
        // passenger order detail. Without data the result is empty strings and index 0.
        val (errorTip: String, avatar: String, avatarIndex: Int) = if (role == 0) {
            driverPaxJourney?.run {
                Triple(this.errorTip ?: "", this.avatar, driverPaxJourney?.imageIndex ?: 0)
            } ?: driverOrderDetail?.run {
                Triple(
                    this.errorTip ?: "",
                    this.driverImage,
                    driverOrderDetail?.imageIndex ?: 0
                )
            } ?: Triple("", "", 0)
        } else {
            paxOrderDetail?.run {

                Triple(this.tip ?: "", this.tripPaxImg ?: "", this.playImgNo)
            } ?: Triple("", "", 0)
        }
        journeyGuid = driverPaxJourney?.paxJourneyGuid ?: driverOrderDetail?.paxJourneyGuid
        this@HitchChatPresenterImpl.errorTip = errorTip
        this@HitchChatPresenterImpl.avatar = avatar
        this@HitchChatPresenterImpl.avatarIndex = avatarIndex
        // From here orderMessage holds only cardTitle. sendOrder copies its remaining fields from
        // this object.
        this@HitchChatPresenterImpl.orderMessage = ImOrderMessage(cardTitle = cardTitle)

        view.initOrderCard(OrderExtendInfo().apply {
            this.imAvatarIndex = avatarIndex
            this.imErrorTip = errorTip
            this.imAvatarUrl = avatar
            this.headerTitle1 = cardTitle
        })

        // && binds tighter than ||, so the button shows for role 0 with a driver mobile, or for
        // role 2. Inside the branch the argument is always true.
        if (role == 0 && !driverMobile.isNullOrEmpty() || role == 2) {
            view.showCallButton(role == 0 && !driverMobile.isNullOrEmpty() || role == 2)
        }

        view.cancelOrderLoading()
    }


    /**
     * Wraps a nullable callback as a non-null function; a null callback makes invoke a no-op.
     */
    private class SendOrderCallback(val invoke: ((Int) -> Unit)?) :
        (Int) -> Unit {
        override fun invoke(p1: Int) {
            invoke?.let { it(p1) }
        }

    }

    /**
     * Each handled code disables input with a local text, toasts the server message and stores an
     * OFF_DUTY status. loadImStatus then treats chat as unavailable. Code 203 leaves the call
     * button clickable, and unlisted codes are ignored.
     */
    private fun onFailed(code: Int, msg: String) {

        when (code) {
            //当前有进行中的单子无法进行聊天
            CODE_211 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = view.context.resources.getString(R.string.hitch_other_order_inprogress_tip)
                )
                view.showToast(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = view.context.resources.getString(R.string.hitch_other_order_inprogress_tip)
                )
                HitchImManager.instance.imStatus = imStatus
                view.setClickableForCallButton(false)
                //当前行程呼叫中无法进行聊天
            }
            CODE_402 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = view.context.resources.getString(R.string.hitch_cur_order_change_to_ing_tip)
                )
                view.showToast(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = view.context.resources.getString(R.string.hitch_cur_order_change_to_ing_tip)
                )
                view.setClickableForCallButton(false)
                HitchImManager.instance.imStatus = imStatus
                //乘客正在留言 无法呼叫/乘客行程取消,无法呼叫
            }
            CODE_203 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = view.context.resources.getString(R.string.hitch_im_pax_orderc_ancel)
                )
                view.showToast(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = view.context.resources.getString(R.string.hitch_im_pax_orderc_ancel)
                )
                HitchImManager.instance.imStatus = imStatus
            }
        }
    }

    /**
     * Success with data yields (true, words), any other result yields (false, empty). Without a
     * coroutine scope the callback is never called.
     */
    private fun loadLocalDisableWord(callback: (Boolean, List<String>) -> Unit) {
        coroutine?.run {
            launch {
                val body = HashMap<String, Any?>()
                val (data, error) = Bundles.getInstances().bundleMessage?.queryLocalDisableWord(body
                    ?: return@launch)
                if (error == null) {
                    data?.apply {
                        callback(true, this.disableWords)
                        return@launch
                    }
                }
                callback(false, emptyList())

            }
        }
    }

    private fun trackCheckChatUnEnable(role: Int, paxJourneyGuid: String?, chatContent: String?, callStatusCode: Int) {

    }

    override fun sendText(pair: Pair<String, List<String>>) {
        // List.contains needs an exact match: the whole text must equal a blocked word, and a
        // substring does not count. The edit box is cleared in both branches.
        if (pair.second.contains(pair.first)) {
            //包含敏感词，展示敏感词弹窗，拦截消息不发送
            ImData.showLocalDisableWord(pair.first)
            view.delEditText()
            return
        }
        //发送文字，发送完清空聊天框
        sendMessage(pair.first, ImMessage.TYPE_TEXT)
        view.delEditText()

    }

    override fun sendQuickText(info: SearchHisInfo) {
        trackQuickReply(info)
        // A null suggestion name sends an empty text.
        sendMessage(info.sugName ?: "", ImMessage.TYPE_TEXT)

    }

    override fun reenter() {
        loadDbMsg { sendDbMessages(it) }
    }

    override fun checkChatUnable(businessType: Int) {
        returnData(role == 0, businessType,
            openImChatCallback = {

            },
            callBak = { json -> view.handleImCheckJson(json) })

        view.isSendLoading(true)
        returnData(role == 0, businessType, {
            super.checkChatUnable(businessType)


        }, { json -> view.handleImCheckJson(json) })
        loadLocalDisableWord { status, words ->

        }
    }

    override fun loadMore() {
        // Paging is anchored on the ts of the first shown item, so the list must not be empty.
        if (::view.isInitialized.not()) {
            return
        }
        loadDbMsg(false, view.getList()[0].ts) {
            view.addChatItems(it)
        }
    }

    override fun onInitFinish() {
    }

    override fun checkBaseOrHigh(isInquiry: Boolean, canInquiry: Int) {
        // Nothing happens when isInquiry is false. Otherwise contactImUser is asked about the
        // opposite user and journeyGuid with business type 0.
        if (isInquiry) {
            returnData(role == 0, 0,
                openImChatCallback = {

                },
                callBak = { json -> view.handleImCheckJson(json) })
            view.isSendLoading(true)
            coroutine?.launch {
                val request = ContactImUserRequest().apply {
                    this.dataMap["oppositeUserId"] = oppositeUserId
                    this.dataMap["businessGuid"] = journeyGuid
                    this.dataMap["businessType"] = 0
                }
                val (data, _) = Bundles.getInstances().bundleMessage?.contactImUser(request)
                data?.apply {

                }
            }

        }
    }

    /**
     * State 2 is final: once reached, no later call can reset it, so the order card is never sent
     * again. State 1 means the card still has to be sent. Calls are serialized on this presenter.
     */
    @Synchronized
    private fun updateOrderState(list: List<ImMessage>) {

        if (2 == this.orderState) {
            return
        }

        if (orderMessage == null) {
            orderState = 2
            return
        }

        if (list.isNotEmpty()) {
            list.forEach {
                // Example: the list holds a type-3 message whose passengerGuid equals the current
                // order's, so state becomes 2 and sendOrder skips the card.
                if (it.type == 3) {

                    val orderMessage = JsonWrapper.fromJson(it.data, ImOrderMessage::class.java)
                    //只要有消息在，则不再发送订单信息,否则发送
                    if (orderMessage != null && orderMessage.passengerGuid == this.orderMessage?.passengerGuid) {
                        orderState = 2
                        return
                    }
                }
            }
        }

        orderState = 1
    }

    /**
     * The callback always fires with 0 when nothing is sent: no order, state other than 1, or
     * failed serialization. After a dispatch, the send result decides the value.
     */
    private fun sendOrder(invoke: ((Int) -> Unit)? = null) {

        val message = orderMessage
            ?: run {
                invoke?.let { it(0) }
                return
            }

        if (1 == orderState) {

            JsonWrapper.toJson(
                ImOrderMessage(
                    message.planStartTime,
                    message.startPosition,
                    message.endPosition,
                    message.passengerGuid,
                    message.cardTitle,
                    message.startPlanStartTime,
                    message.endPlanStartTime
                )
            ).apply {
                if (this != null) {
                    dispatchMessage(
                        buildMessage(this, 3, status = 1),
                        0, SendOrderCallback(invoke)
                    )
                } else {
                    invoke?.let { it(0) }
                }
            }

        } else {
            invoke?.let { it(0) }
        }

    }

    /**
     * The message is persisted before it is shown and dispatched, so the stored copy exists before
     * any status update. Resending takes the same path.
     */
    private fun sendAndShowMessage(message: ImMessage) {
        ImData.addImMessage(message)
        ImData.tempImItem(message, errorTip, avatar, avatarIndex)
        view.addChatItem(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(message.type), message))
        dispatchMessage(message, 0)
    }

    override fun reSendMessage(message: ImMessage) {
        sendAndShowMessage(message)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears the listener registered in init.
        HitchImMessageManager.registerListener(null)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reminders are stored and shown only, never dispatched over IM. The payload carries an
     * upgrade fallback text for the type-5 message.
     */
    private fun sendReminderMessage(reminderEntity: HitchChatReminderEntity) {
        val extra = JsonUtils.toJson(HitchCallPhoneMessage(reminderEntity.reminderText, reminderEntity.paxJourneyGuid, "版本过低，不支持该消息，请升级到最新版本", 0))
        buildMessage(
            extra,
            5).apply {
            ImData.addImMessage(this)
            view.addChatItem(
                HitchChatItemEntity(
                    HitchChatItemEntity.getSenderMessageType(this.type),
                    this
                )
            )
        }
    }



    private fun showSystemHint(hint: HitchImSystemHint) {
        // Literal "\n" sequences in the hint become real line breaks, and "##" markers are
        // stripped from the link name. The hint is stored as type 9, and the chat list is cleared
        // afterwards.
        val warn = hint.systemHint.replace("\\n", "\n")
        val subTitle = if (hint.promptMessage.isNotEmpty()) {
            hint.promptMessage.buildSystemText()
        } else {
            ""
        }
        val hitText = if (hint.linkName.isNotEmpty()) {
            hint.linkName.replace("##", "")
        } else {
            ""
        }
        JsonWrapper.toJson(ImSysMessage(warn, subTitle, hitText, hint.linkAddr)).apply {
            if (this == null)
                return@apply
            //系统提醒
            ImData.addImMessage(buildMessage(this, 9))
            setDelayedActionPaused()
            view.clearChatList()
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.HITCH_IM_CHAT_SYSTEM_NOTICE_EXPOSE,
                "im_source" to getStatusCode2(),
                "role" to if (role == 1) "0" else "1",
                "pax_journey_guid" to journeyGuid,
                "opposite_user_new_id" to oppositeUserId,
                "warn_text" to warn,
                "trigger_man_user_new_id" to ImManager.getCurrentUserId()
            )
        }
    }

    private fun trackQuickReply(info: SearchHisInfo) {
        HitchUbt.trackClick(
            HitchChatUbtLogValues.CLICK_QUIT_REPLY,
            "im_source" to getStatusCode2(),
            "question_id" to info.uuid,
            "question_content" to info.sugName,
            "is_add_address" to if (info.sugName?.contains("{{address}}") == true) "1" else "0",
            "role" to if (role == ImManager.IM_USER_TYPE_DRIVER) "0" else "1",
            "pax_journey_guid" to journeyGuid,
            "opposite_user_new_id" to oppositeUserId,
            "stratTime" to info.startTimestamp.toString(),
            "endTime" to info.endTimestamp.toString(),
        )
    }

    /**
     * Only IM states 0 and 1 send. State 2 marks the message failed, reports -1 and blocks further
     * input. Any other state does nothing, and the callback is never called.
     */
    private fun dispatchMessage(message: ImMessage, retryCount: Int, invoke: ((Int) -> Unit)? = null) {
        val imStatus = ImManager.getImState()
        when (imStatus) {
            0, 1 -> {
                dispatchMessageWithCallback(message, retryCount, invoke)
            }
            2 -> {
                if (!message.ignore) {
                    ImData.updateMessageStatus(message.msgId)
                    message.localState = 2
                    view.refreshListImItem(message)
                }
                invoke?.invoke(-1)
                view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip1))
            }
        }

    }

    /**
     *
     * im 发送消息，并绑定回调
     *
     * @param tryCount 第几次发送该消息
     */
    private fun dispatchMessageWithCallback(message: ImMessage, tryCount: Int, callback: ((Int) -> Unit)? = null) {
        //发送文本消息
        ImManager.sendMessage(message.imRequestEntity, tryCount, object : ImManager.IImLoadCallBack {
            override fun imCallBack2(code: Int, msg: String?, data: Any?) {
                // Once the presenter has no coroutine scope, send results are dropped and the view
                // is not touched.
                this@HitchChatPresenterImpl.coroutine
                    ?: return
                when (code) {
                    // A detected ban word is handled like success here. The message counts as sent
                    // to IM, and sendMsgToIm decides the final state. The callback gets 0 whatever
                    // that result is.
                    IM_SENT_CODE_SUCCESS,
                    IM_SENT_CODE_BAN_WORD_DETECTED -> {

                        if (!message.ignore) {
                            ImData.updateMessageStatus(message, ImMessage.STATUS_SENT_IM)
                            message.localState = ImMessage.STATUS_SENT_IM
                            view.refreshListImItem(message, false)
                        }
                        sendMsgToIm(message, tryCount, code) { bool, messageEntity ->
                            callback?.invoke(0)
                            if (!message.ignore) {
                                if (bool) {
                                    view.hideBadWordDialog()
                                    message.localState = ImMessage.STATUS_SENT_ORIGIN
                                    view.refreshListImItem(message)
                                    return@sendMsgToIm
                                }
                                message.localState = ImMessage.STATUS_SEND_ERROR
                                view.refreshListImItem(message, false)
                                return@sendMsgToIm
                            }
                        }

                    }
                    // Transport failures keep the message in STATUS_SENT_IM. When IM is READY the
                    // failure is reported through ImModel.errorMessage, which needs a non-null
                    // oppositeUserId. Otherwise the message is re-dispatched with tryCount + 1,
                    // unless the state is OFF_DUTY, where it fails with -1.
                    IM_SENT_CODE_IP_ERROR,
                    IM_SENT_CODE_SERVER_ERROR,
                    IM_SENT_CODE_TIME_OUT -> {
                        if (!message.ignore) {
                            ImData.updateMessageStatus(message, ImMessage.STATUS_SENT_IM)
                            message.localState = ImMessage.STATUS_SENT_IM
                            view.refreshListImItem(message)
                        }
                        val imStatus = ImManager.getImState()
                        if (imStatus == ImManager.IM_STATE_READY) {
                            ImModel.errorMessage(
                                this@HitchChatPresenterImpl.coroutine!!,
                                message.imRequestEntity.partentMessageId,
                                false,
                                oppositeUserId!!,
                                message.cuid
                            )
                        } else {
                            if (ImData.getImState() != ImManager.IM_STATE_OFF_DUTY) {
                                dispatchMessage(message, tryCount + 1, callback)
                            } else {
                                if (!message.ignore) {
                                    ImData.updateMessageStatus(message, ImMessage.STATUS_SEND_ERROR)
                                    message.localState = ImMessage.STATUS_SEND_ERROR
                                    view.refreshListImItem(message, false)
                                }
                                callback?.invoke(-1)
                            }
                        }
                    }
                    // A ban during DAO_YU or BUSY leaves the message untouched and never calls the
                    // callback. Only other states mark it as a send error.
                    IM_SENT_CODE_BAN -> {
                        val imStatus = ImManager.getImState()
                        if (imStatus != ImManager.IM_STATE_DAO_YU && imStatus != ImManager.IM_STATE_BUSY) {
                            if (!message.ignore) {
                                ImData.updateMessageStatus(message, ImMessage.STATUS_SEND_ERROR)
                                message.localState = ImMessage.STATUS_SEND_ERROR
                                view.refreshListImItem(message, false)
                            }
                            callback?.invoke(-1)
                        }
                    }
                    else -> {
                        if (!message.ignore) {
                            ImData.updateMessageStatus(message, ImMessage.STATUS_SEND_ERROR)
                            message.localState = ImMessage.STATUS_SEND_ERROR
                            view.refreshListImItem(message, false)
                        }
                        callback?.invoke(-1)
                    }
                }
            }

        })
    }

    /**
     * 发起IM通话
     */
    private fun startImCall(orderGuid: String?, phoneCallback: (() -> Unit)? = null) {
        // The callee's nickname, avatar and index are the values loadImNickname stored, with
        // errorTip used as the nickname. The caller's side comes from buildChatUserInfo.
        val userInfo = ImCallUserInfo()
        userInfo.orderGuid = orderGuid ?: ""
        userInfo.fromUserType = role
        userInfo.toUserId = oppositeUserId
        userInfo.toNickname = errorTip
        userInfo.toAvatarUrl = avatar
        userInfo.toAvatarIndex = avatarIndex
        val chatUserInfo = HitchImManager.instance.buildChatUserInfo(context, userInfo.fromUserType, userIdentifier)
        userInfo.fromAvatarIndex = chatUserInfo.avatarIndex
        userInfo.fromNickname = chatUserInfo.nickname
        userInfo.fromAvatarUrl = chatUserInfo.avatar
        //发起通话
        coroutine?.launch {
            HitchImCallManager.startCall(context, userInfo, identityRole, null, phoneCallback)
        }
    }

    /**
     * A new message starts in STATUS_SENT_DB, until the send callback moves it on.
     */
    private fun sendMessage(data: String?, type: Int) {
        ImMessage().apply {
            this.data = data
            this.type = type
            this.localState = ImMessage.STATUS_SENT_DB
        }.apply {
            sendAndShowMessage(this)
        }
    }

}
