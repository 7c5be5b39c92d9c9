/*
 * Declares the contract between the chat screen and its presenter. The presenter exposes order,
 * user and switch state as read-only properties and takes commands for messages, journey and
 * carpool cards, calls and paging. The nested View is what the presenter drives to show lists,
 * dialogs, input state and order details. checkModifyJourney, clickModifyJourneyButton and
 * queryQuickCardStatus report back through callbacks rather than return values. resendImgMessage,
 * handleImMessage and checkImageAvailable are suspend functions, so they must be called from a
 * coroutine.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.chat.AIStateListener
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleCheckModifyJourneyTimeEntity
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * Extending BasePresenter means every implementation also has to satisfy that interface's members.
 */
interface HitchChatPresenter : BasePresenter {
    val isPassengerOrder: Boolean
    fun releaseResources()
    fun initView()
    /**
     * orderGuid is nullable, while orderId and paxOrderId are non-null Strings, so only orderGuid
     * needs a null check.
     */
    val orderGuid: String?
    val orderId: String
    val paxOrderId: String
    /**
     * The property may be null, but updatePaxOrder only accepts a non-null detail.
     */
    val paxOrderDetail: HitchImPaxOrderDetail?
    val isPreRecognition: Boolean
    val userNewId: String
    val bizType: Int
    val businessType: Int
    /**
     * Because this is a nullable Boolean, callers have to handle null as well as true and false.
     */
    val freeOrderFlag: Boolean?
    val userParams: HashMap<String, String>
    /**
     * These maps are typed as HashMap rather than Map, so the type lets callers change the
     * contents.
     */
    val commonParams: HashMap<String, String>
    val extraParams: HashMap<String, String>
    fun hasMessageType(type: Int): Boolean
    fun setTimeCardConfigMinutes(timeCardConfigMinutes: Int)

    val driverName: String?
    fun confirmModifyTime(
        newDate: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String
    )

    fun submitModifyTime(
        newDate: String,
        modifySource: String,
        modifyType: Int,
        passengerCount: String
    )

    /**
     * Both callbacks are nullable, so a caller can pass null for either one; failBack receives a
     * String and an Int.
     */
    fun checkModifyJourney(
        req: VehicleCheckModifyJourneyRequest,
        failBack: ((String, Int) -> Unit)?,
        sucBack: (()->Unit)?
    )

    /**
     * Unlike checkModifyJourney, both callbacks here are required. On success the caller gets the
     * entity together with a String.
     */
    fun clickModifyJourneyButton(
        req: VehicleClickModifyJourneyButtonRequest,
        failBack: (String, Int) -> Unit,
        sucBack: (VehicleClickModifyJourneyButtonEntity, String) -> Unit
    )

    /**
     * The arguments match View.showModifyTimeResult one for one.
     */
    fun modifyJourneyTime(
        entity: VehicleCheckModifyJourneyTimeEntity,
        newDate: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String
    )

    fun clickCard(cardId: String?, orderGuid: String?)

    /**
     * Across these card actions, cardId may be null but paxJourneyId may not.
     */
    fun confirmJourneyCard(cardId: String?, paxJourneyId: String)

    fun dismissCard(cardId: String?, paxJourneyId: String)

    fun recommendJourneyCard(cardId: String?, paxJourneyId: String)

    /** Reads the chat of the given order again. */
    fun loadChatHistory(orderGuid: String)

    /** The answer to a carpool invite card: agreed (autoAgree for later ones too) or refused with a reason. */
    fun agreeCpRpInvite(activity: Activity, autoAgree: Boolean)
    fun rejectCpRpInvite(rejectReason: Int, content: String)

    /** Uploads a failed picture again if needed, then sends it again. */
    suspend fun resendImgMessage(entity: HitchChatItemEntity, message: ImMessage)

    /** The passenger's yes or no to a carpool confirm card, for the passenger the card names. */
    fun passengerConfirmCpRp(item: HitchChatItemEntity, psgrIndex: Int)
    fun passengerRejectCpRp(item: HitchChatItemEntity, psgrIndex: Int)

    /**
     * reasonId and scene are passed as Strings, unlike the Int rejectReason in rejectCpRpInvite.
     */
    fun cancelJourney(cardId: String?, paxJourneyId: String, reasonId: String, scene: String)
    fun clearHistory()

    /**
     * The result arrives as an Int state in the callback rather than as a return value.
     */
    fun queryQuickCardStatus(entity: VehicleImQuickCardEntity, callback: (state: Int) -> Unit)

    fun stopTimer()
    fun refreshChatList()
    fun loadHistoryMessages()
    fun refreshOrder()
    fun onLoadError(error: String?)
    fun loadOrderInfo(orderGuid: String)
    fun updatePaxOrder(order: HitchImPaxOrderDetail)

