package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchImMessageListener,
    HitchChatPresenter {

    companion object {

        const val ROLE_PASSENGER = 2

        const val ROLE_AGENT = 5

        const val CARD_TYPE = 203

        const val CALL_PHONE_TYPE = 5

        const val CALL_STATUS_BUSY = 231

        const val CODE_203 = 203

        const val ERROR_CODE_RETRY = 209

        const val CODE_211 = 211

        const val CODE_ORDER_CLOSED = 215

        const val CODE_402 = 402

        const val CODE_218 = 218

        const val CODE_MESSAGE_REJECTED = 221

        const val STATE_OPEN = 4
    }

    private var avatarIndex = 0
    private var allowSendMsg = false
    private var virtualMobileEntity: HitchImVirtualMobileEntity? = null
    private var paxOrderDetail: HitchImPaxOrderDetail? = null
    private var identityRole = 0
    private var oppositeUserId = ""
    private var errorTip = ""
    private var avatar = ""
    private var role = 0
    private var journeyGuid2 = ""

    override fun onChatItemClick(chatItemEntity: HitchChatItemEntity?) {
        // A body already parsed on an earlier click is reused, so the JSON in message.data is only
        // read once per item.
        var body: HitchImTransferMessage? = chatItemEntity?.messageBody as? HitchImTransferMessage
        if (body == null) {
            body = JsonWrapper.fromJson(chatItemEntity?.message?.data, HitchImTransferMessage::class.java)
            if (body != null) {
                // Cache the parsed body on the item so later clicks skip parsing. A parse that
                // returns null leaves it unset, and the click does nothing.
                chatItemEntity?.messageBody = body
            }
        }
        body?.let {
            HitchTransferDetailActivity.start(context, it.transferId)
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

    override fun handleComplain(riskItem: HitchImMessageData.RiskTipItem, msgId: String) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_IM_CHAT_TIPS_COMPLAIN,
            buildTipsUbtParams().apply {
                put("im_tips_rule", riskItem.configId)
                put("im_tips_copywriting", riskItem.tipsContent)
                put("msg_id", msgId)
            }
        )

        // Only identity role 10, or a chat that allows sending, reaches the complaint dialog.
        // Everyone else is sent to the insurance H5 page instead: variant 4 when role is 1,
        // variant 5 otherwise.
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
            // Returning here keeps the complaint float from being exposed or shown after the H5
            // page opens.
            return
        }
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_IM_CHAT_COMPLAIN_FLOAT,
            "im_complain_source" to "0",
            "im_role" to role.toString(),
            "pax_journey_guid" to journeyGuid2,
            "opposite_user_new_id" to oppositeUserId,
            "pax_order_status" to paxOrderDetail?.status.toString(),
            "msg_id" to msgId
        )
        // The context must be an Activity here, or this cast throws.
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

            // Loading is shown before the coroutine starts, so it covers the whole submission.
            view.showLoading()
            coroutine.launch {
                submitComplaint(it)
            }
        }
    }

    /**
     * This must be assigned before any handler runs, because every path that updates the UI reads
     * it.
     */
    lateinit var view: HitchChatPresenter.View

    override fun onOrderLoaded(journey: DriverPaxJourney?, order: PassengerOrderDetail?) {
        // Passengers dial from the journey, and everyone else dials from the order. A null source
        // ends the call attempt silently.
        if (role == ROLE_PASSENGER) {
            journey ?: return
            // With no virtual number yet, one is requested and nothing is dialled on this pass.
            // Type 2 is passed with a passenger journey guid, and type 1 with an order guid.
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


    override fun sendCallPhoneMsg(msg: HitchCallPhoneMessage) {
        val data = JsonUtils.toJson(msg)
        val callPhoneMsg = buildMessage(data, CALL_PHONE_TYPE)
        dispatchMessage(callPhoneMsg, 0)
    }

    override fun sendVoiceMsg(message: ImVoiceMessage) {
        // Status 0 adds a local placeholder and keys it by file name. Status 1 finds that
        // placeholder, stores the final data and sends it. Status 2 only updates and refreshes the
        // stored copy without sending.
        when (message.upLoadStatus) {
            0 -> {
                val data = JsonUtils.toJson(message)
                val imMsg = buildMessage(data, 13)
                ImData.saveMessage(imMsg)
                ImData.bindSenderInfo(imMsg, errorTip, avatar, avatarIndex)
                val chatItem = HitchChatItemEntity(
                    HitchChatItemEntity.getSenderMessageType(imMsg.type),
                    imMsg
                )
                view.addChatItem(chatItem)
                // Statuses 1 and 2 can only find the message if status 0 ran first for the same
                // file name. Otherwise they do nothing.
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
                    ImData.refreshMessage(imMsg.msgId)
                }
            }
        }
    }

    override fun reSendMessage(rebuild: ImMessage?) {
        // With no user role set, a resend is ignored.
        if (userRole == 0) return
        rebuild?.let {
            // The local state is reset and the old copy is removed first, so the resent message is
            // not listed twice.
            it.localState = 0
            ImData.removeMessage(it.msgId)
            dispatchMessage(it, 1)
        }
    }

    override fun imRefuseOrder(msg: ImMessage, listItemType: Int) {
        coroutine.launch {
            view.showLoading()
            // The invite JSON is parsed on the IO dispatcher. If parsing yields null, the
            // coroutine ends before any request is made.
            val inviteMessage = withContext(Dispatchers.IO) {
                JsonWrapper.fromJson(msg.data, ImInviteSendMessage::class.java)
            } ?: return@launch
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
                    put(
                        "card_ver",
                        if (2008 != listItemType
                            && 1008 != listItemType
                        ) "0" else "1"
                    )
                    put("click_type", "0")
                    put("click_result", inviteMessage.confirmResult.toString())
                }
            )
        }
    }

    override fun sendTimeCardMsg(msg: HitchImTimeCardMessage) {
        // If serialization returns null, no message is built or sent.
        JsonWrapper.toJson(msg)?.let {
            val imMsg = buildMessage(it, 10, true, 1)
            dispatchMessage(imMsg, 0)
        }
    }

    override fun sendQuickCardMsg(entity: VehicleImQuickCardEntity) {
        // The quick card is bound to this chat's order, and its text is copied into both the
        // content and the conversation preview fields before serializing.
        entity.paxOrderGuid = driverOrderId
        entity.content = entity.text
        entity.conversationShowText = entity.text
        JsonWrapper.toJson(entity)?.let {
            val imMsg = buildMessage(it, 23, state = 1)
            sendMessage(imMsg)
        }
    }

    override fun sendQuickCardWithCallback(
        entity: VehicleImQuickCardEntity,
        callback: (Int) -> Unit
    ) {
        // Unlike sendQuickCardMsg, the entity is sent as given. Its order guid and text fields are
        // not overwritten.
        JsonWrapper.toJson(entity)?.let {
            val imMsg = buildMessage(it, 23, isSelf = true, state = 1)
            sendMessageWithCallback(imMsg, 0, callback)
        }
    }

    override fun sendMapMessage(searchHisInfo: SearchHisInfo) {
        sendOrderMessage {
            sendLocationMessage(searchHisInfo, it)
        }
    }
}
