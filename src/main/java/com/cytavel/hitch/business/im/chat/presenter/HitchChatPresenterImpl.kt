/*
 * Drives one chat page between a rider and a driver: it reads the conversation from the page
 * intent, loads the order behind it, asks the server whether the chat may send, and stores, sends
 * and shows messages. setIntentData fills the shared fields and launches loadImOrderInfo, which
 * always ends in checkAllowSendMsg. That check writes its answer back into the same fields and
 * calls refreshChat, which reloads the list after a short delay. An outgoing message goes from
 * buildMessage through sendAndShowMessage to dispatchMessage and ImManager, whose answer moves its
 * localState. sendMsgToIm then reports IM's success to the server, and order pushes re-run
 * loadImOrderInfo.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.AIStateListener
import com.cytavel.hitch.business.im.chat.model.api.HitchImNicknameRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchImNicknameEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.utils.map
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyItineraryCardActionRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImAiReplyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImPassengerConfirmCpRpRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImCpRpInviteAnswerRequest
import com.cytavel.hitch.business.im.chat.global.model.api.ContactImUserRequest
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.chat.ResendImgMessageTask
import com.cytavel.hitch.business.im.chat.sse.AISSEState
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.ChatConst
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleCheckModifyJourneyTimeEntity
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.utils.HLDelayedAction
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.ImData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImMyOrderRequest
import com.cytavel.hitch.business.im.chat.model.entity.EcoDriverOrderDetailEntity
import com.cytavel.hitch.business.im.chat.model.entity.EcoOrderDetailEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitch.wmrouter.toPaxOrderDetailFromJourney
import com.cytavel.hitch.wmrouter.toVehicleAddress
import java.io.Serializable
import java.util.UUID
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatReminderEntity
import com.cytavel.hitch.business.model.model.entity.HitchImSystemHint
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.model.model.api.HitchImStatusQueryRequest
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.userpage.UserPageStarter
import java.util.regex.Pattern
import kotlinx.coroutines.asExecutor
import android.app.Activity
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.utils.checkCallAvailable
import com.cytavel.hitch.business.im.chat.model.api.HitchIMDegradeRequest
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.event.EcoPaxOrderTcpEvent
import com.cytavel.hitch.event.HitchPassengerFreeOrderTcpEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.publicbundle.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.ext.toLongOrDefault
import org.joda.time.DateTime
import com.cytavel.hitch.business.im.HitchLoginServiceProvider
import com.cytavel.hitch.business.im.HitchTokenChangeSourceId
import com.cytavel.hitch.business.im.HitchTokenChecker
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_BAN
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_BAN_WORD_DETECTED
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_IP_ERROR
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_SERVER_ERROR
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_SUCCESS
import com.cytavel.imbundle.ImManager.Companion.IM_SENT_CODE_TIME_OUT

/**
 * Built with a view that must also be an ErrorMessageView, because the `as` cast throws
 * ClassCastException at construction otherwise. The constructor registers this presenter with
 * ImManager as a message listener, and onDestroy removes it. init(view) later replaces the view
 * and the values read from it.
 */