    val chatTitle: String
    val chatRole: String
    val sessionId: String

    fun addMessageItem(msg: ImMessage, listItemType: Int)
    /**
     * Accepts a null message and must be called from a coroutine.
     */
    suspend fun handleImMessage(message: ImMessage?)
    fun deleteMessage(msg: ImMessage?) //删除消息
    fun updateItem(entity: HitchChatItemEntity?)
    fun updateOrderInfo(
        driverPaxJourney: DriverPaxJourney?,
        passengerOrderDetail: PassengerOrderDetail?
    )

    /**
     * modifySourceType is the same String type that View.showModifyPassengerCount receives.
     */
    fun modifyPassengerCount(selectNum: Int, modifySourceType: String)
    val trackParams: HashMap<String, String>
    val reportParams: HashMap<String, String>
    val entrySource: Int
    val orderStatus: Int
    val unreadCount: Int
    val driverOrderId: String?
    val pageIndex: Int
    val currentTip: String?
    val statusCode: Int
    /**
     * Accepts null, unlike sendVoiceMsg and sendQuickCardMsg, which require their argument.
     */
    fun reSendMessage(rebuild: ImMessage?)
    /** Whether the image of a row that failed to send was uploaded after all, as the voice rows check. */
    suspend fun checkImageAvailable(item: HitchChatItemEntity): Boolean
    fun refreshChat()
    fun sendVoiceMsg(message: ImVoiceMessage)
    fun sendQuickCardMsg(entity: VehicleImQuickCardEntity)
    fun updateSendStatus(sendStatus: Boolean, orderId: String)
    fun sendTextNotice(subItem: String)
    fun loadHistory()
    /**
     * May return null, whereas getUbtParams always returns a non-null map.
     */
    fun getClickParams(): HashMap<String, String>?
    /** The chat's tracking parameters (source, role, journey, other user, order status) as they stand now. */
    fun getUbtParams(): HashMap<String, String>
    fun onBackPressed()
    fun isDriver(): Boolean
    /** The number that reaches the other side of the chat. */
    fun getPhoneNumber(): String
    val messageCount: Int
    val pageSource: Int
    val hitchPercent: Double
    val productCenterTabType: Int?
    val productCodes: ArrayList<Int>?
    val tagText: String?

    val isModifyingJourney: Boolean
    val isVirtualCallEnabled: Boolean

    val isSendingEnabled: Boolean
    val isAIAgentEnabled: Boolean
    val isPreAgreeEnabled: Boolean
    val isJourneyModifiable: Boolean
    fun clearChatInput()
    fun sendVoiceMessage(message: ImVoiceMessage)
    /**
     * In Kotlin an override cannot restate a default value, so the defaults declared here apply to
     * every call made through this interface. sendImgMsg returns a String.
     */
    fun sendImgMsg(message: ImImageMessage, msgId: String = ""): String
    /**
     * quickMsgType defaults to 0 for calls through this interface.
     */
    fun sendTextMessage(sendText: String, quickMsgType: Int = 0)
    fun sendAIText(sendText: String, aiType: Int)
    fun sendQuickCard(entity: VehicleImQuickCardEntity)
    /**
     * This overload takes a prepared message, while sendTimeCard() below takes no argument.
     */
    fun sendTimeCard(msg: HitchImTimeCardMessage)
    /** Opens the time card picker for the passenger order. */
    fun sendTimeCard()
    /** Reads the quick-reply templates again. */
    fun getQuickList()

    fun sendTransfer(remark: String, money: Int, transferId: String)
    /**
     * type defaults to 0 when left out.
     */
    fun sendNotice(type: Int = 0)
    /**
     * The caller supplies orderId and the virtual-call choice itself rather than relying on the
     * presenter's own orderId or isVirtualCallEnabled.
     */
    fun startCall(isSender: Boolean, orderId: String, isVirtualCalls: Boolean)
    fun onReconnect()
    fun setIntentData(intent: Intent)
    fun sendQuickMsg(sendType: Int)

    /**
     * Pairs with removeAIStateListener, which takes the same listener instance.
     */
    fun addAIStateListener(listener: AIStateListener)
    fun removeAIStateListener(listener: AIStateListener)
    fun selectAddress(address: SearchHisInfo?)
    /**
     * item is a LinkItem nested inside the RiskTipItem type, and msgId is passed alongside as a
     * plain String.
     */
    fun handleRiskTipItem(
        riskItem: HitchImMessageData.RiskTipItem,
        msgId: String,
        item: HitchImMessageData.RiskTipItem.LinkItem
    )

