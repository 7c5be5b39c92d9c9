package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.model.api.HitchIMDegradeRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.event.EcoPaxOrderTcpEvent
import com.cytavel.hitch.event.HitchPassengerFreeOrderTcpEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for the hitch chat screen. It subscribes to the event bus in onCreate and, in
 * onDestroy, unsubscribes and removes itself as an IM message listener.
 */
class HitchChatPresenterImpl(
    context: Context,
    private var view: HitchChatPresenter.View,
) : AbstractMustLoginPresenter(context, view), HitchChatPresenter, HitchImMessageListener {

    companion object {
        const val ROLE_DRIVER = 1
        const val ROLE_DRIVER2 = 2
        const val CARD_TYPE = 203
        const val CODE_203 = 203
        const val CODE_211 = 211
        const val CODE_218 = 218
        const val CODE_CONVERSATION_MISSING = 216
        const val CODE_CALL_LIMIT = 217
        const val CODE_INVITE_EXPIRED = 219
        const val CODE_MESSAGE_REJECTED = 221
        const val ERROR_CODE_PAUSED = 222
        const val CODE_402 = 402
        const val CODE_230 = 230
        const val CALL_STATUS_BUSY = 231
        const val CODE_ORDER_CLOSED = 215
        const val MAX_RETRY_COUNT = 5
    }

    private var allowSendMsg: Boolean = false
    private var isChatEnabled: Boolean = false
    private var oppositeUserId: String = ""
    private var errorTip: String = ""
    private var identityRole: Int = 0
    private var userIdentifier: HitchImUserIdentifierEntity? = null
    private var journeyGuid2: String = ""
    private var initialized: Boolean = false
    private var driverOrderGuid: String = ""
    private var avatarIndex: Int = 0
    private var imStatus: HitchImStatusEntity? = null
    private var role: Int = 0
    private var bizType: Int = 0
    private var lastMessageType: Int = 0
    private var voiceCall: HitchPreOrderVoiceCall? = null
    private var businessType: Int = 0

    // When IM is degraded, loads the order detail and updates the order status shown in the chat.
    override fun getIMDegrade() {
        coroutine.launch {
            var getIMDegradeResponse = HitchImRepo.getIMDegrade(HitchIMDegradeRequest())
            if (getIMDegradeResponse.isSuccess && getIMDegradeResponse.data?.degrade == true) {
                // Any role other than ROLE_DRIVER2 loads the passenger order, and only when a
                // journey guid exists. Otherwise nothing is shown.
                if (roleOf() != ROLE_DRIVER2) {
                    if (getJourneyGuid().isNotEmpty()) {
                        var getPaxOrderDetailResponse =
                            HitchPassengerRepo.getPassengerOrderDetail(getJourneyGuid())
                        var result = getPaxOrderDetailResponse.data
                        if (getPaxOrderDetailResponse.isSuccess && result != null) {
                            setOrderStateValue(result.status)
                            onPaxOrderLoaded(result.toPaxOrderDetail())
                            getOrderStatusView().updateOrderStatus(result.status, roleOf(), null, result)
                        }
                    }
                } else if (getSenderGuid().isEmpty() || getJourneyGuid().isEmpty()) {
                    // With the sender or journey guid missing, status 10 is shown with no order
                    // detail.
                    getOrderStatusView().updateOrderStatus(10, roleOf(), null, null)
                } else {
                    var getDriverOrderDetailResponse =
                        HitchDriverRepo.driverOrderDetail(getSenderGuid(), getJourneyGuid())
                    var result = getDriverOrderDetailResponse.data
                    if (getDriverOrderDetailResponse.isSuccess && result != null) {
                        onDriverOrderLoaded(result)
                        // Only the passenger journey matching this chat's journey guid is used. If
                        // the driver order has none, the status view is left unchanged.
                        var driverJourney = result.paxJourneys.find {
                            it.passengerJourneyGuid == getJourneyGuid()
                        }

                        if (driverJourney != null) {
                            onOrderChange(driverJourney)
                            setOrderStateValue(driverJourney.orderStatus)
                            getOrderStatusView().updateOrderStatus(driverJourney.orderStatus,
                                roleOf(),
                                driverJourney,
                                null)
                        }
                    }
                }
            }
        }
    }

    override fun refreshOrderStatus() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE_TRANSFER,
                getTrackParams())
        // This is a hard cast and throws if the presenter was built with a non-Activity context.
        // The sponsor-blame handler below uses a safe cast instead.
        var activity = context as Activity
        var transferData = TransferData()
        transferData.targetAvatarIndex = avatarIndex
        transferData.targetName = errorTip
        transferData.role = role
        transferData.selfName = HitchImManager.buildChatUserInfo(context, role, userIdentifier)
                .nickname
        // ROLE_DRIVER2 transfers the driver order guid. Every other role transfers the passenger
        // journey guid.
        transferData.orderGuid = if (role == ROLE_DRIVER2) driverOrderGuid else journeyGuid2
        transferData.bizType = getStatusCode()
        transferData.targetUserId = oppositeUserId
        HitchImTransferAccountActivity.start(activity, transferData)
    }

    override fun checkRiskTip() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE, getTrackParams())
    }

    override fun onConversationDeleted(targetUserGuid: String) {
        super<HitchImMessageListener>.onConversationDeleted(targetUserGuid)
    }

    override fun onCreate() {
        super.onCreate()
        register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        voiceCall?.let {
            it.clearListener()
        }
        delayedAction.cancel()
        // Failures are swallowed here so that unregistering from the event bus and removing the IM
        // listener below still run.
        try {
            ImData.getContact(bizType).clearUnread(oppositeUserId)
        } catch (exception: Exception) {
        }
        unregister(this)
        ImManager.removeMessageListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(paxOrderTcpEvent: EcoPaxOrderTcpEvent) {
        // All three order TCP events reload the IM order info in a coroutine and dismiss the
        // loading dialog once loadImOrderInfo returns.
        coroutine.launch {
            loadImOrderInfo()
            dismissLoadingDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(freeOrderTcpEvent: HitchPassengerFreeOrderTcpEvent) {
        if (role == 1 && freeOrderTcpEvent.getOrderGuid() == journeyGuid2) {
            // The delay is given in seconds and falls back to 2 when the tips info or its callback
            // delay is null. For example, 3 gives 3000 ms. It runs only for role 1 and only when
            // the event's order matches journeyGuid2.
            getFreeOrderHandler().postDelayed({ resumeIfIdle() }, ((freeOrderTcpEvent.getFreeOrderTipsInfo()?.getCallbackDelayTime()
                    ?: 2)) * 1000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(driverOrderTcpEvent: OrderDriverTcpEvent) {
        coroutine.launch {
            loadImOrderInfo()
            dismissLoadingDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(order: OrderPassengerTcpEvent) {
        coroutine.launch {
            loadImOrderInfo()
            dismissLoadingDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tcpEvent: OrderSponsorBlameTcpEvent) {
        // Dialogs already showing are closed before the pushed blame is handled, so only the new
        // one remains.
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        (context as? Activity)?.also {
            HitchSponsorBlameDialogManager.handlePushBlame(it,
                tcpEvent.getBlamePushInfo(),
                3)
        }
    }

    override fun onMessageCountChanged() {
        super<HitchImMessageListener>.onMessageCountChanged()
    }

    override fun onPause() {
        super.onPause()
        isChatEnabled = true
    }

    override fun onReceived(imMessageEntity: ImMessage) {
        // isChatEnabled is false between onResume and onPause, so this branch runs only while the
        // chat is in the foreground. Messages of type 7 or 13, and the user's own messages, just
        // clear the contact's unread count. Any other message goes through markMessagesRead.
        if (!isChatEnabled) {
            if (imMessageEntity.type == 7 || imMessageEntity.fromUserGuid == ImManager.getCurrentUserGuid() || imMessageEntity.type == 13) {
                ImData.getContact(bizType).clearUnread(oppositeUserId)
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
        // Dismisses the loading dialog once per presenter, and only for role 1, on the first
        // message the opposite user sends to the current user whose type is not 7.
        if (!initialized && role == 1 && imMessageEntity.fromUserGuid == oppositeUserId && imMessageEntity.toUserGuid == ImManager.getCurrentUserGuid() && 7 != imMessageEntity.type) {
            initialized = true
            dismissLoadingDialog()
        }
        Logger.d("imchat", " message  " + imMessageEntity.data)
        handleIncomingMessage(imMessageEntity)
        handleMessage(imMessageEntity)
        setLoading()
        // Every received message except type 18 makes the view call getClearChatList.
        if (imMessageEntity.type != 18) {
            view.getClearChatList()
        }
        // The voice call is refreshed on every received message, whatever its type or sender.
        voiceCall?.notifyPreOrderCall(oppositeUserId, identityRole, role, bizType)
    }

    override fun onResume() {
        super.onResume()
        isChatEnabled = false
        // Returning to the foreground marks pending messages as read, because messages that
        // arrived while paused skipped the read handling in onReceived.
        markMessagesRead()
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(context)
    }

    override fun onStop() {
        super.onStop()
        try {
            ImData.getContact(bizType).clearUnread(oppositeUserId)
        } catch (exception: Exception) {
            Logger.d(exception.message)
        }
        // Drops any resumeIfIdle still pending from a free-order event, so it cannot fire after
        // the page has stopped.
        getFreeOrderHandler().removeCallbacksAndMessages(null)
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_IM_CHAT_OUT,
                getReportParams())
    }

    override fun requestLocationPermission() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_MORE_LOCATION,
                getTrackParams())
    }

    override fun getTrackParams(): HashMap<String, String> {
        return hashMapOf(kotlin.Pair("im_source", getStatusCode2()), kotlin.Pair("im_role", role.toString()), kotlin.Pair("pax_journey_guid", journeyGuid2), kotlin.Pair("opposite_user_new_id", oppositeUserId), kotlin.Pair("pax_order_status", identityRole.toString()))
    }

    override fun getReportParams(): HashMap<String, String> {
        return hashMapOf(kotlin.Pair("business_type", businessType.toString()), kotlin.Pair("role", role.toString()), kotlin.Pair("im_source", getStatusCode2()), kotlin.Pair("peer_state", imStatus?.statusText ?: ""), kotlin.Pair("pax_journey_guid", journeyGuid2), kotlin.Pair("opposite_user_new_id", oppositeUserId), kotlin.Pair("pax_order_status", identityRole.toString()))
    }
}