class HitchChatPresenterImpl(context: Context, view: HitchChatPresenter.View) :
    AbstractMustLoginPresenter(context, view as ErrorMessageView),
    HitchImMessageListener, HitchChatPresenter {
    /**
     * Status and role constants. Several share a value: CODE_203, CARD_TYPE and STATUS_CODE_203
     * are all 203, and CODE_218 and CODE_ORDER_DONE are both 218. onFailed matches CODE_211,
     * CODE_402 and CODE_203, and checkAllowSendMsg matches CODE_PAX_BLOCKED and CODE_ORDER_CLOSED
     * against the check's status.
     */
    companion object {
        private const val DB_PAGE_SIZE = 20
        const val CALL_PHONE_TYPE = 5
        const val STATE_OPEN = 4
        /**
         * Cap on IM retries after transport failures. A message first dispatched with tryCount 0
         * is dispatched again while tryCount < 5, so it gets at most six IM attempts (0 to 5)
         * before it is marked STATUS_SEND_ERROR. reSendMessage starts at 1 and so gets five.
         */
        const val MAX_RETRY_COUNT = 5
        const val ROLE_DRIVER = 1
        const val ROLE_PASSENGER = 2

        const val CALL_STATUS_BUSY = 231
        const val CODE_203 = 203
        const val ERROR_CODE_RETRY = 209
        const val CODE_211 = 211
        const val CODE_PAX_BLOCKED = 214
        const val CODE_ORDER_CLOSED = 215
        const val CODE_CONVERSATION_MISSING = 216
        const val ERROR_CODE_NO_AUTH = 401
        const val CODE_402 = 402
        const val CODE_CALL_LIMIT = 217
        const val CODE_230 = 230
        const val CODE_218 = 218
        const val CODE_INVITE_EXPIRED = 219
        const val CODE_MESSAGE_REJECTED = 221
        const val ERROR_CODE_PAUSED = 222
        const val CARD_TYPE = 203

        const val TYPE_TEXT = 0
        /**
         * sendMessageToViewAndDb writes this value into localState before it saves the message.
         */
        const val STATE_SENDING = 1
        const val TYPE_ORDER = 2

        /**
         * onOrderLoaded tests the value 2 as ROLE_PASSENGER, while setChatType, getIMDegrade and
         * refreshOrderStatus test the same 2 as ROLE_DRIVER2. Likewise 1 is both ROLE_DRIVER and
         * ROLE_PAX, and setChatType, extraParams and isPassengerOrder use it as ROLE_PAX.
         */
        const val ROLE_PAX = 1
        const val ROLE_DRIVER2 = 2
        const val ROLE_DRIVER3 = 3
        const val ROLE_AGENT = 4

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

        const val CODE_ORDER_DONE = 218
    }

    private var retryCount = 0
    private var chatMode = 0
    private var loadMessageJob: Job? = null
    /**
     * loadOrderInfo sets this before its request runs, so checkChatState asks for the order at
     * most once, even when that request fails. It also turns off the quick-reply offer that
     * checkChatState passes to the view.
     */
    private var orderInfoLoaded = false
    /**
     * The order card data. It comes from the intent in setIntentData or from the view in init, and
     * loadImNickname replaces a missing one with an empty card. updateOrderState and sendOrder
     * read it, and a null value means no card is sent.
     */
    private var orderMessage: ImOrderMessage? = null
    private var sourceType = 0
    private var virtualMobile: HitchImVirtualMobileEntity? = null
    private var userIdentifierType = 0
    /**
     * True between onPause and onResume. While it is false, onReceived marks incoming messages
     * read and resumeIfIdle loads the free-order tips.
     */
    private var isChatEnabled: Boolean = false
    private var hitchImData: HitchImDataEntity? = null
    private var hitchImPaxOrderDetail: HitchImPaxOrderDetail? = null
    private var carpoolOrderDetail: DriverOrderDetail? = null
    private var carpoolDriverPaxJourney: DriverPaxJourney? = null
    private var lastMessageType = 0
    /**
     * getImUserIdentifier fills this once. buildMessage and startImCall pass it to
     * buildChatUserInfo, so messages built before the request answers pass null there.
     */
    private var imUserIdentifier: HitchImUserIdentifierEntity? = null

    /**
     * 用户昵称
     */
    private var chatNickname: HitchImNicknameEntity? = null
    private var preOrderVoiceCall: HitchPreOrderVoiceCall? = null
    private var imStatus: HitchImStatusEntity? = null
    private var statusJob: Job? = null
    private var orderJob: Job? = null
    private var isNeedReload = false
    private var loadingNicknameFlag = false
    private var needRequestIm = false
    private var initialed = false
    private var allowSendMsg = false

    /**
     * init(view) replaces this, and every method reads the current one.
     */
    internal var view: HitchChatPresenter.View = view
    /**
     * handleImMessage walks a copy of this list, so a listener may add or remove listeners from
     * inside its callback.
     */
    private val aiStateListeners = mutableListOf<AIStateListener>()

    override fun addAIStateListener(listener: AIStateListener) {
        aiStateListeners.add(listener)
    }

    override fun removeAIStateListener(listener: AIStateListener) {
        aiStateListeners.remove(listener)
    }


    // The split-out helpers (FetchVirtualMobile) can't reach the protected context.
    internal val chatContext: Context get() = context
    /**
     * The other user's id. Together with bizType it keys the stored conversation (see sessionId),
     * and it is the target of every message built here. When it is empty, checkAllowSendMsg
     * disables sending and getImNickname only shows the title.
     */
    internal var oppositeUserId: String = ""
    private var nickName: String = ""
    private var bizUserId: String = ""
    override var orderGuid: String = ""
    /**
     * Defaults to 1. checkAllowSendMsg maps any answered role other than 1 or 2 to 1 and sets 0
     * when the check fails, while loadImOrderInfo takes senderRole unchanged. Role 0 stops
     * reSendMessage and makes loadImNickname read the other party from the driver-side order.
     */
    internal var role = 1
    private var snatchUserType = 1
    /**
     * Starts at -1. loadConversationInfo takes the stored avatar only when avatar is empty and
     * this value is exactly 0.
     */
    private var avatarIndex = -1
    /**
     * Both this and journeyGuid2 start as the intent's orderId. This one may later be filled from
     * a loaded order or cleared by loadImNickname, and orderId, driverOrderId, the allow-send
     * check and the system hint request use it. journeyGuid2 is the passenger order guid that
     * outgoing messages and tracking carry.
     */
    private var journeyGuid: String = ""
    private var conversationGuid: String = ""
    private var journeyType = 1

    // The tracking and resend code reads the role and the passenger order status under these names.
    private val userRole: Int get() = role
    private val passengerRole: Int get() = identityRole

    /**
     * Outgoing image and voice messages that wait for their upload. Images are keyed by msgId and
     * voice by file name, so the upload's later status calls can find the stored message. Entries
     * stay until clearHistory, and hasMessageType searches them.
     */
    private val msgHashMap: HashMap<String, ImMessage> by lazy {
        return@lazy HashMap<String, ImMessage>()
    }

    /**
     * Data of the read receipt (type 7) that markMessagesRead sends, built lazily by
     * OldVersionReceiptContent.
     */
    private val mReceiptMessageData: String by lazy(OldVersionReceiptContent)

    /**
     * Posts the delayed free-order check on the main thread. onStop and releaseResources drop
     * whatever it still holds.
     */
    private val freeOrderHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var viewInitialized = false

    init {
        ImManager.addMessageListener(this)
        viewInitialized = false
    }

    /**
     * Runs checkChatState 1000 ms after initView triggers it. releaseResources and stopTimer
     * cancel it, so a page that goes away before the delay ends skips the check.
     */
    private val mHLDelayedAction: HLDelayedAction by lazy {
        HLDelayedAction(1000L) { checkChatState() }
    }

    /**
     * Target of the free-order push. The tips are requested only when the page is not paused at
     * the moment the delay ends.
     */
    private fun resumeIfIdle() {
        if (!isChatEnabled) {
            loadFreeOrderTips()
        }
    }

    /**
     * 将来源类型转换为接口所需的取值，未知类型为 "-1"
     */
    private fun getSourceTypeParam(): String {
        // For example, sourceType 1 gives "2", 2 gives "1" and 3 gives "0". Both 0 and any value
        // above 5 give "-1".
        return when (sourceType) {
            1 -> "2"
            2 -> "1"
            3 -> "0"
            4 -> "3"
            5 -> "4"
            else -> "-1"
        }
    }

    /**
     * Asks the server once for this user's identifier, and journey type 6 never asks. A failed or
     * empty answer leaves the field null, so the next call asks again. Two calls made before the
     * first answer each send a request, and the last success wins.
     */
    private fun getImUserIdentifier() {
        if (journeyType == 6) {
            return
        }
        if (imUserIdentifier != null) {
            return
        }
        coroutine.launch {
            val request = HitchImUserIdentifierRequest()
            request.journeyType = journeyType
            request.senderUserNewId = ImManager.getUserNewId()
            val response = HitchImRepo.getHitchImUserIdentifier(request)
            if (response.isSuccess && response.data != null) {
                imUserIdentifier = response.data
            }
        }
    }

    private fun getImNickname() {
        if (chatNickname != null) {
            return
        }
        if (oppositeUserId.isEmpty()) {
            view.showTitle(nickName)
            return
        }
        coroutine.launch {
            val request = HitchImNicknameRequest()
            request.journeyType = journeyType
            request.senderUserNewId = bizUserId
            request.orderGuid = orderGuid
            request.userNewId = oppositeUserId
            val response = HitchImRepo.getHitchImNickname(request)
            if (response.isSuccess && response.data != null) {
                chatNickname = response.data
                nickName = chatNickname?.nickname ?: nickName
                avatarIndex = chatNickname?.avatarIndex ?: avatarIndex
            }
            // The title is shown after every answer, and a failed request or a missing nickname
            // keeps the earlier nickName.
            view.showTitle(nickName)
        }
    }

    /**
     * 根据会话模式和 IM 连接状态决定是否允许发送消息
     */
    private fun checkChatState() {
        // Decides the input state from callMode, which holds the allow-send flag of the intent or
        // of the last check. The chat goes on only when callMode is 1, both ids are set and the IM
        // connection code is 0 or 1, the same codes dispatchMessage sends under. Example: callMode
        // 1, both ids set and code 3 closes the input with tip2, while code 0 opens it and reloads
        // the list.
        if (callMode == 1) {
            if (!TextUtils.isEmpty(orderGuid) && !TextUtils.isEmpty(oppositeUserId)) {
                val connectState = ImManager.getConnectionStatusCode()
                if (connectState != 0 && connectState != 1) {
                    if (connectState != 3) {
                        view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip1))
                    } else {
                        view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip2))
                    }
                } else {
                    view.onAllowSendMsg(true, "", showQuickReply = !orderInfoLoaded)
                    // The order is loaded at most once, only when there is an order guid, and
                    // never for sourceType 3.
                    if (!orderInfoLoaded && orderGuid.isNotEmpty() && sourceType != 3) {
                        loadOrderInfo()
                    }
                    loadMessageList()
                }
            } else {
                view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
                trackCheckChatUnEnable(-1, orderGuid, oppositeUserId, callMode)
            }
        } else {
            // Only records an exposure event with error code "203"; no message is removed.
            removeMessage("203")
            view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip))
        }
        // Runs after every branch, so the input bar is shown whatever was decided above.
        updateInputPanel()
    }

    private var callMode: Int = 0

    /**
     * Holds the other user's display name, taken from the intent's targetUserName, the stored
     * conversation's nickname or the order's peer. startImCall and the default transfer remark use
     * it.
     */
    private var errorTip : String = ""

    private var avatar : String = ""

    /**
     * Written in two ways. updateOrderState stores 1 (the order card still has to be sent) or 2
     * (no card needed), while checkAllowSendMsg and getIMDegrade store the server's order status.
     * sendOrder sends the card only when it reads 1, and orderStatus exposes whatever value is
     * here.
     */
    internal var orderState : Int = 0

    override var paxOrderDetail: HitchImPaxOrderDetail? = null

    /**
     * Set from the intent's virtualFailData and used once, because sendVirtualMobileMessage clears
     * it after sending.
     */
    private var virtualMobileEntity: HitchImVirtualMobileEntity? = null

    /**
     * The passenger order guid. It comes from the intent's orderId and is replaced by the check's
     * paxOrderGuid when that is non-empty. Outgoing messages, the order's pax-journey match and
     * most tracking carry it.
     */
    private var journeyGuid2 : String = ""

    /**
     * The IM business type, from the intent's imBizType. The conversation's stored messages are
     * read and written under it together with oppositeUserId.
     */
    override var bizType: Int = Configuration.BizType.PASSENGER

    /**
     * Asks the server whether this chat may send and applies the answer. An empty oppositeUserId
     * closes the input at once without a request; otherwise the input shows a connecting state
     * until the answer arrives. A successful answer rewrites scene type, callMode, channel state,
     * role, order guids and journey types, then calls refreshChat, while a failure sets role 0 and
     * callMode 0. loadImOrderInfo ends here, and onReconnect calls it again.
     */
    private fun checkAllowSendMsg() {
        if (oppositeUserId.isEmpty()) {
            view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
            trackCheckChatUnEnable(-1,journeyGuid, oppositeUserId, callMode)
            return
        } else {
            view.onAllowSendMsg(false, getString(R.string.hitch_im_server_connecting), true)
        }
        coroutine.launch {
                        val response = HitchImRepo.checkAllowSendMsg(
                bizType,
                oppositeUserId,
                ImManager.getCurrentUserId(),
                journeyGuid,
                imData?.sceneType ?: 1,
                this@HitchChatPresenterImpl
            )
            if (response.isSuccess && response.data != null) {
                val detailData = response.data
                // The answer's scene type replaces the intent's, so later checks and returnData
                // send it.
                applySceneType(detailData!!.sceneType)
                orderState = detailData.orderStatus ?: 0
                if (detailData.allowSendMsg == 0) {//如果不能聊天，就埋点一下
                    trackCheckChatUnEnable(detailData.driverOwnerStatus ?: -1,journeyGuid, oppositeUserId,detailData.allowSendMsg)
                }

                when (detailData.status) {
                    // A blocked passenger opens the driver registration page for a result with
                    // request code 302, and input and fields stay unchanged.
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

                    // A closed order goes to loadHistory, which hides the input and reloads the
                    // order. Its disposed flag stops the loop that loadImOrderInfo →
                    // checkAllowSendMsg → CODE_ORDER_CLOSED would otherwise repeat.
                    CODE_ORDER_CLOSED -> {
                        loadHistory()
                    }

                    else -> {
                        // A driverOwnerStatus of 1 forces callMode to 0 whatever the server
                        // allowed. With allowSendMsg 1, driverOwnerStatus 1 gives 0 and
                        // driverOwnerStatus 2 gives 1.
                        applyAllowSendMsg(if (detailData.driverOwnerStatus != 1) detailData.allowSendMsg else 0)
                        view.updateDriverOwnerStatus(detailData.driverOwnerStatus)
                        applyChannelState(detailData.channelState)
                        role = detailData.role
                        // Only roles 1 and 2 are kept; for example, an answered role 4 becomes 1.
                        if (role != 1 && role != 2) {
                            role = 1
                        }
                        // Empty guids in the answer never clear values already held.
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
                        // Journey type 4 stays 4 and every other type becomes 1, so 2 → 1. The
                        // result lands in businessType, which statusCode and the tracking read.
                        applyPaxJourneyType(if (detailData.journeyType == 4) 4 else 1)
                        view.hideLoading()
                        checkRiskTip()
                        refreshChat()
                        preOrderVoiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, lastMessageType, checkAllowSendMsgCallback())
                    }
                }
            } else {
                // After a failed check, role 0 also makes reSendMessage refuse to resend until a
                // later check succeeds.
                role = 0
                applyAllowSendMsg(0)
                view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
                trackCheckChatUnEnable(-1,journeyGuid, oppositeUserId,orderState)
            }
        }
    }

    // The check's answer is written back where setIntentData put the intent's values.
    private fun applySceneType(sceneType: Int) {
        requestType = sceneType
        imData?.sceneType = sceneType
    }

    /**
     * checkChatState, redialOrCallback and isSendingEnabled test callMode, and only 1 means the
     * chat may send.
     */
    private fun applyAllowSendMsg(allowSendMsg: Int) {
        callMode = allowSendMsg
        imData?.allowSendMsg = allowSendMsg
    }

    /**
     * inChat is what isJourneyModifiable returns.
     */
    private fun applyChannelState(channelState: Boolean) {
        inChat = channelState
        imData?.fusions = channelState
    }

    private fun applyOrderGuid(orderGuid: String) {
        this.orderGuid = orderGuid
    }

    private fun applyDriverOrderGuid(driverOrderGuid: String) {
        this.driverOrderGuid = driverOrderGuid
        imData?.driverOrderId = driverOrderGuid
    }

    private fun applyPaxOrderGuid(paxOrderGuid: String) {
        journeyGuid2 = paxOrderGuid
        imData?.orderId = paxOrderGuid
    }

    private fun applyJourneyType(journeyType: Int) {
        this.journeyType = journeyType
    }

    private fun applyPaxJourneyType(paxJourneyType: Int) {
        businessType = paxJourneyType
        imData?.journeyType = paxJourneyType
    }

    private fun checkAllowSendMsgCallback(): () -> Unit = CheckAllowSendMsgAction(this)

    /**
     * Sends the intent's virtual-number fallback once. Its text goes through sendTextMessage, so a
     * pending order card is sent first. When display is set, a call-phone message follows 1000 ms
     * later.
     */
    private fun sendVirtualMobileMessage() {
        virtualMobileEntity?.let {
            if(!TextUtils.isEmpty(it.sendMsg)){ //普通文本需要IM发送
                sendTextMessage(it.sendMsg)
            }
            if(it.display){
                lifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    sendCallPhoneMsg(HitchCallPhoneMessage("建议你及时#回电联系#对方", it.paxOrderGuid, "建议你及时回电联系对方", it.finishState))
                }
            }
            // The field is cleared before the delay ends, so repeated refreshChat calls send
            // nothing more.
            virtualMobileEntity = null
        }
    }

    /**
     * Cancels the previous load first, so only the latest read reaches the view. The store is read
     * on the IO dispatcher, and the list is shown back in the presenter's scope.
     */
    private fun loadMessageList() {
        loadMessageJob?.cancel()
        loadMessageJob = coroutine.launch {
            val messages = withContext(Dispatchers.IO) {
                loadMessageListInternal()
            }
            view.showMessageList(messages)
        }
    }

    /** The conversation's stored messages as list rows, oldest first. */
    private fun loadMessageListInternal(): List<HitchChatItemEntity> =
        ImData.getMsgs(bizType, oppositeUserId).sortedBy { it.ts }.map { toChatItem(it) }

    /** A message from the opposite user is a received row, any other a sent one. */
    private fun toChatItem(message: ImMessage) = HitchChatItemEntity(
        if (message.fromUserGuid == oppositeUserId) HitchChatItemEntity.getReceiverMessageType(message.type)
        else HitchChatItemEntity.getSenderMessageType(message.type), message)

    /** Hands on this user's messages to the opposite user that are stored or with IM, not yet delivered. */
    private fun loadDbMsg(callback: (List<ImMessage>) -> Unit) {
        callback(ImData.getMsgs(bizType, oppositeUserId).filter {
            it.fromUserGuid != oppositeUserId && (it.localState == ImMessage.STATUS_SENT_DB || it.localState == ImMessage.STATUS_SENT_IM)
        }.sortedBy { it.ts })
    }

    /**
     * Hands on one page (DB_PAGE_SIZE rows, oldest first) of the conversation: the newest one when
     * isFirstPage, else the one just before ts.
     */
    private fun loadDbMsg(isFirstPage: Boolean, ts: Long, callback: (List<HitchChatItemEntity>) -> Unit) {
        // Example with 45 stored messages: the first page is the newest 20 in ascending order.
        // loadMore then passes the oldest shown ts and gets the 20 before it, then the last 5.
        // Messages with exactly that ts are left out of the next page.
        callback(ImData.getMsgs(bizType, oppositeUserId).filter { isFirstPage || it.ts < ts }
            .sortedByDescending { it.ts }.take(DB_PAGE_SIZE).reversed().map { toChatItem(it) })
    }

    /** Reads the message list again, 100 ms after the last trigger. */
    private val delayedAction by lazy { HLDelayedAction(100) { loadMessageList() } }

    //处理用户的消息信息刷新
    private fun loadConversationInfo(){

        // The avatar waits for a refresh only while it is empty and avatarIndex is exactly 0, and
        // the name waits while errorTip is empty. When the name is known and the avatar is not
        // waiting, the store is not read at all.
        val waitRefreshMsg = avatar.isEmpty() && avatarIndex == 0
        val waitRefreshNickName = errorTip.isNotEmpty()

        //nickName和头像都已有，无需刷新
        if(waitRefreshNickName && waitRefreshMsg.not()){
            return
        }

        // A stored nickname fills errorTip and also becomes the input hint. The stored avatar is
        // taken only when it was waiting.
        val conversationInfo = ImData.getConversation(bizType, oppositeUserId)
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

    @JvmName("getDelayedActionValue")
    private fun getDelayedAction(): HLDelayedAction {
        return delayedAction
    }

    /**
     * Runs only when there is a journey guid. The unread ids are read and tracked before
     * ImData.readMsgs runs, so the event lists what was unread. The read receipt (type 7, with
     * ignore true so its send result never touches the list) goes straight to ImManager without
     * dispatchMessage's connection check.
     */
    private fun markMessagesRead() {
        if (journeyGuid.isNotEmpty()) {
            try {
                val messages = ImData.getMsgs(bizType, oppositeUserId)
                val list = messages.filter { it.localRead == 0 }

                val msgIds = list.map { it.msgId }

                if(msgIds.isNotEmpty()){
                    HiUBT.getInstance().track(BasePointUbtEvent("receiver_read_msg", "hitch").apply {
                        this.putParam("time", System.currentTimeMillis().toString())
                        this.putParam("msg_id", msgIds.joinToString(","))
                        this.putParam("order_id", journeyGuid2)
                    })
                }

                filterMessages(messages)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dispatchMessageWithCallback(buildMessage(mReceiptMessageData, 7, true),0)
            ImData.readMsgs(oppositeUserId)
        }
    }

    /**
     * 获取埋点数据
     */
    override fun getUbtParams(): HashMap<String, String> {
        // pax_order_status is the text of a nullable status, so it reads "null" when no order
        // detail is loaded.
        return hashMapOf<String, String>().also {
            it["im_source"] = getStatusCode2()
            it["im_role"] = role.toString()
            it["pax_journey_guid"] = journeyGuid2
            it["opposite_user_new_id"] = oppositeUserId
            it["pax_order_status"] = paxOrderDetail?.status.toString()
        }
    }

    /**
     * freeOrderFlag becomes true only when the request succeeds and carries tips; otherwise
     * nothing changes.
     */
    private fun loadFreeOrderTips() {
        coroutine?.launch {
            val result = HitchPassengerRepo.getPassengerOrderTips(4)
            val freeOrderTips = result.data?.freeOrderTipsInfo
            if (result.isSuccess && freeOrderTips != null) {
                freeOrderFlag = true
                view.showFreeOrderTip(freeOrderTips)
            }
        }
    }

    /**
     * The journey type. It starts as the intent's journeyType, then loadImOrderInfo sets the
     * order's journeyType, then the check sets 4 or 1. It picks the order parsing in
     * loadImOrderInfo, and statusCode reads -1 as 1.
     */
    override var businessType = 0

    // 司机订单Guid
    internal var driverOrderGuid: String = ""

    // 订单状态
    private var identityRole = 0

    // 当前用户
    private var userIdentifier: HitchImUserIdentifierEntity? = null

    // 司机订单详情
    private var driverOrderDetail: DriverOrderDetail? = null

    private var driverPaxJourney: DriverPaxJourney? = null

    // 语音电话
    private var voiceCall: HitchPreOrderVoiceCall? = null

    /**
     * Returns ImManager's user id, else the user guid stored in the local database, else an empty
     * string.
     */
    private fun getCurrentUserGuid(): String {
        var userGuid = ImManager.getCurrentUserId()
        if (userGuid.isEmpty()) {
            userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        }
        return userGuid
    }

    /**
     * Builds a message without storing or sending it; callers choose what happens next. Sender
     * details come from buildChatUserInfo for the current role, and localState defaults to 0.
     * ignore marks messages whose send result must not change the list.
     */
    internal fun buildMessage(data: String?, type: Int, ignore: Boolean = false, quickMsgType: Int = 0, state: Int = 0, isSelf: Boolean = true): ImMessage {
        val message = ImMessage()
        val fromUserInfo = HitchImManager.instance.buildChatUserInfo(context, role, imUserIdentifier)
        // A fresh UUID, the key that status updates, markSendFailed and msgHashMap use.
        message.msgId = UUID.randomUUID().toString()
        message.avatarIndex = fromUserInfo.avatarIndex
        message.nickName = fromUserInfo.nickname
        message.avatarUrl = fromUserInfo.avatar
        message.type = type
        val userGuid = getCurrentUserGuid()
        // isSelf false files the message as one the other user sent here.
        message.fromUserGuid = if (isSelf) userGuid else oppositeUserId
        message.toUserGuid = if (isSelf) oppositeUserId else userGuid
        message.localState = state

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
        val lastTs = view.messageList.firstOrNull()?.message?.ts ?: 0L
        // Shows a time label when the message is more than 5 minutes from the first list row's ts.
        // A first row at 12:00:00 and now 12:06:00 gives 360000 > 300000, so the label shows. An
        // empty list compares with 0, so the label always shows.
        message.showTime = abs(message.ts - lastTs) > 5 * 60 * 1000L
        message.msgTime = HitchDateUtils.formatDayWithYesterday(message.ts)
        // Own messages count as read.
        message.localRead = 1
        message.ignore = ignore
        message.quickMsgType = quickMsgType
        return message
    }

    /**
     * Serializes the message's key fields on the Default dispatcher. bizType and both order guids
     * are taken from the presenter, not from the message.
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

    /** Loads the chat's order once; checkChatState asks for it until it has been loaded. */
    override fun loadOrderInfo(orderGuid: String) {
        this.orderGuid = orderGuid
        // Set before the request, so checkChatState does not ask again after a failed load.
        orderInfoLoaded = true
        coroutine.launch {
            loadImOrderInfo()
        }
    }

    private fun loadOrderInfo() = loadOrderInfo(orderGuid)

    /**
     * Loads the order behind the chat and the passenger journey it concerns, and sets
     * identityRole, allowSendMsg, paxOrderDetail and the guids from it. Business types 1 and 2
     * parse a passenger or a driver order, type 4 parses the eco variants, and any other type only
     * runs the check. It always finishes in checkAllowSendMsg, whether the request failed, had no
     * data, or parsed.
     */
    private suspend fun loadImOrderInfo() {
        getView().onAllowSendMsg(
            false,
            getString(R.string.hitch_im_server_connecting),
            true
        )

        val request = VehicleImMyOrderRequest()
        request.bizType = bizType
        request.driverOrderGuid = driverOrderGuid
        request.paxOrderGuid = journeyGuid
        // The intent's sourceType picks the scene: 1 and 2 → 1, 3 → 2, 4 → 3, 5 → 4, and anything
        // else → 1.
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
        // A failed answer is tracked with its code and message before the fallback below.
        if (!response.isSuccess) {
            BasePointUbtEvent("api_getmyorder_error", "vehicle_im").apply {
                addParams(
                    mapOf(
                        "code" to response.code.toString(),
                        "msg" to (response.msg ?: "")
                    )
                )
                HitchUbt.trackBasePoint(this)
            }
        }
        val result = response.takeIf { it.isSuccess }

        // Without an order the allow-send check still runs, so the input state is always decided.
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
        // The answer is a loose map. Values that are not Int leave businessType and role as they
        // were and make orderType null, which parses as a driver order for types 1 and 2.
        val orderType = resMap["orderType"] as? Int

        // The map is turned back into JSON and parsed into the typed order on the Default
        // dispatcher. orderType 1 is a passenger order, and anything else is a driver order.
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
                    journeyGuid = orderInfo.orderGuid
                    // Statuses below 20 allow sending, so status 10 gives true and 20 or 30 give
                    // false. identityRole keeps the status, and the tracking reports it as
                    // pax_order_status.
                    allowSendMsg = identityRole < 20
                    val paxOrderDetailFromOrderInfo = orderInfo.toPaxOrderDetail()
                    if (paxOrderDetailFromOrderInfo != null) {
                        paxOrderDetail = paxOrderDetailFromOrderInfo
                        view.updatePaxOrder(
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
                    if (!TextUtils.isEmpty(driverJourneyGuid)) {
                        driverOrderGuid = driverJourneyGuid
                    }

                    // Picks the first passenger journey whose guid equals journeyGuid2 or whose
                    // passenger is the other user. When none matches, identityRole and
                    // paxOrderDetail stay as they were.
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
                            // journeyGuid is filled here only when it is still empty, never
                            // replaced.
                            if (TextUtils.isEmpty(journeyGuid)) {
                                journeyGuid = paxOrderDetailFromJourney.orderGuid
                            }
                            view.updatePaxOrder(
                                paxOrderDetailFromJourney,
                                allowSendMsg
                            )
                        }
                    }
                }
            }
        } else if (businessType == 4) {
            // For eco orders, orderType 1 is the passenger's order and any other value the
            // driver's. On this side driverOrderGuid takes the driver info's driverGuid when
            // present.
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
                        if (driverGuid != null)
                            driverOrderGuid = driverGuid
                    }
                    val paxOrderDetailEco = orderInfo.transform()
                    paxOrderDetail = paxOrderDetailEco
                    if (TextUtils.isEmpty(journeyGuid)) {
                        journeyGuid = paxOrderDetailEco.orderGuid
                    }
                    view.updatePaxOrder(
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
                        // The detail is built field by field from the matched journey and marked
                        // journey type 4. Sending is allowed below status 20, as above.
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
                        allowSendMsg = paxOrderDetailEco.status < 20
                        paxOrderDetail = paxOrderDetailEco
                        if (TextUtils.isEmpty(journeyGuid)) {
                            journeyGuid = paxOrderDetailEco.orderGuid
                        }
                        view.updatePaxOrder(
                            paxOrderDetailEco,
                            allowSendMsg
                        )
                    }
                }
            }
        }

        // Every path through this method ends in exactly one checkAllowSendMsg.
        checkAllowSendMsg()
    }

    /**
     * Adds tips, plus riskTips when that list is non-empty, to a JSON object string. Null data, or
     * text that is not a JSON object, gives null.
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

    /**
     * A driverOwnerStatus of -1 leaves that parameter out. Callers pass different values as
     * allowSendMsg: the check's flag, callMode or orderState.
     */
    private fun trackCheckChatUnEnable(
        driverOwnerStatus: Int,
        journeyGuid: String,
        oppositeUserId: String?,
        allowSendMsg: Int
    ) {
        BasePointUbtEvent("hitch_im_checkChat_unEnable", "hitch").apply {
            if (driverOwnerStatus != -1) {
                putParam("driverOwnerStatus", driverOwnerStatus)
            }
            putParam("orderGuid", journeyGuid)
            putParam("userGuid", oppositeUserId)
            putParam("allowSendMsg", allowSendMsg)
            HiUBT.getInstance().track(this)
        }
    }

    private var nicknameEntity: HitchImNicknameEntity? = null

    /**
     * Takes the other user and role from the new view and clears the list. Then, in this order, it
     * reads the IM status, resends messages left in STATUS_SENT_IM, fills the other party and the
     * order card, decides whether the card must be sent, and sends it. The card decision must come
     * after loadImNickname, which makes orderMessage non-null.
     */
    fun init(view: HitchChatPresenter.View) {
        this.view = view
        this.oppositeUserId = this.view.oppositeUserId
        this.role = this.view.role
        orderMessage = this.view.orderMessage
        view.clearChatList()
        ImManager.addMessageListener(this)
        loadImStatus()
        loadDbMsg { sendDbMessages(it) }
        loadImNickname()
        // With an empty list this gives 1 unless orderState is already 2.
        updateOrderState(emptyList())
        // When the card attempt ends, the decision is made again and the view leaves its pending
        // state.
        sendOrder {
            updateOrderState(emptyList())
            view.setPending(false)
        }
        onInitFinish()
    }

    /**
     * Receives this user's messages in STATUS_SENT_DB or STATUS_SENT_IM, oldest first, and keeps
     * only the STATUS_SENT_IM ones. Those update the card decision, are saved and refreshed as
     * STATUS_SENT_IM, and at most the oldest five are dispatched again. Example: 8 such messages
     * means all 8 are refreshed and 5 are sent; with none it returns before sending.
     */
    private fun sendDbMessages(dbMessages: List<ImMessage>) {
        dbMessages.apply {
            filter { it.localState != ImMessage.STATUS_SENT_DB }
                .apply {
                    if (isEmpty())
                        return@apply
                    updateOrderState(this)
                }.map {
                    it.localState = ImMessage.STATUS_SENT_IM
                    ImData.saveMessage(it)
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
     * Shows the login entity's cancel text, then takes the shared status from HitchImManager.
     * States DAO_YU and OFF_DUTY close the input, and any other state opens it and refreshes the
     * chat.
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
            // With no shared status a token checker is launched. When it finds an IM token and a
            // login entity, it seeds state 0 in both places and calls loadImStatus again with that
            // status in place.
            HitchLoginServiceProvider.launchChecker(object : HitchTokenChecker {
                override fun check(cytavelToken: String?, hitchToken: String?, imToken: String?, isUserChanged: Boolean) {
                    if (imToken.isNullOrEmpty()) {
                        view.showImCancelTxt("")
                    } else {
                        val loginEntity = HitchLoginServiceProvider.getLoginEntity()
                        if (loginEntity != null) {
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

    /** Opens or closes the input with the text shown in it; an opened chat is refreshed when asked. */
    private fun setAvailable(available: Boolean, sendAndRefresh: Boolean, localText: String?) {
        view.onAllowSendMsg(available, localText ?: "")
        if (available && sendAndRefresh) {
            refreshChat()
        }
    }

    /**
     * Fills the other party's name, avatar and avatar index from the order objects already held.
     * Role 0 reads the driver-side journey or the order's peer, and every other role reads the
     * driver info of paxOrderDetail. When nothing is held, the name and avatar become empty and
     * the index 0, and these values then seed the order card header.
     */
    private fun loadImNickname() {
        val driverMobile = driverPaxJourney?.virtualMobile ?: driverOrderDetail?.paxJourneys?.firstOrNull()?.virtualMobile
        val cardTitle = orderMessage?.cardTitle

        val (errorTip: String, avatar: String, avatarIndex: Int) = if (role == 0) {
            driverPaxJourney?.run {
                Triple(this.name, this.avatar, this.avatarIndex)
            } ?: driverOrderDetail?.run {
                Triple(
                    this.peerDetailInfo?.title ?: "",
                    this.peerDetailInfo?.avatar ?: "",
                    this.peerDetailInfo?.avatarIndex ?: 0
                )
            } ?: Triple("", "", 0)
        } else {
            paxOrderDetail?.run {

                Triple(driverInfo?.name ?: "", driverInfo?.avatar ?: "", driverInfo?.avatarIndex ?: 0)
            } ?: Triple("", "", 0)
        }
        // journeyGuid is replaced here by the driver-side journey's passenger guid, and becomes
        // empty when neither driver-side object is loaded.
        journeyGuid = driverPaxJourney?.passengerJourneyGuid ?: driverOrderDetail?.paxJourneys?.firstOrNull()?.passengerJourneyGuid ?: ""
        this@HitchChatPresenterImpl.errorTip = errorTip
        this@HitchChatPresenterImpl.avatar = avatar
        this@HitchChatPresenterImpl.avatarIndex = avatarIndex
        // From here orderMessage is never null. sendOrder copies its fields from
        // this object.
        this@HitchChatPresenterImpl.orderMessage = orderMessage ?: ImOrderMessage(cardTitle = cardTitle ?: "")

        view.initOrderCard(OrderExtendInfo().apply {
            this.imAvatarIndex = avatarIndex
            this.imErrorTip = errorTip
            this.imAvatarUrl = avatar
            this.headerTitle1 = cardTitle
        })

        // && binds tighter than ||, so the call button shows for role 2, or for role 0 with a
        // driver virtual number. Other roles leave the button as it was.
        if (role == 0 && !driverMobile.isNullOrEmpty() || role == 2) {
            view.showCallButton(role == 0 && !driverMobile.isNullOrEmpty() || role == 2)
        }

        view.hideLoading()
    }

    /**
     * Adapts the optional sendOrder callback to the non-null function dispatchMessage needs. With
     * no callback, every code is ignored.
     */
    private class SendOrderCallback(val invoke: ((Int) -> Unit)?) :
        (Int) -> Unit {
        override fun invoke(p1: Int) {
            invoke?.let { it(p1) }
        }

    }

    /**
     * Codes 211, 402 and 203 each close the input with their own tip and show the server message.
     * Each also stores an OFF_DUTY status in HitchImManager, so a later loadImStatus keeps the
     * input closed. Only 211 and 402 also disable the call button, and any other code is ignored.
     */
    override fun onFailed(code: Int, msg: String) {

        when (code) {
            //当前有进行中的单子无法进行聊天
            CODE_211 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = context.resources.getString(R.string.hitch_other_order_inprogress_tip)
                )
                view.showMessage(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = context.resources.getString(R.string.hitch_other_order_inprogress_tip)
                )
                HitchImManager.instance.imStatus = imStatus
                view.setClickableForCallButton(false)
                //当前行程呼叫中无法进行聊天
            }
            CODE_402 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = context.resources.getString(R.string.hitch_cur_order_change_to_ing_tip)
                )
                view.showMessage(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = context.resources.getString(R.string.hitch_cur_order_change_to_ing_tip)
                )
                view.setClickableForCallButton(false)
                HitchImManager.instance.imStatus = imStatus
                //乘客正在留言 无法呼叫/乘客行程取消,无法呼叫
            }
            CODE_203 -> {
                setAvailable(
                    available = false,
                    sendAndRefresh = false,
                    localText = context.resources.getString(R.string.hitch_im_pax_orderc_ancel)
                )
                view.showMessage(msg)
                imStatus = HitchImStatusEntity(
                    state = ImManager.IM_STATE_OFF_DUTY,
                    prompt = context.resources.getString(R.string.hitch_im_pax_orderc_ancel)
                )
                HitchImManager.instance.imStatus = imStatus
            }
        }
    }

    /**
     * Hands on (true, the words) when the bundle answers without error and with data, and (false,
     * empty list) otherwise.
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

    fun sendText(pair: Pair<String, List<String>>) {
        // The check is an exact match against the word list, not a substring search: with ["abc"],
        // "abc" is blocked and "abcd" is sent. The input is cleared either way.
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

    /**
     * A suggestion without a name sends an empty text.
     */
    fun sendQuickText(info: SearchHisInfo) {
        trackQuickReply(info)
        sendMessage(info.sugName ?: "", ImMessage.TYPE_TEXT)

    }

    /**
     * On re-entry the stored messages still in STATUS_SENT_IM are sent again.
     */
    fun reenter() {
        loadDbMsg { sendDbMessages(it) }
    }

    /**
     * Launches two independent checks for the business type. The first does nothing when the chat
     * may send, and the second then runs the parent's checkChatUnable. Each refusal hands its JSON
     * to the view, so a refused chat reaches handleImCheckJson once per check. The view is marked
     * pending between the two launches.
     */
    override fun checkChatUnable(businessType: Int) {
        returnData(role == 0, businessType,
            openImChatCallback = {

            },
            callBak = { json -> view.handleImCheckJson(json) })

        view.setPending(true)
        returnData(role == 0, businessType, {
            super.checkChatUnable(businessType)

        }, { json -> view.handleImCheckJson(json) })
        loadLocalDisableWord { status, words ->

        }
    }

    /**
     * Pages backwards from the oldest row shown, and does nothing on an empty list.
     */
    fun loadMore() {
        if (view.messageList.isEmpty()) {
            return
        }
        loadDbMsg(false, view.messageList[0].ts) {
            view.addChatItems(it)
        }
    }

    fun onInitFinish() {
    }

    fun checkBaseOrHigh(isInquiry: Boolean, canInquiry: Int) {
        if (isInquiry) {
            returnData(role == 0, 0,
                openImChatCallback = {

                },
                callBak = { json -> view.handleImCheckJson(json) })
            view.setPending(true)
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
     * Decides whether the order card still has to be sent. The result is 2 (never again) once set,
     * 2 when there is no card, and 2 when the list holds a card message (type 3) with the same
     * passengerGuid; otherwise it is 1.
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
     * Sends the order card before whatever the callback sends. With orderState 1 it builds a
     * type-3 message from the card's fields, with state STATUS_SENT_ORIGIN, and dispatches it
     * without storing or showing it. The callback then gets the send's code. No card, a card that
     * cannot be serialized, or any other orderState calls back 0 at once.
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
                        buildMessage(this, 3, state = ImMessage.STATUS_SENT_ORIGIN),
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
     * Saves first, so later status updates by message find the stored row. It then records the
     * conversation with the other party's name and avatar, shows the row, and dispatches with
     * tryCount 0.
     */
    internal fun sendAndShowMessage(message: ImMessage) {
        ImData.saveMessage(message)
        ImData.updateConversation(message, errorTip, avatar, avatarIndex)
        view.appendMessage(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(message.type), message))
        dispatchMessage(message, 0)
    }

    /**
     * Marks the page active; from here on, onReceived marks messages read.
     */
    override fun onResume() {
        super.onResume()
        isChatEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener registered at construction and in init.
        ImManager.removeMessageListener(this)
        unregister(this)
    }

    /**
     * Marks the page paused: onReceived stops marking messages read, and resumeIfIdle may load the
     * free-order tips.
     */
    override fun onPause() {
        super.onPause()
        isChatEnabled = true
    }

    /**
     * Stores and shows a type-5 reminder without sending it. The third field is a fixed upgrade
     * prompt text.
     */
    private fun sendReminderMessage(reminderEntity: HitchChatReminderEntity) {
        val extra = JsonUtils.toJson(HitchCallPhoneMessage(reminderEntity.reminderText, reminderEntity.paxJourneyGuid, "版本过低，不支持该消息，请升级到最新版本", 0))
        buildMessage(
            extra,
            5).apply {
            ImData.saveMessage(this)
            view.appendMessage(
                HitchChatItemEntity(
                    HitchChatItemEntity.getSenderMessageType(this.type),
                    this
                )
            )
        }
    }

    /**
     * Turns a server hint into a stored system message (type 9). Literal backslash-n pairs become
     * line breaks, the prompt becomes HTML through buildSystemText, and the link name loses its ##
     * marks.
     */
    private fun showSystemHint(hint: HitchImSystemHint) {
        val warn = hint.systemHint.replace("\\n", "\n")
        val subTitle = if (hint.promptMessage.isNotEmpty()) {
            buildSystemText(hint.promptMessage)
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
            ImData.saveMessage(buildMessage(this, 9))
            // The hint is saved before the reload is triggered and the list cleared, so the reload
            // shows it; the message is never sent.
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

    /**
     * is_add_address is "1" when the reply holds the {{address}} placeholder.
     */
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
     * Tells the server of a message that IM took (code is IM's answer, tryCount the attempt) and
     * hands on whether the server took it too, with its answer.
     */
    private fun sendMsgToIm(message: ImMessage, tryCount: Int, code: Int, callback: (Boolean, HitchImMessageData?) -> Unit) {
        // Posts the message to the server on the IO dispatcher with its bizType, type and quick
        // type and the presenter's passenger order guid. The callback runs back in the presenter's
        // scope.
        coroutine.launch {
            val result = withContext(Dispatchers.IO) {
                HitchImRepo.sendImMessage(bizType = message.bizType, targetUserId = oppositeUserId,
                    content = JsonUtils.toJson(message.map()), orderGuid = journeyGuid2, msgType = message.type,
                    msgId = message.msgId, quickMsgType = message.quickMsgType)
            }
            Logger.d("imchat", "server send ${message.msgId} #$tryCount after IM code $code: ${result.isSuccess}")
            callback(result.isSuccess, result.data)
        }
    }

    /**
     * Sends only under connection codes 0 and 1. Code 2 marks a non-ignored message as failed in
     * the store and the list, calls back -1 and closes the input. Any other code neither sends nor
     * calls back, so the message keeps its state.
     */
    private fun dispatchMessage(message: ImMessage, retryCount: Int, invoke: ((Int) -> Unit)? = null) {
        val imStatus = ImManager.getConnectionStatusCode()
        when (imStatus) {
            0, 1 -> {
                dispatchMessageWithCallback(message, retryCount, invoke)
            }
            2 -> {
                if (!message.ignore) {
                    ImData.markSendFailed(message.msgId)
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
                // Returns at once when coroutine is null.
                this@HitchChatPresenterImpl.coroutine
                    ?: return
                when (code) {
                    IM_SENT_CODE_SUCCESS,
                    IM_SENT_CODE_BAN_WORD_DETECTED -> {

                        // IM took the message (a detected banned word counts too), so the row
                        // shows STATUS_SENT_IM and then the server is told. A server success sets
                        // STATUS_SENT_ORIGIN and hides the bad-word dialog, and a refusal sets
                        // STATUS_SEND_ERROR, in the list only. The callback gets 0 in both cases.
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
                    // unless the state is OFF_DUTY or tryCount has reached MAX_RETRY_COUNT, where it fails with -1.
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
                            if (ImData.getImState() != ImManager.IM_STATE_OFF_DUTY && tryCount < MAX_RETRY_COUNT) {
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
                    // A ban while IM is in DAO_YU or BUSY changes nothing and calls nothing back.
                    // Under any other state the message fails with -1.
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
                        // Any code not listed above fails the message with -1.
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
        val userInfo = ImCallUserInfo()
        userInfo.orderGuid = orderGuid ?: ""
        userInfo.fromUserType = role
        userInfo.toUserId = oppositeUserId
        userInfo.toNickname = errorTip
        userInfo.toAvatarUrl = avatar
        userInfo.toAvatarIndex = avatarIndex
        val chatUserInfo = HitchImManager.instance.buildChatUserInfo(context, userInfo.fromUserType, imUserIdentifier)
        userInfo.fromAvatarIndex = chatUserInfo.avatarIndex
        userInfo.fromNickname = chatUserInfo.nickname
        userInfo.fromAvatarUrl = chatUserInfo.avatar
        //发起通话
        coroutine?.launch {
            HitchImCallManager.startCall(context, userInfo, identityRole, null, phoneCallback)
        }
    }

    /**
     * buildMessage has already set data and type. STATUS_SENT_DB is one of the states loadDbMsg
     * collects.
     */
    private fun sendMessage(data: String?, type: Int) {
        buildMessage(data, type).apply {
            this.data = data
            this.type = type
            this.localState = ImMessage.STATUS_SENT_DB
        }.apply {
            sendAndShowMessage(this)
        }
    }


    /**
     * Tracks the call tap. When there is no virtual number yet, one is fetched for the order and
     * the current role instead of dialing.
     */
    private fun dialVirtualMobile(paxOrderDetail: HitchImPaxOrderDetail) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_CALL, trackParams)
        if (paxOrderDetail.virtualMobile.isEmpty()) {
            getVirtualMobile(paxOrderDetail.orderGuid, role)
        } else {
            VehicleSystemActivityDelegate.dialPhone(context, paxOrderDetail.virtualMobile)
        }
    }

    private fun getVirtualMobile(rideGuid: String, fromRole: Int) {
        view.showLoading()
        coroutine.launch {
            fetchVirtualMobile(rideGuid, fromRole)
        }
    }

    /**
     * The default false reloads the list after the delay, and true cancels a pending reload.
     */
    private fun setDelayedActionPaused(paused: Boolean = false) {
        if (paused) delayedAction.cancel() else delayedAction.trigger()
    }


    /**
     * Without a paxOrderDetail the abnormal toast shows. Status -1 gives the no-recall toast, and
     * a missing call entity or a non-zero intervalTime gives the finished-order toast. Otherwise
     * callMode 1 starts an IM call with dialing as its fallback, and any other callMode shows the
     * abnormal toast.
     */
    private fun redialOrCallback(isRedial: Boolean, orderGuid: String?) {
        val clickEvent = if (isRedial) {
            HitchClickUbtLogValues.CLICK_CALL_REDIAL
        } else {
            HitchClickUbtLogValues.CLICK_CALL_CALLBACK
        }
        HitchUbt.trackClick(clickEvent, "user_guid" to ImManager.getUserId(), "order_id" to orderGuid)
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

    //参数对象
    private var imData: HitchImDataEntity? = null

    // 场景类型
    private var requestType: Int = 0

    private var identityType: Int = 0

    private var nickname: HitchImNicknameEntity? = null

    /**
     * The check's channel state; isJourneyModifiable returns it.
     */
    private var inChat: Boolean = false

    //是否自动选择出发时间
    private var pendingSend: Boolean = false

    private var nicknameJob: Job? = null

    private var halfVoiceCall: HitchPreOrderVoiceCall? = null

    /**
     * Taken from the intent's hasExcellentDriver and overwritten by setPending. checkLoggedIn,
     * checkChatEnabled and halfVoiceCall.setAllowed read it.
     */
    private var loggedIn: Boolean = false

    // 查询对方IM状态；scenes 为 1 时同时更新状态，且不保留任务引用
    private fun imStatusQuery(scenes: Int) {
        // A new query cancels the one before it. With scenes 1 the job reference is dropped at
        // once, so the next query can no longer cancel that one.
        nicknameJob?.cancel()
        nicknameJob = coroutine.launch {
            val statusQueryResponse =
                HitchImRepo.imStatusQuery(
                    HitchImStatusQueryRequest().apply {
                        this.targetUserNewId = oppositeUserId
                    }
                )
            statusQueryResponse.takeIf { it.isSuccess }?.data?.let {
                imStatus = it
                view.updateImStatus(it)

                if (1 == scenes) {
                    view.updateImStatus(it)
                }
            }
        }

        if (1 == scenes) {
            nicknameJob = null
        }
    }

    /**
     * Saves the message with STATE_SENDING, records the conversation and shows the row, without
     * dispatching.
     */
    private fun sendMessageToViewAndDb(message: ImMessage) {
        message.localState = STATE_SENDING
        //存储数据库 同时刷新会话记录
        ImData.saveMessage(message)
        ImData.updateConversation(message, errorTip, avatar, avatarIndex)
        //刷新界面的消息列表
        view.appendMessage(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(message.type), message))
    }

    // 在 IO 线程处理消息列表
    private fun filterMessages(messages: List<ImMessage>) {
        if (!messages.isNullOrEmpty()) {
            Dispatchers.IO.asExecutor().execute {
                messages.forEach {
                }
            }
        }
    }

    /** A received message's risk tips are tracked. */
    private fun handleIncomingMessage(message: ImMessage) = ubtRiskTips(message)

    /** A received message that carries the arrival time is kept. */
    private fun handleMessage(message: ImMessage) = saveArriveTime(message)

    /** A received message starts no wait of its own. */
    private fun setLoading() = setLoading(false)

    /**
     * Shows the loading state on true; false leaves whatever is shown.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            view.showLoading()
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
        while (matcher.find()) {
            // Odd-numbered marks open a pair and even-numbered marks close it.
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
                    // Each pair copies the text from the previous pair's end (0 for the first
                    // pair) up to its own start, and the last pair also copies the rest.
                    val preEndIndex = list.getOrNull(preIndex)?.second ?: 0
                    sb.append(msg.substring(preEndIndex, it.first))

                    sb.append("<font color=\"#0b82f1\">")
                    sb.append(msg.substring(it.first, it.second))
                    sb.append("</font>")

                    if (index2 == list.size) {
                        sb.append(msg.substring(it.second))
                    }
                }
                val result = getString(R.string.hitch_html_format, sb.toString())
                return result.replace(SPECIAL_TAG, "").replace("\n", "<br>")
            } catch (e: Exception) {
                return getString(R.string.hitch_html_format, msg)
                        .replace("\n", "<br>")
            }
        }
    }

    fun getChatId(): String? {
        return oppositeUserId
    }

    fun checkChatEnabled(): Boolean {
        return loggedIn
    }

    /**
     * Handles three calls per image, by upLoadStatus. Status 0 stores and shows a type-21
     * placeholder and returns its msgId, which the caller must pass back as localImgUrl. Status 1
     * stores the uploaded data and sends it straight to ImManager, without dispatchMessage's
     * connection check. Status 2 stores the data and marks it failed, and an unknown id does
     * nothing and returns the given string.
     */
    override fun sendImgMsg(message: ImImageMessage, localImgUrl: String): String {
        var re = localImgUrl
        when (message.upLoadStatus) {
            //先生成图片消息并存储
            0 -> {
                val body = JsonWrapper.toJson(message)
                val newMessage = buildMessage(body ?: "", 21)
                //存储数据库 同时刷新会话记录
                ImData.saveMessage(newMessage)
                ImData.updateConversation(newMessage, errorTip, avatar, avatarIndex)
                view.appendMessage(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(newMessage.type), newMessage))
                msgHashMap[newMessage.msgId ?: ""] = newMessage
                re = newMessage.msgId ?: ""
            }
            //更新图片数据并发送
            1 -> {
                val newMessage = msgHashMap[localImgUrl]
                if (newMessage != null) {
                    newMessage.data = JsonWrapper.toJson(message)
                    ImData.updateMessageData(newMessage.id, newMessage.data)
                    dispatchMessageWithCallback(newMessage, 0)
                }
            }
            //发送失败
            2 -> {
                val newMessage = msgHashMap[localImgUrl]
                if (newMessage != null) {
                    ImData.updateMessageData(newMessage.id, JsonWrapper.toJson(message))
                    ImData.markSendFailed(newMessage.msgId)
                }

            }

        }
        return re
    }

    /**
     * Reloads the list after the delay and sends the intent's virtual-number fallback if one is
     * pending.
     */
    override fun refreshChat() {
        setDelayedActionPaused(false)
        sendVirtualMobileMessage()
    }

    /**
     * Only type-1 messages have their risk tips tracked.
     */
    private fun ubtRiskTips(message: ImMessage) {
        if (message.type == 1) {
            coroutine.launch {
                trackRiskTips(message)
            }
        }
    }

    private fun saveArriveTime(message: ImMessage) {
        if (message.type == 10 && message.ignore) {
            coroutine.launch {
            }
        }
    }

    /**
     * Opens a profile for an avatar tap, chosen by role. Role 1 opens its own page for a sent row
     * and the driver dialog for a received one, which needs a FragmentActivity context. Role 2
     * opens its own page or the other user's page. bizType 4, businessType -1 and other roles do
     * nothing.
     */
    fun setChatType(chatType: Int) {
        if (bizType == 4) {
            return
        }
        if (ROLE_PAX == role && businessType != -1) {
            if (HitchChatItemEntity.isSender(chatType)) {
                UserPageStarter.create(context).setUserType(1).setChannelType(businessType).openYourDetails()
            } else if (HitchChatItemEntity.isReceiver(chatType)) {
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
        // Everything below reads the intent's HitchImDataEntity; without one, the fields keep
        // their defaults and only the requests run.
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
            virtualMobileEntity = it.virtualFailData
            requestType = it.sceneType
            businessType = it.journeyType
            paxOrderDetail = it.paxOrderDetail
            driverOrderGuid = it.driverOrderId
            journeyGuid2 = it.orderId
            bizType = it.imBizType
            inChat = it.fusions
        }
        // Business type 2 is the driver's side of the chat, as the page reads it.
        if (businessType == 2) markDriver()

        pendingSend = imData?.autoSelectStartTime ?: false

        loggedIn = imData?.hasExcellentDriver ?: false

        // The order load runs first and ends in checkAllowSendMsg, and the stored conversation is
        // read after it in the same coroutine.
        coroutine.launch {
            loadImOrderInfo()

            loadConversationInfo()
        }

        getImUserIdentifier()

        // The pre-order voice call helper shows its entry once the permission check passes, using
        // identityRole as it stands when this line runs.
        halfVoiceCall = HitchPreOrderVoiceCall(context, coroutine)
        halfVoiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, identityRole) {
            view.showPreOrderVoiceCall(true)
        }
        // The pre-order voice call entry is hidden while a pre-order call is received. It shows
        // again once a call is sent or allowed.
        halfVoiceCall?.setListener(object : HitchPreOrderVoiceCall.IPreOrderCallListener {
            override fun onReceivedPreOrderCall() {
                view.showPreOrderVoiceCall(false)
            }
            override fun onSentPreOrderCall() {
                view.showPreOrderVoiceCall(true)
            }
            override fun onPreOrderCallAllowed() {
                view.showPreOrderVoiceCall(true)
            }
        })
        halfVoiceCall?.setAllowed(loggedIn)
    }

    /** A tap on a transfer row opens the transfer's detail, as onChatItemClick does. */
    override fun updateItem(entity: HitchChatItemEntity?) = onChatItemClick(entity)

    /**
     * Parses the transfer body from the message data once and caches it on the item. Rows without
     * a transfer body do nothing.
     */
    fun onChatItemClick(chatItemEntity: HitchChatItemEntity?) {
        var body: HitchImTransferMessage? = chatItemEntity?.messageBody as? HitchImTransferMessage
        if (body == null) {
            body = JsonWrapper.fromJson(chatItemEntity?.message?.data, HitchImTransferMessage::class.java)
            if (body != null) {
                chatItemEntity?.messageBody = body
            }
        }
        body?.let {
            HitchTransferDetailActivity.start(context, it.transferId, journeyGuid)
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_IM_CHAT_TRANSFER_CARD,
                buildUbtParams().apply {
                    put("transfer_amount", it.transferAmount.toString())
                    put("transfer_remark", it.transferRemarks)
                    put("transfer_id", it.transferId)
                }
            )
        }
    }

    /** A fresh copy of the chat's click tracking parameters, for one event to add its own. */
    private fun buildUbtParams(): HashMap<String, String> = HashMap(extraParams)

    /** A fresh copy of the chat's tracking parameters, for one risk tip event to add its own. */
    private fun buildTipsUbtParams(): HashMap<String, String> = HashMap(trackParams)

    /** A tapped link of a risk tip: one with an address opens it, one without starts the complaint. */
    override fun handleRiskTipItem(
        riskItem: HitchImMessageData.RiskTipItem,
        msgId: String,
        item: HitchImMessageData.RiskTipItem.LinkItem
    ) {
        if (item.link.isEmpty()) handleComplain(riskItem, msgId) else HitchWebStarter.startUrl(context, item.link)
    }

    /**
     * Tracks the tap first. When identityRole is not 10 and sending is not allowed, it opens the
     * insurance page (type 4 for role 1, 5 otherwise) and stops.
     */
    fun handleComplain(riskItem: HitchImMessageData.RiskTipItem, msgId: String) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_IM_CHAT_TIPS_COMPLAIN,
            buildTipsUbtParams().apply {
                put("im_tips_rule", riskItem.configId)
                put("im_tips_copywriting", riskItem.tipsContent)
                put("msg_id", msgId)
            }
        )

        if (identityRole != 10 && !allowSendMsg) {
            if (role == 1) {
                HitchWebStarter.startUrl(
                    context,
                    HitchH5Config.buildInsuranceUrl(
                        4,
                        journeyGuid2
                    )
                )
            } else {
                HitchWebStarter.startUrl(
                    context,
                    HitchH5Config.buildInsuranceUrl(
                        5,
                        journeyGuid2
                    )
                )
            }
            return
        }
        // Otherwise the complaint dialog opens, which needs an Activity context; a confirmed
        // complaint is tracked and then submitted.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_IM_CHAT_COMPLAIN_FLOAT,
            "im_complain_source" to "0",
            "im_role" to role.toString(),
            "pax_journey_guid" to journeyGuid2,
            "opposite_user_new_id" to oppositeUserId,
            "pax_order_status" to paxOrderDetail?.status.toString(),
            "msg_id" to msgId
        )
        HitchPreOrderComplaintManager.showComplaintDialog(
            context as Activity,
            role
        ) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_IM_CHAT_TIPS_COMPLAIN_CONFIRM,
                "im_complain_source" to "0",
                "im_role" to role.toString(),
                "pax_journey_guid" to journeyGuid2,
                "opposite_user_new_id" to oppositeUserId,
                "pax_order_status" to paxOrderDetail?.status.toString(),
                "im_complain_content" to (it.content ?: " "),
                "msg_id" to msgId
            )

            view.showLoading()
            coroutine.launch {
                handleComplain(it)
            }
        }
    }

    /**
     * Dials the virtual number of the journey for role 2, or of the order for other roles. A
     * missing object does nothing, and an empty number fetches one (as role 2 or 1) instead of
     * dialing.
     */
    fun onOrderLoaded(journey: DriverPaxJourney?, order: PassengerOrderDetail?) {
        if (role == ROLE_PASSENGER) {
            journey ?: return
            if (journey.virtualMobile.isEmpty()) {
                getVirtualMobile(journey.passengerJourneyGuid, 2)
                return
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_IM_PHONE_CALL,
                "call_no" to journey.virtualMobile,
                "pass_journey_guid" to journey.passengerJourneyGuid,
                "user_role" to userRole.toString(),
                "order_status" to passengerRole.toString(),
                "call_ver" to "1",
                "call_allow" to "1"
            )
            VehicleSystemActivityDelegate.dialPhone(
                context,
                journey.virtualMobile
            )
            return
        }
        order ?: return
        if (order.virtualMobile.isEmpty()) {
            getVirtualMobile(order.orderGuid, 1)
            return
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_IM_PHONE_CALL,
            "call_no" to order.virtualMobile,
            "pass_journey_guid" to order.orderGuid,
            "user_role" to userRole.toString(),
            "order_status" to passengerRole.toString(),
            "call_ver" to "1",
            "call_allow" to "1"
        )
        VehicleSystemActivityDelegate.dialPhone(
            context,
            order.virtualMobile
        )
    }

    /**
     * Sends a type-5 call-phone message through dispatchMessage without storing or showing it.
     */
    fun sendCallPhoneMsg(msg: HitchCallPhoneMessage) {
        val data = JsonUtils.toJson(msg)
        val callPhoneMsg = buildMessage(data, CALL_PHONE_TYPE)
        dispatchMessage(callPhoneMsg, 0)
    }

    override fun sendVoiceMsg(message: ImVoiceMessage) {
        // Status 0 adds a local placeholder and keys it by file name. Status 1 finds that
        // placeholder, stores the final data and sends it. Status 2 only updates the stored copy and
        // marks it failed, without sending.
        when (message.upLoadStatus) {
            0 -> {
                val data = JsonUtils.toJson(message)
                val imMsg = buildMessage(data, 13)
                ImData.saveMessage(imMsg)
                ImData.updateConversation(imMsg, errorTip, avatar, avatarIndex)
                val chatItem = HitchChatItemEntity(
                    HitchChatItemEntity.getSenderMessageType(imMsg.type),
                    imMsg
                )
                view.appendMessage(chatItem)
                // Keyed by the file name, which the later status 1 and 2 calls must carry
                // unchanged.
                msgHashMap[message.fileName] = imMsg
            }
            1 -> {
                val rebuild = msgHashMap[message.fileName]
                rebuild?.apply {
                    val data = JsonWrapper.toJson(message)
                    this.data = data
                    ImData.updateMessageData(this.id, data)
                    dispatchMessage(this, 0)
                }
            }
            2 -> {
                val rebuild = msgHashMap[message.fileName]
                rebuild?.let { imMsg ->
                    ImData.updateMessageData(imMsg.id, JsonWrapper.toJson(message))
                    ImData.markSendFailed(imMsg.msgId)
                }
            }
        }
    }

    /**
     * Resends a failed message unless role is 0. Its state is reset to 0, it is removed and saved
     * again, and it is dispatched as attempt 1, which leaves four more retries.
     */
    override fun reSendMessage(rebuild: ImMessage?) {
        if (userRole == 0) return
        rebuild?.let {
            it.localState = 0
            ImData.removeMessage(it.msgId)
            ImData.saveMessage(it)
            dispatchMessage(it, 1)
        }
    }

    /**
     * Parses the invite on the IO dispatcher; an unreadable invite only hides the loading state.
     */
    fun imRefuseOrder(msg: ImMessage, listItemType: Int) {
        coroutine.launch {
            view.showLoading()
            val inviteMessage = withContext(Dispatchers.IO) {
                JsonWrapper.fromJson(msg.data, ImInviteSendMessage::class.java)
            } ?: run {
                view.hideLoading()
                return@launch
            }
            HitchImRepo.imRefuseOrder(
                HitchImRefuseOrderRequest().apply {
                    driverJourneyGuid = inviteMessage.journeyInfo?.driverJourneyGuid
                    paxJourneyGuid = inviteMessage.journeyInfo?.paxJourneyGuid
                    journeyType = bizType
                    imMsgId = msg.msgId
                }
            )
            view.hideLoading()
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_IM_INVITE_CARD,
                buildUbtParams().apply {
                    // card_ver is "1" only for the two new invite row types.
                    put(
                        "card_ver",
                        if (HitchChatItemEntity.TYPE_RECEIVE_INVITE_SEND_NEW != listItemType
                            && HitchChatItemEntity.TYPE_SEND_INVITE_SEND_NEW != listItemType
                        ) "0" else "1"
                    )
                    put("click_type", "0")
                    put("click_result", inviteMessage.confirmResult.toString())
                }
            )
        }
    }

    /**
     * Sent with ignore true and quick type 1, and neither stored nor shown, so its send result
     * never touches the list.
     */
    override fun sendTimeCard(msg: HitchImTimeCardMessage) {
        JsonWrapper.toJson(msg)?.let {
            val imMsg = buildMessage(it, 10, true, 1)
            dispatchMessage(imMsg, 0)
        }
    }

    /**
     * paxOrderGuid takes driverOrderId, which returns journeyGuid, and the card's text doubles as
     * content and conversation text. The card is stored, shown and sent with state 1.
     */
    override fun sendQuickCardMsg(entity: VehicleImQuickCardEntity) {
        entity.paxOrderGuid = driverOrderId ?: ""
        entity.content = entity.text
        entity.conversationShowText = entity.text
        JsonWrapper.toJson(entity)?.let {
            val imMsg = buildMessage(it, 23, state = 1)
            sendAndShowMessage(imMsg)
        }
    }

    /**
     * Sent straight to ImManager without storing, showing or the connection check. The callback
     * gets 0 once the server has answered, and -1 on failure.
     */
    fun sendQuickCardWithCallback(
        entity: VehicleImQuickCardEntity,
        callback: (Int) -> Unit
    ) {
        JsonWrapper.toJson(entity)?.let {
            val imMsg = buildMessage(it, 23, isSelf = true, state = 1)
            dispatchMessageWithCallback(imMsg, 0, callback)
        }
    }

    override fun queryQuickCardStatus(entity: VehicleImQuickCardEntity, callback: (Int) -> Unit) =
        sendQuickCardWithCallback(entity, callback)

    /**
     * The order card goes first, and SendMapMessageAction then receives that send's code.
     */
    fun sendMapMessage(searchHisInfo: SearchHisInfo) {
        sendOrder(SendMapMessageAction(searchHisInfo, this))
    }

    /**
     * Set by loadHistory, which returns at once on every later call.
     */
    private var disposed: Boolean = false

    fun onPaxOrderLoaded(order: HitchImPaxOrderDetail) {
        coroutine?.launch {
           // Role 2 with statusCode 1 and an agent journey gets the agent call dialog, and the
           // steps below are skipped.
           if (role == 2 && statusCode == 1 && driverPaxJourney?.agentType == 1) {
                // Agent orders get their own call dialog
                val imPaxJourney = driverPaxJourney ?: return@launch
                HitchAgentOrderCallDialog.newInstance(imPaxJourney).show((context as AppCompatActivity).supportFragmentManager)
                return@launch
            }
            val hasVoiceCallPermission = HitchABTestManager.checkAbTestResult("voice.call.entrance")
            if (hasVoiceCallPermission && statusCode == 1) {
                // With the voice call test on and statusCode 1, a non-zero intervalTime goes
                // through checkCallAvailable to an IM call. A missing call entity counts as
                // non-zero, since null differs from 0. An intervalTime of 0 opens the call dialog,
                // and every other case dials. The dialogs need an AppCompatActivity context.
                if (order.callEntity?.intervalTime != 0) {
                    checkCallAvailable(context) {
                        startImCall(journeyGuid)
                    }
                } else {
                    val imCallUserInfo = ImCallUserInfo().apply {
                        orderGuid = order.orderGuid
                        this.fromUserType = this@HitchChatPresenterImpl.role
                        this.toUserId = this@HitchChatPresenterImpl.oppositeUserId
                        this.toNickname = this@HitchChatPresenterImpl.nickName
                        this.toAvatarUrl = this@HitchChatPresenterImpl.avatar
                        this.toAvatarIndex = this@HitchChatPresenterImpl.avatarIndex
                        val chatUserInfo = HitchImManager.getChatUserInfo(this@HitchChatPresenterImpl.context, this@HitchChatPresenterImpl.role, this@HitchChatPresenterImpl.imUserIdentifier)
                        this.fromAvatarIndex = chatUserInfo.avatarIndex
                        this.fromNickname = chatUserInfo.nickname
                        this.fromAvatarUrl = chatUserInfo.avatar
                    }
                    order.callEntity?.also {
                        val callDialog = HitchCallDialog.newInstance(imCallUserInfo, it.hasSupportVoiceCall, if (role == 1) it.phoneCallSubtitle else driverOrderDetail?.phoneCallSubtitle ?: "", it.voiceCallSubtitle)
                        callDialog.onAlreadyCalled = { dialVirtualMobile(order) }
                        callDialog.show((context as AppCompatActivity).supportFragmentManager)
                    }
                }
            } else {
                dialVirtualMobile(order)
            }
        }
    }

    /**
     * An empty guid is ignored; otherwise the loading state shows while the virtual number is
     * checked.
     */
    fun onMessageTextEntered(orderGuid: String) {
        if (orderGuid.isEmpty()) return
        view.showLoading()
        coroutine.launch {
            checkVirtualNumber(orderGuid)
        }
    }

    /**
     * Goes through sendOrder, so a pending order card is sent before the text.
     */
    override fun sendTextMessage(sendText: String, content: Int) {
        sendOrder(SendTextMessageCallback(sendText, this, content))
    }

    /**
     * Stores and shows a type-8 transfer row without sending it. An empty remark becomes the fixed
     * prefix plus the other user's name.
     */
    fun sendTextMessageWithExtra(remark: String, content: Int, transferId: String) {
        val json = JSONObject()
        json.put("transferAmount", content)
        json.put("transferRemarks", if (remark.isEmpty()) "转账给" + errorTip else remark)
        json.put("transferId", transferId)
        val buildMessage = buildMessage(json.toString(), 8)
        ImData.saveMessage(buildMessage)
        view.appendMessage(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(buildMessage.type), buildMessage))
    }

    /**
     * Writes loggedIn, the flag that checkLoggedIn and checkChatEnabled return.
     */
    fun setPending(pending: Boolean) {
        this.loggedIn = pending
    }

    override fun updateSendStatus(sendStatus: Boolean, orderId: String) {
        // Identity role 10 goes through the voice call permission check, and nothing happens when
        // halfVoiceCall is null; every other role goes through checkImCall.
        when (identityRole) {
            10 -> {
                halfVoiceCall?.checkVoiceCallPermission(oppositeUserId, orderId, identityRole) {
                    startImCall(orderId)
                }
            }

            else -> {
                redialOrCallback(sendStatus, orderId)
            }
        }
    }

    /**
     * Asks for the system hint. The count argument is unreadCount, whose getter returns role, and
     * only a successful answer with data is shown.
     */
    fun onStart() {
        coroutine.launch {
            HitchImRepo.getImSystemHint(
                oppositeUserId,
                ImManager.getCurrentUserId(),
                journeyGuid,
                unreadCount,
                this@HitchChatPresenterImpl
            )
                .takeIf {
                    it.isSuccess && it.data != null
                }?.also {
                    showSystemHint(it.data)
                }
        }
    }

    override fun sendNotice(orderStatus: Int) {
        coroutine.launch {
            sendNoticeTips(orderStatus)
        }
    }

    /**
     * Only tracks the quick reply tap; nothing is sent here.
     */
    override fun sendTextNotice(subItem: String) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_IM_CHAT_SEND_QUICK_REPLY,
            Pair("business_type", businessType.toString()),
            Pair("role", role.toString()),
            Pair("pass_journey_guid", journeyGuid),
            Pair("opposite_user_new_id", oppositeUserId),
            Pair("pass_journey_status", identityRole.toString()),
            // 点击消息的消息内容
            Pair("quick_reply_message", subItem)
        )
    }

    override val unreadCount: Int
        get() {
        return role
    }

    /**
     * Only tracks an exposure. Role 1 is reported as "0", 2 as "1" and any other as "2", and
     * content goes in as the error code.
     */
    fun removeMessage(content: String?) {
        val businessType: String = when (role) {
            1 -> "0"
            2 -> "1"
            else -> "2"
        }
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_IM_CHAT_FAILED,
            // 发消息页面来源
            Pair("im_source", getStatusCode2()),
            Pair("im_role", businessType),
            Pair("pax_journey_guid", journeyGuid2),
            Pair("opposite_user_new_id", oppositeUserId),
            Pair("pax_order_status", pageIndex.toString()),
            Pair("error_code", content?:""),
            // 融云错误码
            Pair("rongyun_error_code", "")
        )
    }

    /**
     * One-shot: disposed is set as soon as the request is launched, so later calls return at once.
     * The input hides and the empty view shows. A successful auth check reloads the order.
     */
    override fun loadHistory() {
        if (disposed) return
        view.hideInputBar()
        coroutine.launch {
            HitchDriverRepo.getDriverSafeAuth(this@HitchChatPresenterImpl).also {
                view.showEmptyView()
                if (it.isSuccess) {
                    loadImOrderInfo()
                } else {
                    if (it.isApiFailed || it.isException) {
                        // A failed check shows codes 196 to 199 and 501 through showErrorCode, and
                        // any other code as a message.
                        when (it.code) {
                            // These codes are shown with their own tip
                            197, 198, 199, 196, 501 -> {
                                view.showErrorCode(it.code, it.msg ?: "")
                            }

                            else -> {
                                view.showError(it.msg)
                            }
                        }
                    }
                }
            }
        }
        disposed = true
    }

    /**
     * driverOrderId returns journeyGuid, pageIndex returns identityRole and currentTip returns
     * driverOrderGuid.
     */
    override val driverOrderId: String?
        get() {
        return journeyGuid
    }

    override val pageIndex: Int
        get() {
        return identityRole
    }

    override val currentTip: String?
        get() {
        return driverOrderGuid
    }

    /**
     * The loaded driver order's status, else identityRole.
     */
    override val messageCount: Int
        get() {
        return driverOrderDetail?.orderStatus
            ?: identityRole
    }

    /**
     * The intent's percentage text divided by 100: "85" gives 0.85, and missing or non-numeric
     * text gives 0.0.
     */
    override val hitchPercent: Double
        get() {
        return (imData?.hitchPercent?.toDoubleOrNull() ?: 0.0) / 100
    }

    /**
     * businessType, with -1 read as 1.
     */
    override val statusCode: Int
        get() {
        return businessType.takeUnless { it == -1 } ?: 1
    }

    /** statusCode as the text the tracking maps carry under "im_source". */
    private fun getStatusCode2(): String = statusCode.toString()

    /**
     * Calls only after the pre-order permission check passes, and does nothing when halfVoiceCall
     * is null. cancelCountdown starts the call at once.
     */
    fun startCountdown() {
        halfVoiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, identityRole) {
            startImCall(journeyGuid)
        }
    }

    fun cancelCountdown() {
        startImCall(journeyGuid)
    }

    private var initialized: Boolean = false

    // When IM is degraded, loads the order detail and updates the order status shown in the chat.
    fun getIMDegrade() {
        coroutine.launch {
            var getIMDegradeResponse = HitchImRepo.getIMDegrade(HitchIMDegradeRequest())
            if (getIMDegradeResponse.isSuccess && getIMDegradeResponse.data?.degrade == true) {
                // Non-driver roles reload the passenger order by journeyGuid. The driver role
                // needs both guids, and with either missing, status 10 is shown without a request.
                if (role != ROLE_DRIVER2) {
                    if (journeyGuid.isNotEmpty()) {
                        var getPaxOrderDetailResponse =
                            HitchPassengerRepo.getPassengerOrderDetail(journeyGuid)
                        var result = getPaxOrderDetailResponse.data
                        if (getPaxOrderDetailResponse.isSuccess && result != null) {
                            orderState = result.status
                            result.toPaxOrderDetail()?.let { onPaxOrderLoaded(it) }
                            view.updateOrderState(result.status, role, null, result)
                        }
                    }
                } else if (driverOrderGuid.isEmpty() || journeyGuid.isEmpty()) {
                    view.updateOrderState(10, role, null, null)
                } else {
                    var getDriverOrderDetailResponse =
                        HitchDriverRepo.driverOrderDetail(driverOrderGuid, journeyGuid)
                    var result = getDriverOrderDetailResponse.data
                    if (getDriverOrderDetailResponse.isSuccess && result != null) {
                        driverOrderDetail = result
                        // Matched by passenger journey guid only, not by the other user.
                        var driverJourney = result.paxJourneys.find {
                            it.passengerJourneyGuid == journeyGuid
                        }

                        if (driverJourney != null) {
                            driverPaxJourney = driverJourney
                            orderState = driverJourney.orderStatus
                            view.updateOrderState(driverJourney.orderStatus,
                                role,
                                driverJourney,
                                null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the transfer page, so the context must be an Activity. The order guid is the driver
     * order for role 2 and the passenger order otherwise.
     */
    fun refreshOrderStatus() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE_TRANSFER,
                trackParams)
        var activity = context as Activity
        var transferData = TransferData()
        transferData.targetAvatarIndex = avatarIndex
        transferData.targetName = errorTip
        transferData.role = role
        transferData.selfName = HitchImManager.buildChatUserInfo(context, role, imUserIdentifier)
                .nickname
        transferData.orderGuid = if (role == ROLE_DRIVER2) driverOrderGuid else journeyGuid2
        transferData.bizType = statusCode
        transferData.targetUserId = oppositeUserId
        HitchImTransferAccountActivity.start(activity, transferData)
    }

    /**
     * Only tracks the tap on the more menu; checkAllowSendMsg also calls it after a successful
     * check.
     */
    fun checkRiskTip() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE, trackParams)
    }

    override fun onConversationDeleted(targetUserGuid: String) {
        super<HitchImMessageListener>.onConversationDeleted(targetUserGuid)
    }

    /**
     * Subscribes to EventBus; onDestroy unsubscribes.
     */
    override fun onCreate() {
        super.onCreate()
        register(this)
    }

    /**
     * Order pushes for passenger, driver and eco orders all reload the order, which also re-runs
     * the allow-send check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(paxOrderTcpEvent: EcoPaxOrderTcpEvent) {
        coroutine.launch {
            loadImOrderInfo()
            view.hideLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(freeOrderTcpEvent: HitchPassengerFreeOrderTcpEvent) {
        if (role == 1 && freeOrderTcpEvent.orderGuid == journeyGuid2) {
            // Waits the push's callbackDelayTime in seconds, or 2 seconds (2000 ms) when it is
            // absent. Only role 1 with this chat's passenger order reacts.
            freeOrderHandler.postDelayed({ resumeIfIdle() }, ((freeOrderTcpEvent.freeOrderTipsInfo?.callbackDelayTime
                    ?: 2)) * 1000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(driverOrderTcpEvent: OrderDriverTcpEvent) {
        coroutine.launch {
            loadImOrderInfo()
            view.hideLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(order: OrderPassengerTcpEvent) {
        coroutine.launch {
            loadImOrderInfo()
            view.hideLoading()
        }
    }

    /**
     * Closes every open blame dialog before showing the pushed one, and only when the context is
     * an Activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tcpEvent: OrderSponsorBlameTcpEvent) {
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        (context as? Activity)?.also {
            HitchSponsorBlameDialogManager.handlePushBlame(it,
                tcpEvent.sponsorInfo,
                3)
        }
    }

    override fun onMessageCountChanged() {
        super<HitchImMessageListener>.onMessageCountChanged()
    }

    /**
     * While the page is active, a read receipt (type 7), an own message or a voice message (type
     * 13) only marks the conversation read. Any other message runs markMessagesRead, which also
     * sends a receipt, so a receipt never answers a receipt.
     */
    override fun onReceived(imMessageEntity: ImMessage) {
        if (!isChatEnabled) {
            if (imMessageEntity.type == 7 || imMessageEntity.fromUserGuid == ImManager.getCurrentUserId() || imMessageEntity.type == 13) {
                ImData.readMsgs(oppositeUserId)
            } else {
                markMessagesRead()
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_IM_CHAT_READ,
                "im_role" to role.toString(),
                "order_id" to journeyGuid2,
                "msg_id" to (imMessageEntity.msgId ?: ""),
                "read_time" to HitchDateUtils.formatMillisWithPattern(imMessageEntity.ts,
                    "yyyy-MM-dd HH:mm:ss"))
        }
        // For role 1, the first non-receipt message from the other user to this user hides the
        // loading state once.
        if (!initialized && role == 1 && imMessageEntity.fromUserGuid == oppositeUserId && imMessageEntity.toUserGuid == ImManager.getCurrentUserId() && 7 != imMessageEntity.type) {
            initialized = true
            view.hideLoading()
        }
        Logger.d("imchat", " message  " + imMessageEntity.data)
        handleIncomingMessage(imMessageEntity)
        handleMessage(imMessageEntity)
        setLoading()
        // Every message except type 18 clears the view's list through getClearChatList.
        if (imMessageEntity.type != 18) {
            view.getClearChatList()
        }
        voiceCall?.notifyPreOrderCall(oppositeUserId, identityRole, role, bizType)
    }

    /**
     * Marks the conversation read, only logging a failure, drops the pending free-order check and
     * tracks the page exit.
     */
    override fun onStop() {
        super.onStop()
        try {
            ImData.readMsgs(oppositeUserId)
        } catch (exception: Exception) {
            Logger.d(exception.message)
        }
        freeOrderHandler.removeCallbacksAndMessages(null)
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_IM_CHAT_OUT,
                reportParams)
    }

    fun requestLocationPermission() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE_LOCATION,
                trackParams)
    }

    /**
     * A new map on each read, so callers such as sendTimeCard may add keys without changing later
     * reads.
     */
    override val trackParams: HashMap<String, String>
        get() {
        return hashMapOf(kotlin.Pair("im_source", getStatusCode2()), kotlin.Pair("im_role", role.toString()), kotlin.Pair("pax_journey_guid", journeyGuid2), kotlin.Pair("opposite_user_new_id", oppositeUserId), kotlin.Pair("pax_order_status", identityRole.toString()))
    }

    override val reportParams: HashMap<String, String>
        get() {
        return hashMapOf(kotlin.Pair("business_type", businessType.toString()), kotlin.Pair("role", role.toString()), kotlin.Pair("im_source", getStatusCode2()), kotlin.Pair("peer_state", imStatus?.statusText ?: ""), kotlin.Pair("pax_journey_guid", journeyGuid2), kotlin.Pair("opposite_user_new_id", oppositeUserId), kotlin.Pair("pax_order_status", identityRole.toString()))
    }

    private var timeCardConfigMinutes: Int = 0

    private var passengerFlag: Boolean = false

    private var driverFlag: Boolean = false

    /**
     * For role 1 the other user is the driver; for any other role this user is.
     */
    override val extraParams: HashMap<String, String>
        get() {
        return hashMapOf<String, String>().apply {
            put("driv_journey_guid", driverOrderGuid)
            put("pass_journey_guid", journeyGuid2)
            put("pass_journey_status", identityRole.toString())
            if (role == ROLE_PAX) {
                put("driver_id", oppositeUserId)
                put("user_new_id", ImManager.getUserId())
            } else {
                put("driver_id", ImManager.getUserId())
                put("user_new_id", oppositeUserId)
            }
        }
    }

    private var identifierJob: Job? = null

    /**
     * 获取通用打点参数
     */
    override fun getClickParams(): HashMap<String, String>? {
        return hashMapOf<String, String>().apply {
            put("driver_user_new_id", oppositeUserId)
            put("Pax_user_new_id", ImManager.getUserId())
            put("order_guid", journeyGuid2)
        }
    }

    /**
     * Offers a pick-up time between the planned start minus timeCardConfigMinutes and the planned
     * end plus timeCardConfigMinutes. It uses the start/end window when both are set, else the
     * single planned time, else now.
     */
    override fun sendTimeCard() {
        val detail = paxOrderDetail ?: return
        val (startPlanTime, endPlanTime) = if (detail.startPlanStartTime.isNotEmpty() && detail.endPlanStartTime.isNotEmpty()) {
            Pair(DateTime(detail.startPlanStartTime.toLongOrDefault(0L)), DateTime(detail.endPlanStartTime.toLongOrDefault(0L)))
        } else {
            if (detail.planStartTime.length > 0) {
                Pair(DateTime(detail.planStartTime.toLongOrDefault(0L)), DateTime(detail.planStartTime.toLongOrDefault(0L)))
            } else {
                Pair(DateTime(), DateTime())
            }
        }
        val now = DateTime()
        val minPickTime = startPlanTime.minusMinutes(timeCardConfigMinutes)
        val maxPickTime = endPlanTime.plusMinutes(timeCardConfigMinutes)
        // Example: planned 10:00 with 30 minutes and now 09:00 gives the window 09:30–10:30 with
        // 09:30 preselected. At 09:45, 09:45 is preselected, and at 10:40 no dialog shows. A
        // single time with 0 minutes gives an empty window and no dialog.
        if (minPickTime.isBefore(maxPickTime) && now.isBefore(maxPickTime)) {
            val minMillis = minPickTime.millis
            val maxMillis = maxPickTime.millis
            val selectedMillis = if (now.isAfter(minPickTime)) {
                now.millis
            } else {
                minMillis
            }
            val maxValue = maxMillis.toString()
            val selectedValue = selectedMillis.toString()
            val tipText = "协商到达起点时间"
            val dialog = HitchDriverStartTimeDialog.newInstance(
                selectedValue,
                maxValue,
                "",
                "可在出发时间前后${HitchDateUtils.formatDurationMinutes(timeCardConfigMinutes)}",
                tipText
            )
            dialog.timeSelectedCallback = { _, _, _, date ->
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD_SELECT, trackParams.apply {
                    put("select_time", date.time.toString())
                })
                val content = "希望${HitchDateUtils.formatDateTimeWithRelativeDay(date.time)}出发，可以吗？"
                val message = JsonWrapper.toJson(
                    HitchImTimeCardMessage(
                        detail.orderGuid,
                        0,
                        "",
                        date.time.toString(),
                        content
                    )
                )
                if (message != null) {
                    // The chosen time goes out as a stored, shown type-10 message with quick type
                    // 1.
                    sendAndShowMessage(buildMessage(message, 10, false, 1))
                }
            }
            dialog.setJourneyInfo(detail.orderGuid, detail.driverInfo?.driverGuid ?: "", "")

            dialog.show((context as AppCompatActivity).supportFragmentManager)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIME_CARD_DIALOG, trackParams)
        }
    }

    /**
     * Cancels the previous load first. With no templates and no time entry, the list only scrolls.
     * A failed API call also scrolls.
     */
    override fun getQuickList() {
        identifierJob?.also {
            it.cancel()
        }
        identifierJob = coroutine.launch {
            val request = withContext(Dispatchers.IO) {
                quickListRequest
            }
            val response = HitchImRepo.getQuickList(request)
            if (response.isSuccess()) {
                response.data?.run {
                    if (temps.isEmpty() && this.timeTemps == null) {
                        view.scrollToBottom()
                    } else {
                        // Rows come in a fixed order: the time entry first (type 1, only with an
                        // order detail, which also sets timeCardConfigMinutes), then quick cards
                        // with text (type 2), then plain templates (type 0).
                        val list = ArrayList<HitchImTempEntity>(temps.size + 1 + cardTempList.size)
                        timeTemps?.let {
                            if (paxOrderDetail != null) {
                                timeCardConfigMinutes = it.value
                                val timeTemp = it.text
                                list.add(HitchImTempEntity(timeTemp, 1).apply { timeCardMinutes = it.value })

                            }
                        }
                        cardTempList.forEach {
                            if (!TextUtils.isEmpty(it.text)) {
                                val favor = HitchImTempEntity(it.text, 2).apply {
                                    quickCard = it
                                }
                                list.add(favor)
                            }
                        }
                        //临时快捷应答样式
                        this.temps.forEach {
                            val favor = HitchImTempEntity(it, 0)
                            list.add(favor)
                        }
                        view.setTempList(list)
                    }
                }
            }

            if (response.isApiFailed()) {
                view.scrollToBottom()
            }
        }
    }

    /**
     * Opens customer service with scene 6, adding only the non-empty order guids and the plan
     * start time.
     */
    override fun onBackPressed() {
        UserServiceManager.getInstance().customService.openCustomService(context, 6, HashMap<String, String>().apply {
            put("hitchType", role.toString())
            if (journeyGuid2.length > 0) {
                put("passengerOrderId", journeyGuid2)
            }
            if (driverOrderGuid.length > 0) {
                put("driverOrderId", driverOrderGuid)
            }
            if (!paxOrderDetail?.planStartTime.isNullOrEmpty() && paxOrderDetail?.planStartTime!!.length > 0) {
                put("planStartTime", paxOrderDetail?.planStartTime ?: "")
            }
        })
    }

    fun isPassenger(): Boolean {
        return passengerFlag
    }

    override fun isDriver(): Boolean {
        return driverFlag
    }

    /**
     * setIntentData calls this when businessType is 2; isDriver and isModifyingJourney read the
     * flag.
     */
    fun markDriver() {
        driverFlag = true
    }

    override val isPassengerOrder: Boolean
        get() = role == ROLE_PAX

    /** Drops what outlives the page: the pending free-order check and the chat-state check. */
    override fun releaseResources() {
        freeOrderHandler.removeCallbacksAndMessages(null)
        mHLDelayedAction.cancel()
    }

    /** The page's input is ready: the chat state is checked once, after the delayed action's pause. */
    override fun initView() {
        // Only the first call triggers the chat-state check.
        if (viewInitialized) return
        viewInitialized = true
        mHLDelayedAction.trigger()
    }

    /**
     * orderId is journeyGuid and paxOrderId is journeyGuid2; modifyJourney and the card answers
     * send orderId.
     */
    override val orderId: String
        get() = journeyGuid

    override val paxOrderId: String
        get() = journeyGuid2

    override val isPreRecognition: Boolean
        get() = imData?.isPreOrder ?: false

    override val userNewId: String
        get() = ImManager.getUserNewId()

    /** Set once the free-order tips have been shown on this page. */
    override var freeOrderFlag: Boolean? = null

    override val userParams: HashMap<String, String>
        get() = extraParams

    override val commonParams: HashMap<String, String>
        get() = trackParams

    /**
     * Only the image and voice messages kept in msgHashMap are searched.
     */
    override fun hasMessageType(type: Int): Boolean = msgHashMap.values.any { it.type == type }

    override fun setTimeCardConfigMinutes(timeCardConfigMinutes: Int) {
        this.timeCardConfigMinutes = timeCardConfigMinutes
    }

    override val driverName: String?
        get() = driverOrderDetail?.driverName

    /** The chat's other party, the id that incoming messages and a reopened chat are matched on. */
    override val chatTitle: String
        get() = oppositeUserId

    override fun submitModifyTime(newDate: String, modifySource: String, modifyType: Int, passengerCount: String) {
        confirmModify(newDate, modifySource, modifyType, passengerCount)
    }

    /** The same change as submitModifyTime, a time change (type 1) with the date and source as numbers. */
    override fun confirmModifyTime(newDate: Long, source: Int, cardId: String, paxJourneyId: String) {
        confirmModify(newDate.toString(), source.toString(), 1, null)
    }

    /**
     * Calls sucBack on success, and failBack with the message (empty when missing) and the code
     * otherwise.
     */
    override fun checkModifyJourney(
        req: VehicleCheckModifyJourneyRequest,
        failBack: ((String, Int) -> Unit)?,
        sucBack: (() -> Unit)?
    ) {
        coroutine.launch {
            val response = HitchImRepo.checkModifyJourney(req)
            if (response.isSuccess) sucBack?.invoke() else failBack?.invoke(response.msg ?: "", response.code)
        }
    }

    /** sucBack receives the answer and the request's modify source type. */
    override fun clickModifyJourneyButton(
        req: VehicleClickModifyJourneyButtonRequest,
        failBack: (String, Int) -> Unit,
        sucBack: (VehicleClickModifyJourneyButtonEntity, String) -> Unit
    ) {
        coroutine.launch {
            val response = HitchImRepo.clickModifyJourneyButton(req)
            if (response.isSuccess) {
                sucBack(response.data ?: VehicleClickModifyJourneyButtonEntity(), req.modifySourceType)
            } else {
                failBack(response.msg ?: "", response.code)
            }
        }
    }

    /**
     * Only passes the check result on to the view.
     */
    override fun modifyJourneyTime(
        entity: VehicleCheckModifyJourneyTimeEntity,
        newDate: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String
    ) {
        view.showModifyTimeResult(entity, newDate, source, cardId, paxJourneyId)
    }


    /**
     * Submits the agreed journey change (confirmModify's form: time as text, kind as text); a
     * refusal shows its message, a change made reads the order again.
     */
    fun modifyJourney(newDate: String, modifySource: String, modifyType: String, passengerCount: String?) {
        coroutine.launch {
            // The order guid is orderId (journeyGuid). Success reloads the order, and failure
            // shows the server message.
            val response = HitchImRepo.modifyJourney(VehicleModifyJourneyRequest().also {
                it.orderGuid = orderId
                it.newDate = newDate
                it.modifySourceType = modifySource
                it.modifyType = modifyType
                it.passengerCount = passengerCount
            })
            if (response.isSuccess) loadOrderInfo() else view.showError(response.msg)
        }
    }

    /** A passenger-count change (type 2) keeps the time. */
    override fun modifyPassengerCount(selectNum: Int, modifySourceType: String) =
        confirmModify("", modifySourceType, 2, selectNum.toString())

    override fun refreshOrder() = loadOrderInfo()

    override fun refreshChatList() = loadMessageList()

    override fun loadHistoryMessages() = loadHistory()

    override val chatRole: String
        get() = role.toString()

    /** The conversation's key as the IM store files it: business type and the other user. */
    override val sessionId: String
        get() = "${bizType}_$oppositeUserId"

    /**
     * The AI type travels as sendTextMessage's content argument.
     */
    override fun sendAIText(sendText: String, aiType: Int) = sendTextMessage(sendText, aiType)

    override fun sendTransfer(remark: String, money: Int, transferId: String) =
        sendTextMessageWithExtra(remark, money, transferId)

    /**
     * Every variant starts an IM call for the order id.
     */
    override fun startCall(isSender: Boolean, orderId: String, isVirtualCalls: Boolean) = startImCall(orderId)

    override fun stopTimer() = mHLDelayedAction.cancel()

    override fun onLoadError(error: String?) = view.showError(error)

    override fun updatePaxOrder(order: HitchImPaxOrderDetail) = onPaxOrderLoaded(order)

    /** The refuse button of an order card. */
    override fun addMessageItem(msg: ImMessage, listItemType: Int) = imRefuseOrder(msg, listItemType)

    /** Drops the message from the store and shows the list without it. */
    override fun deleteMessage(msg: ImMessage?) {
        msg?.msgId?.let { ImData.removeMessage(it) }
        loadMessageList()
    }

    override fun updateOrderInfo(driverPaxJourney: DriverPaxJourney?, passengerOrderDetail: PassengerOrderDetail?) =
        onOrderLoaded(driverPaxJourney, passengerOrderDetail)

    override val entrySource: Int
        get() = sourceType

    /** The order's virtual number, the one the chat's call button dials. */
    override fun getPhoneNumber(): String = paxOrderDetail?.virtualMobile ?: ""

    /** Whether the chat runs in the AI assistant style. */
    override val isAIAgentEnabled: Boolean
        get() = AIAgentStyleHelper.isAIAgentStyle()

    /** The page the chat was opened from, as the intent names it. */
    override val pageSource: Int
        get() = imData?.sourceType ?: 0

    /**
     * Returns orderState, so it may hold the card flag (1 or 2) or an order status, whichever was
     * written last.
     */
    override val orderStatus: Int
        get() = orderState

    override fun clearChatInput() = view.delEditText()

    override fun sendVoiceMessage(message: ImVoiceMessage) = sendVoiceMsg(message)

    override fun sendQuickCard(entity: VehicleImQuickCardEntity) = sendQuickCardMsg(entity)

    /** After the IM connection came back, whether this chat may send is asked again. */
    override fun onReconnect() = checkAllowSendMsg()

    /** An address picked on the POI page is sent as a location message. */
    override fun selectAddress(address: SearchHisInfo?) {
        address?.let { sendMapMessage(it) }
    }

    /**
     * Asks the server whether this chat may open, for the given business type (the allow-send
     * check): a chat that may send runs openImChatCallback, any other answer hands the check's
     * data on to callBak as JSON. isDriver tells the side asking, which the check reads from the
     * users it is given.
     */
    private fun returnData(isDriver: Boolean, businessType: Int, openImChatCallback: () -> Unit, callBak: (String) -> Unit) {
        coroutine.launch {
            val response = HitchImRepo.checkAllowSendMsg(businessType, oppositeUserId, ImManager.getCurrentUserId(),
                journeyGuid, imData?.sceneType ?: 1, this@HitchChatPresenterImpl)
            val data = response.data
            // Only allowSendMsg 1 opens the chat. A failed request or any other flag hands on the
            // data's JSON, or an empty string when no JSON can be made.
            if (response.isSuccess && data?.allowSendMsg == 1) openImChatCallback() else callBak(JsonWrapper.toJson(data) ?: "")
        }
    }

    /** A location about to be sent is tracked with the chat's parameters and the place's name. */
    internal fun sendAddressMsg(addr: SearchHisInfo) =
        HitchUbt.trackClickHash(HitchChatUbtLogValues.CLICK_SEND_ADDRESS, buildUbtParams().apply { put("address", addr.name ?: "") })

    /** The page's input bar is brought in line with whether the chat may send. */
    private fun updateInputPanel() = view.showInputBar()

    /** Reads the chat of the given order again: its order, then its stored messages. */
    override fun loadChatHistory(orderGuid: String) {
        loadOrderInfo(orderGuid)
        loadMessageList()
    }

    /** The driver agrees to the carpool invite of this chat, and maybe to later ones too. */
    override fun agreeCpRpInvite(activity: Activity, autoAgree: Boolean) {
        // A finishing activity sends nothing.
        if (activity.isFinishing) return
        answerCpRpInvite { it.agree = true; it.autoAgree = autoAgree }
    }

    /** The driver refuses the carpool invite of this chat, with the reason picked. */
    override fun rejectCpRpInvite(rejectReason: Int, content: String) =
        answerCpRpInvite { it.rejectReason = rejectReason; it.content = content }

    /**
     * fill runs after the order and target are set, so it adds the answer's own fields; the result
     * then goes through onCardAnswered.
     */
    private fun answerCpRpInvite(fill: (HitchImCpRpInviteAnswerRequest) -> Unit) {
        coroutine.launch {
            view.showLoading()
            val response = HitchImRepo.answerCpRpInvite(HitchImCpRpInviteAnswerRequest().also {
                it.orderGuid = orderId
                it.targetUserNewId = oppositeUserId
                fill(it)
            })
            view.hideLoading()
            onCardAnswered(response)
        }
    }

    /** A picture that failed to send is uploaded again if it has no address yet, then sent again. */
    override suspend fun resendImgMessage(entity: HitchChatItemEntity, message: ImMessage) {
        val activity = context as? HitchChatActivity ?: return
        // The row's index in the view list, -1 when it is no longer there.
        ResendImgMessageTask(activity, entity, message, view.messageList.indexOf(entity)).run()
    }

    /**
     * True only for an image whose upLoadStatus is 1. When the body is not cached, it is parsed
     * from the data on the IO dispatcher.
     */
    override suspend fun checkImageAvailable(item: HitchChatItemEntity): Boolean = withContext(Dispatchers.IO) {
        val image = item.messageBody as? ImImageMessage ?: JsonWrapper.fromJson(item.message?.data, ImImageMessage::class.java)
        image?.upLoadStatus == 1
    }

    /** The sent messages kept for hasMessageType are dropped, so the time card check starts afresh. */
    override fun clearHistory() = msgHashMap.clear()

    /** The journey card buttons of the chat page (its click types 2, 3, 4, 6, 7) go to the server as they are. */
    override fun cancelJourney(cardId: String?, paxJourneyId: String, reasonId: String, scene: String) =
        sendCardAction(cardId, paxJourneyId, 3, reasonId, scene)

    override fun confirmJourneyCard(cardId: String?, paxJourneyId: String) = sendCardAction(cardId, paxJourneyId, 4)

    override fun dismissCard(cardId: String?, paxJourneyId: String) = sendCardAction(cardId, paxJourneyId, 6)

    override fun recommendJourneyCard(cardId: String?, paxJourneyId: String) = sendCardAction(cardId, paxJourneyId, 2)

    override fun clickCard(cardId: String?, orderGuid: String?) = sendCardAction(cardId, orderGuid ?: "", 7)

    override fun passengerConfirmCpRp(item: HitchChatItemEntity, psgrIndex: Int) = answerCpRp(item, psgrIndex, true)

    override fun passengerRejectCpRp(item: HitchChatItemEntity, psgrIndex: Int) = answerCpRp(item, psgrIndex, false)

    /**
     * The message id is empty when the row has no message.
     */
    private fun answerCpRp(item: HitchChatItemEntity, psgrIndex: Int, confirm: Boolean) {
        coroutine.launch {
            val response = HitchImRepo.passengerConfirmCpRp(HitchImPassengerConfirmCpRpRequest().also {
                it.msgId = item.message?.msgId ?: ""
                it.orderGuid = orderId
                it.psgrIndex = psgrIndex
                it.confirm = confirm
            })
            onCardAnswered(response)
        }
    }

    /**
     * An empty card id goes out as an empty string, and reason and scene default to empty.
     */
    private fun sendCardAction(cardId: String?, paxJourneyId: String, actionType: Int, reasonId: String = "", scene: String = "") {
        coroutine.launch {
            val response = HitchImRepo.modifyItineraryCardAction(VehicleModifyItineraryCardActionRequest().also {
                it.cardId = cardId ?: ""
                it.paxJourneyGuid = paxJourneyId
                it.actionType = actionType
                it.reasonId = reasonId
                it.scene = scene
            })
            onCardAnswered(response)
        }
    }

    /** A card answer the server took reads the order and the list again; a refusal shows its message. */
    private fun onCardAnswered(response: HiResponse<*>) {
        if (response.isSuccess) {
            loadOrderInfo()
            loadMessageList()
        } else {
            view.showError(response.msg)
        }
    }

    /**
     * Asks the AI assistant for replies to the other side's last text and hands the states on to the
     * listeners: connected, then the replies or a failed connection. With no message it only closes.
     */
    override suspend fun handleImMessage(message: ImMessage?) {
        val listeners = aiStateListeners.toList()
        if (message == null) {
            listeners.forEach { it.onAiStateUpdate(AISSEState.CLOSED, null, null, null, false) }
            return
        }
        listeners.forEach { it.onAiStateUpdate(AISSEState.CONNECTED, null, null, message.msgId, false) }
        val response = HitchImRepo.getAiReply(HitchImAiReplyRequest().also {
            it.orderGuid = orderId
            it.targetUserNewId = oppositeUserId
            it.msgId = message.msgId ?: ""
            it.content = message.data ?: ""
        })
        // Only a success gives COMPLETED. Both outcomes hand on the answer's data as a list, or
        // null when the answer has none.
        val state = if (response.isSuccess) AISSEState.COMPLETED else AISSEState.CONNECT_FAILED
        listeners.forEach { it.onAiStateUpdate(state, HitchImAIDataType.REPLY, response.data?.toList(), message.msgId, true) }
    }

    /** A tap on a row's avatar opens that side's profile, by the row's type. */
    override fun sendQuickMsg(sendType: Int) = setChatType(sendType)

    /** Neither is given by the chat's intent: the order page opens on its default tab and products. */
    override val productCenterTabType: Int? = null
    override val productCodes: ArrayList<Int>? = null

    /** The dialog the chat opens by itself on entry, by its name, when the intent asks for one. */
    override val tagText: String?
        get() = ChatConst.AutoShowDialogType.values().firstOrNull { it.value == imData?.autoShowDialogType }?.name

    /** The entry dialog stands in for the AI assistant's first prompt. */
    override val isVirtualCallEnabled: Boolean
        get() = tagText != null

    /** Journey changes made here are the driver's (the driver-side source types). */
    override val isModifyingJourney: Boolean
        get() = isDriver()

    /** Whether the server lets this chat send (allowSendMsg 1). */
    override val isSendingEnabled: Boolean
        get() = callMode == 1

    /** A driver may agree a journey change beforehand only in a chat that may send. */
    override val isPreAgreeEnabled: Boolean
        get() = isSendingEnabled

    /** The AI assistant starts only once both sides are in the chat (the check's channel state). */
    override val isJourneyModifiable: Boolean
        get() = inChat

}