    /**
     * Extending ErrorMessageView, LoadingView and MessageView means a View also has to implement
     * their members.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {
        // Exposed as a read-only List; rows are changed through showMessageList, appendMessage,
        // addChatItems and removeMessage.
        val messageList: List<HitchChatItemEntity>
        fun updateOrderState(
            orderStatus: Int,
            businessType: Int,
            driverPaxJourney: DriverPaxJourney?,
            passengerOrderDetail: PassengerOrderDetail?
        )

        fun showJourneyTime(paxJourneyId: String, time: String)
        fun updateImStatus(imStatusEntity: HitchImStatusEntity)
        fun updateDriverOwnerStatus(driverOwnerStatus: Int?)
        fun showPreOrderVoiceCall(enable: Boolean)
        fun delEditText()

        /** The check that the chat may open refused it; json is the check's answer. */
        fun handleImCheckJson(json: String)
        fun clearChatList()
        /** Has the shown list read afresh from the stored messages, keeping the rows that stay. */
        fun getClearChatList()
        fun setClickableForCallButton(clickable: Boolean)
        fun showCallButton(show: Boolean)
        fun showInputHint(hint: String)
        fun updateIntentRecognition(
            hitPaxIntentPreRecognition: Boolean,
            aiAgentEnabled: Boolean,
            allowSendMsg: Boolean,
            loadOrInfoSuccess: Boolean
        )

        fun showMessageList(messages: List<HitchChatItemEntity>)
        fun updatePaxImStatus(imStatusEntity: HitchImStatusEntity)
        fun updatePaxOrder(order: HitchImPaxOrderDetail, hasPreOrder: Boolean)
        // Only enable and errMsg are required; isConnecting and showQuickReply default to false.
        fun onAllowSendMsg(
            enable: Boolean,
            errMsg: String,
            isConnecting: Boolean = false,
            showQuickReply: Boolean = false
        )

        fun updateDriverStatus(driverOwnerStatus: Int?)
        fun showErrorCode(code: Int, errorMsg: String)
        fun showAiList(list: ArrayList<HitchImTempEntity>, aiList: ArrayList<String>)
        fun showEmptyView()
        fun setTempList(list: ArrayList<HitchImTempEntity>)
        fun callPhone(phone: String)
        fun finishRefresh()

        fun showInputBar()
        fun hideInputBar()
        fun hideNoticeBar()
        fun showModifyItinerary(
            data: VehicleImModifyItineraryTimeEntity,
            modifyType: String,
            cardId: String
        )

        fun showTitle(title: String)
        fun initOrderCard(info: OrderExtendInfo)
        fun setRecordShown(showed: Boolean)
        fun hideKeyboard()
        fun removeMessage(msg: ImMessage)
        fun setInputEnabled(enable: Boolean)
        // isMessageDataUpdate defaults to false when left out.
        fun refreshListImItem(im: ImMessage, isMessageDataUpdate: Boolean = false)
        fun showModifyTimeResult(
            entity: VehicleCheckModifyJourneyTimeEntity, newDate: Long, source: Int, cardId: String,
            paxJourneyId: String
        )

        // showClose and confirmText are required. confirmClick is nullable but has no default, so
        // callers must pass it even when it is null. The three texts and discountScene default to
        // empty.
        fun showPreModifyJourneyDialog(
            showClose: Boolean,
            title: String = "",
            highlightText: String = "",
            content: String = "",
            confirmText: String,
            confirmClick: (() -> Unit)?,
            discountScene: String = ""
        )

        fun showModifyPassengerCount(paxNum: Int, modifySourceType: String)
        fun appendMessage(message: HitchChatItemEntity)
        fun scrollToBottom()
        fun updateMessage(msg: ImMessage)
        // paySceneId and both callbacks default to null, so doPay(data) on its own is a valid
        // call.
        fun doPay(data: PrePaymentOrderInfo, paySceneId: String? = null, paySuc: (() -> Unit)? = null, payFail: (() -> Unit)? = null)
        fun showPassengerOrder(passengerOrderDetail: PassengerOrderDetail, entrySource: Int)
        fun showFreeOrderTip(freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo?)
        fun showRewardDialog(dialogData: DriverRewardDialogData)
        fun hideRewardDialog()
        fun showRewardSuccess(dialogData: DriverRewardDialogData)
        fun updateExtraInfo(data: HashMap<String, Any>)
        // oppositeUserId is a non-null String, and role is an Int rather than a Boolean like
        // isDriver().
        val oppositeUserId: String
        val role: Int
        // orderMessage is nullable, so readers must handle it being absent.
        val orderMessage: ImOrderMessage?
        fun showImCancelTxt(text: String)
        fun setPending(pending: Boolean)
        fun hideBadWordDialog()
        fun addChatItems(items: List<HitchChatItemEntity>)
    }
}
