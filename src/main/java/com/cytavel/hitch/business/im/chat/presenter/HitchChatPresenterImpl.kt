package com.cytavel.hitch.business.im.chat.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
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
import com.cytavel.hitch.utils.HLDelayedAction
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchChatPresenterImpl(context: Context, view: HitchChatPresenter.View) :
    AbstractMustLoginPresenter(context, view as ErrorMessageView),
    HitchImMessageListener, HitchChatPresenter {

    companion object {
        const val CALL_PHONE_TYPE = 5
        const val STATE_OPEN = 4
        const val MAX_RETRY_COUNT = 5
        const val ROLE_DRIVER = 1
        const val ROLE_PASSENGER = 2

        const val CALL_STATUS_BUSY = 231
        /**
         * CODE_203 and CARD_TYPE share the value 203.
         */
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
        const val STATE_SENDING = 1
        const val TYPE_ORDER = 2

        /**
         * This role numbering differs from ROLE_DRIVER and ROLE_PASSENGER above. Here 1 is the
         * passenger and 2 is a driver.
         */
        const val ROLE_PAX = 1
        const val ROLE_DRIVER2 = 2
        const val ROLE_DRIVER3 = 3
        const val ROLE_AGENT = 4
    }

    private var retryCount = 0
    private var chatMode = 0
    private var loadMessageJob: Job? = null
    private var orderInfoLoaded = false
    private var orderMessage: ImOrderMessage? = null
    private var sourceType = 0
    private var virtualMobile: HitchImVirtualMobileEntity? = null
    private var userIdentifierType = 0
    private var isChatEnabled: Boolean = false
    private var hitchImData: HitchImDataEntity? = null
    private var hitchImPaxOrderDetail: HitchImPaxOrderDetail? = null
    private var carpoolOrderDetail: DriverOrderDetail? = null
    private var carpoolDriverPaxJourney: DriverPaxJourney? = null
    private var lastMessageType = 0
    private var unreadCount = 0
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

    private var view: HitchChatPresenter.View = view
    private var oppositeUserId: String = ""
    private var nickName: String = ""
    private var bizUserId: String = ""
    private var orderGuid: String = ""
    private var role = 1
    private var snatchUserType = 1
    private var avatarIndex = -1
    private var journeyGuid: String = ""
    private var conversationGuid: String = ""
    private var journeyType = 1

    private val msgHashMap: HashMap<String, ImMessage> by lazy {
        return@lazy HashMap<String, ImMessage>()
    }

    private val mReceiptMessageData: String by lazy { "" }

    private val freeOrderHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var viewInitialized = false

    init {
        // Registered at construction, so IM messages can reach this presenter before the view is
        // initialised.
        ImManager.addImMessageListener(this)
        viewInitialized = false
    }

    private val mHLDelayedAction: HLDelayedAction by lazy {
        HLDelayedAction(1000L) { checkChatState() }
    }

    private fun resumeIfIdle() {
        // Free order tips are loaded only while chat is disabled.
        if (!isChatEnabled) {
            loadFreeOrderTips()
        }
    }

    /**
     * 将来源类型转换为接口所需的取值，未知类型为 "-1"
     */
    private fun getSourceTypeParam(): String {
        // Codes 1 and 2 swap and the rest shift down by one. For example, sourceType 1 gives "2",
        // 3 gives "0" and 5 gives "4".
        return when (sourceType) {
            1 -> "2"
            2 -> "1"
            3 -> "0"
            4 -> "3"
            5 -> "4"
            else -> "-1"
        }
    }

    private fun getImUserIdentifier() {
        // Journey type 6 never requests an identifier. A result is kept only on success, so a
        // failed request leaves it null and the next call asks again.
        if (journeyType == 6) {
            return
        }
        if (imUserIdentifier != null) {
            return
        }
        coroutine.launch {
            val request = HitchImUserIdentifierRequest()
            request.journeyType = journeyType
            request.senderUserNewId = ImManager.getCurrentUserNewId()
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
        // With no opposite user there is nothing to look up, so the locally held nickname is shown
        // without a request.
        if (oppositeUserId.isEmpty()) {
            view.showNickname(nickName)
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
                // Null fields in the response keep the current nickname and avatar index.
                nickName = chatNickname?.nickname ?: nickName
                avatarIndex = chatNickname?.avatarIndex ?: avatarIndex
            }
            // Shown even when the request fails, so the view still gets the previous nickname.
            // chatNickname stays null and a later call retries.
            view.showNickname(nickName)
        }
    }

    /**
     * 根据会话模式和 IM 连接状态决定是否允许发送消息
     */
    private fun checkChatState() {
        if (chatMode == 1) {
            if (!TextUtils.isEmpty(orderGuid) && !TextUtils.isEmpty(oppositeUserId)) {
                val connectState = ImManager.getConnectState()
                // Connect states 0 and 1 allow sending. State 3 shows the second tip and any other
                // state shows the first, both with sending disabled.
                if (connectState != 0 && connectState != 1) {
                    if (connectState != 3) {
                        view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip1))
                    } else {
                        view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip2))
                    }
                } else {
                    view.onAllowSendMsg(true, "", showOrderInfo = !orderInfoLoaded)
                    // Order info is requested only until it has loaded once, and never when
                    // sourceType is 3. Until then the view is asked to show the order info area.
                    if (!orderInfoLoaded && orderGuid.isNotEmpty() && sourceType != 3) {
                        loadOrderInfo()
                    }
                    loadMessageList()
                }
            } else {
                view.onAllowSendMsg(false, getString(R.string.hitch_im_can_not_connect_server))
                // -1 is logged as the status when the order guid or opposite user id is empty,
                // since no connect state was read.
                trackCheckChatUnEnable(-1, orderGuid, oppositeUserId, chatMode)
            }
        } else {
            // Outside chat mode 1 the message keyed "203" is removed before input is disabled.
            removeMessage("203")
            view.onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip))
        }
        // Runs on every branch, so the input panel always follows the last onAllowSendMsg call.
        updateInputPanel()
    }
}
