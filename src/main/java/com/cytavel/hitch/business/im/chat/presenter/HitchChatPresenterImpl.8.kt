package com.cytavel.hitch.business.im.chat.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.checkCallAvailable
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import kotlinx.coroutines.launch
import org.json.JSONObject

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {

    companion object {
        const val MAX_RETRY_COUNT: Int = 5
        const val CALL_STATUS_BUSY: Int = 231
        const val CODE_203 = 203
        const val ERROR_CODE_RETRY: Int = 209
        const val CODE_211: Int = 211
        const val CODE_PAX_BLOCKED: Int = 214
        const val CODE_ORDER_CLOSED: Int = 215
        const val CODE_CONVERSATION_MISSING: Int = 216
        const val ERROR_CODE_NO_AUTH: Int = 401
        const val CODE_402 = 402
        const val CODE_230 = 230
        const val CODE_218 = 218
        /**
         * Has the same value as CODE_203.
         */
        const val CARD_TYPE = 203
        const val ROLE_PAX = 1
        const val ROLE_DRIVER3 = 3
        const val ROLE_AGENT = 4
    }

    private var imData: HitchImDataEntity? = null

    private var driverOrderDetail: DriverOrderDetail? = null

    private var identityRole: Int = 0

    private var voiceCall: HitchPreOrderVoiceCall? = null

    private var loggedIn: Boolean = false
    private lateinit var view: HitchChatPresenter.View

    private var oppositeUserId: String? = null

    private var errorTip: String? = null

    private var journeyGuid: String? = null

    private var role: Int = 0

    private var businessType: Int = 0

    private var driverOrderGuid: String? = null

    private var journeyGuid2: String? = null

    private var disposed: Boolean = false

    override fun onPaxOrderLoaded(order: HitchImPaxOrderDetail) {
        coroutine?.launch {
           if (role == 2 && getStatusCode() == 1 && paxJourney?.agentType == 1) {
                // Agent orders get their own call dialog
                val imPaxJourney = paxJourney ?: return@launch
                // The context must be an AppCompatActivity here, or the cast throws.
                HitchAgentOrderCallDialog.create(imPaxJourney).show((context as AppCompatActivity).supportFragmentManager)
                return@launch
            }
            val hasVoiceCallPermission = HitchABTestManager.checkAbTestResult("voice.call.entrance")
            if (hasVoiceCallPermission && getStatusCode() == 1) {
                // A null callEntity also counts as not equal to 0, so it takes this direct path
                // and never shows the call dialog.
                if (order.callEntity?.intervalTime != 0) {
                    checkCallAvailable(context) {
                        startImCall(journeyGuid)
                    }
                } else {
                    val imCallUserInfo = ImCallUserInfo().apply {
                        orderGuid = order.orderGuid
                        this.fromUserType = this@HitchChatPresenterImpl.role
                        this.toUserId = this@HitchChatPresenterImpl.oppositeUserId
                        this.toNickname = this@HitchChatPresenterImpl.nickname
                        this.toAvatarUrl = this@HitchChatPresenterImpl.avatarUrl
                        this.toAvatarIndex = this@HitchChatPresenterImpl.avatarIndex
                        val chatUserInfo = HitchImManager.getChatUserInfo(this@HitchChatPresenterImpl.context, this@HitchChatPresenterImpl.role, this@HitchChatPresenterImpl.userIdentifier)
                        this.fromAvatarIndex = chatUserInfo.avatarIndex
                        this.fromNickname = chatUserInfo.nickname
                        this.fromAvatarUrl = chatUserInfo.avatar
                    }
                    order.callEntity?.also {
                        // The elvis applies only to the non-passenger branch: role 1 uses the call
                        // entity's subtitle, others use the driver order's, or "" when there is no
                        // driver order.
                        val callDialog = HitchCallDialog.create(imCallUserInfo, it.hasSupportVoiceCall, if (role == 1) it.phoneCallSubtitle else driverOrderDetail?.phoneCallSubtitle ?: "", it.voiceCallSubtitle)
                        // The dialog still lets the user fall back to an ordinary phone call.
                        callDialog.setOnAlreadyCalled { makePhoneCall(order) }
                        callDialog.show((context as AppCompatActivity).supportFragmentManager)
                    }
                }
            } else {
                makePhoneCall(order)
            }
        }
    }

    override fun onMessageTextEntered(orderGuid: String) {
        // Returning before showLoading leaves no loading state with no request behind it.
        if (orderGuid.isEmpty()) return
        view.showLoading()
        coroutine.launch {
            checkVirtualNumber(orderGuid)
        }
    }

    override fun sendTextMessage(sendText: String, content: Int) {
        checkBeforeSend {
            handleMessage(buildMessage(sendText, content))
        }
    }

    override fun sendTextMessageWithExtra(remark: String, content: Int, transferId: String) {
        val json = JSONObject()
        json.put("transferAmount", content)
        // An empty remark is replaced with a default text built from errorTip.
        json.put("transferRemarks", if (remark.isEmpty()) "转账给" + errorTip else remark)
        json.put("transferId", transferId)
        val buildMessage = buildMessage(json.toString(), 8)
        // Type 8 transfer messages are saved and shown directly, without checkBeforeSend or
        // handleMessage.
        ImData.saveMessage(buildMessage)
        view.addChatItem(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(buildMessage.type), buildMessage))
    }

    fun setPending(pending: Boolean) {
        this.loggedIn = pending
    }

    override fun updateSendStatus(sendStatus: Boolean, orderId: String) {
        // Identity role 10 goes through the voice call permission check, and nothing happens when
        // voiceCall is null; every other role goes through checkImCall.
        when (identityRole) {
            10 -> {
                voiceCall?.checkVoiceCallPermission(oppositeUserId, orderId, identityRole) {
                    startImCall(orderId)
                }
            }

            else -> {
                checkImCall(sendStatus, orderId)
            }
        }
    }

    override fun onStart() {
        coroutine.launch {
            HitchImRepo.getImSystemHint(
                oppositeUserId,
                ImManager.getCurrentUserId(),
                journeyGuid,
                getUnreadCount(),
                this@HitchChatPresenterImpl
            )
                .takeIf {
                    // The hint is shown only when the request succeeded and returned data.
                    it.isSuccess && it.data != null
                }?.also {
                    showSystemHint(it.data)
                }
        }
    }

    override fun sendNotice(orderStatus: Int) {
        coroutine.launch {
            sendNoticeTo(orderStatus)
        }
    }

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

    override fun getUnreadCount(): Int {
        return role
    }

    override fun removeMessage(content: String?) {
        // This local value shadows the businessType property and maps role 1 to "0", 2 to "1", and
        // any other role to "2".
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
            Pair("pax_order_status", getPageIndex().toString()),
            Pair("error_code", content?:""),
            // 融云错误码
            Pair("rongyun_error_code", "")
        )
    }

    override fun loadHistory() {
        // The flag is set as soon as the request is launched, so later calls return at once and
        // the history loads only once per presenter, even if the request fails.
        if (disposed) return
        view.hideInputPanel()
        coroutine.launch {
            HitchDriverRepo.getDriverSafeAuth(this@HitchChatPresenterImpl).also {
                // The empty view is shown before the result is checked, on success and failure
                // alike.
                view.showEmptyView()
                if (it.isSuccess) {
                    loadImOrderInfo()
                } else {
                    // Failures that are neither API failures nor exceptions show nothing.
                    if (it.isApiFailed || it.isException) {
                        when (it.code) {
                            // These codes are shown with their own tip
                            197, 198, 199, 196, 501 -> {
                                view.showTip(it.code, it.msg ?: "")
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

    override fun getDriverOrderId(): String? {
        return journeyGuid
    }

    override fun getPageIndex(): Int {
        return identityRole
    }

    override fun getCurrentTip(): String? {
        return driverOrderGuid
    }

    override fun getMessageCount(): Int {
        return driverOrderDetail?.orderStatus
            ?: identityRole
    }

    override fun getHitchPercent(): Double {
        // Parses the percentage string and scales it to a fraction, e.g. "85" gives 0.85; a null
        // or unparseable value gives 0.0.
        return (imData?.hitchPercent?.toDoubleOrNull() ?: 0.0) / 100
    }

    override fun getStatusCode(): Int {
        // A business type of -1 is reported as 1, e.g. -1 gives 1 and 2 gives 2, so the call
        // checks comparing against 1 treat it as the default.
        return businessType.takeUnless { it == -1 } ?: 1
    }

    override fun startCountdown() {
        voiceCall?.checkVoiceCallPermission(oppositeUserId, journeyGuid, identityRole) {
            startImCall(journeyGuid)
        }
    }


    override fun cancelCountdown() {
        // Unlike startCountdown, this starts the call without the voice call permission check.
        startImCall(journeyGuid)
    }
}
