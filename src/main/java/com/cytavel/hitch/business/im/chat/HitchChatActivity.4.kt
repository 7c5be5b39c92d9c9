package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.address.HitchImNavigationActivity
import com.cytavel.hitch.business.im.chat.adapter.ChatAdapterTracker
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImRichTextMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImAlertMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.HashMap
import kotlinx.coroutines.Job
import org.jetbrains.anko.internals.AnkoInternals

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    companion object {

        private val orderStatusBgColorMap: HashMap<Int, Int>
            get() = orderStatusBgColorMapLazy.value

        private val orderStatusColorMap: HashMap<Int, Int>
            get() = orderStatusColorMapLazy.value

        private val orderStatusColorMap2: HashMap<Int, Int>
            get() = orderStatusColorMap2Lazy.value

        fun start(context: Context, imData: HitchImDataEntity?) {
            AnkoInternals.internalStartActivity(context, HitchChatActivity::class.java, arrayOf("key_hitch_im_data" to imData))
        }

        /**
         * Handles child-view clicks in a chat row by view id, then by message type. The row is
         * read from messageList at position, so position must be a valid index into that list.
         * Several branches parse the message's JSON data on first use and store it back in
         * item.messageBody, so later clicks reuse the parsed body.
         */
        @JvmStatic
        fun onItemChildClick(
            hitchChatActivity: HitchChatActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ) {
            // im may be null, in which case every branch that checks im?.type or
            // item.message?.type does nothing.
            val item = hitchChatActivity.messageList[position]
            val im = item.message
            when (view.id) {
                R.id.iv_send_status -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_IM_RESEND_BTN,
                        hitchChatActivity.presenter.extraParams
                    )

                    when (im?.type) {
                        // 语音消息
                        13 -> {
                            val imVoiceMessage = JsonUtils.fromJson(im.data, ImVoiceMessage::class.java)
                            // When upLoadStatus is 1, the message is removed and the row refreshed
                            // without resending. Otherwise removal waits for the resend callback.
                            if (imVoiceMessage?.upLoadStatus == 1) {
                                hitchChatActivity.presenter.deleteMessage(im)
                                hitchChatActivity.adapter.notifyItemChanged(position)
                                return
                            }
                            imVoiceMessage?.let {
                                // If voiceMessageManager is null or the data does not parse,
                                // nothing is resent and the message stays.
                                hitchChatActivity.voiceMessageManager?.resendVoice(it) {
                                    hitchChatActivity.presenter.deleteMessage(im)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        // 图片消息
                        21 -> {
                            // checkImageAvailable suspends, so it runs in a coroutine that starts
                            // once the lifecycle is at least CREATED. The message is removed only
                            // when the result is exactly true, so null and false both keep it.
                            hitchChatActivity.lifecycleScope.launchWhenCreated {
                                val isSuccess = hitchChatActivity.presenter.checkImageAvailable(item)
                                if (isSuccess == true) {
                                    hitchChatActivity.presenter.deleteMessage(im)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        else -> {
                            hitchChatActivity.presenter.deleteMessage(im)
                            hitchChatActivity.adapter.notifyItemChanged(position)
                        }
                    }
                }
                R.id.iv_avatar -> {
                    hitchChatActivity.presenter.sendQuickMsg(item.type)
                }
                R.id.llMap -> {
                    if (item.message?.type == 2) {
                        // ?.apply caches only a successful parse, so a failed parse leaves
                        // messageBody unchanged.
                        val imMapMessage = item.messageBody as? ImMapMessage
                            ?: JsonWrapper.fromJsonOrNull(item.message?.data, ImMapMessage::class.java)?.apply {
                                item.messageBody = this
                            }
                        imMapMessage?.let { map ->
                            HitchImNavigationActivity.start(
                                hitchChatActivity,
                                HitchMapNavigationEntity(
                                    map.lat,
                                    map.lon,
                                    shortAddress = map.shortAddress,
                                ),
                                hitchChatActivity.presenter.businessType,
                                map.longAddress
                            )
                        }
                    }
                }
                R.id.imageContent -> {
                    if (item.message?.type == 21) {
                        val imImageMessage = item.messageBody as? ImImageMessage
                            ?: JsonWrapper.fromJsonOrNull(item.message?.data, ImImageMessage::class.java).also {
                                item.messageBody = it
                            }
                        imImageMessage?.let { image ->
                            // 预览图片
                            HitchChatImgPreviewActivity
                                .start(hitchChatActivity, image.imagePath, image.imageUrl ?: "")
                        }
                    }
                }
                R.id.tvCallPhoneTips -> {
                    if (item.message?.type == 5) {
                        val imMessage = JsonUtils.fromJson(item.message?.data, HitchCallPhoneMessage::class.java)
                        imMessage?.run {
                            // remind_type is put first and extraParams is merged after it, so a
                            // remind_type key in extraParams replaces the message's value.
                            val params = hashMapOf<String, String>().apply {
                                this["remind_type"] = remindType
                                this.putAll(hitchChatActivity.presenter.extraParams)
                            }
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CALL_PHONE_TIPS, params)
                        }
                        // Only callType 2 (start a call) and 0 (reload history for that journey)
                        // act. Any other value, or an unparsed message, only tracks the click.
                        when (imMessage?.callType) {
                            2 -> hitchChatActivity.presenter.startCall(true, imMessage.paxJourneyGuid, false)
                            0 -> hitchChatActivity.presenter.loadChatHistory(imMessage.paxJourneyGuid)
                        }
                    }
                }
                R.id.llTransfer, R.id.tvType -> {
                    if (item.message?.type == 8) {
                        hitchChatActivity.presenter.updateItem(item)
                    }
                }
                R.id.clRichTextMsg -> {
                    if (item.message?.type == 26) {
                        val messageBody = item.messageBody as? HitchImRichTextMessage
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImRichTextMessage::class.java)?.apply {
                                item.messageBody = this
                            }
                        messageBody?.let { imRichTextMessage ->
                            val jumpUrl = when (item.type) {
                                // Row type 261 opens the sender's link. Every other row type opens
                                // the receiver's link.
                                261 -> imRichTextMessage.senderJumpUrl
                                else -> imRichTextMessage.receiverJumpUrl
                            }
                            // A null or empty link does nothing.
                            if (jumpUrl.isNullOrEmpty().not()) {
                                HitchWebStarter.start(hitchChatActivity, jumpUrl)
                            }
                        }
                    }
                }
                //同意
                R.id.tvAgree -> {
                    if (item.message?.type == 10) {
                        val params = hitchChatActivity.presenter.extraParams
                        params["click_type"] = "1"
                        val imMessage = (item.messageBody as? HitchImTimeCardMessage)
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImTimeCardMessage::class.java
                            )?.apply { item.messageBody = this }
                        // A missing msgId becomes an empty string.
                        imMessage?.updateMsgId = item.message?.msgId.orEmpty()
                        //更新时间卡片的同意状态

                        if ((hitchChatActivity.presenter.orderId == imMessage?.paxOrderId) &&
                            hitchChatActivity.presenter.unreadCount != 0 &&
                            -1 != hitchChatActivity.presenter.unreadCount &&
                            30 >= hitchChatActivity.presenter.unreadCount
                        ) {
                            // Agreeing sets status 1 and rejecting sets status 2 (see the
                            // tvDisagree branch). An expired card gets -1, and click_result is "1"
                            // for valid and "2" for expired.
                            imMessage?.msgStatus = 1
                            params["click_result"] = "1"
                        } else {
                            imMessage?.msgStatus = -1
                            params["click_result"] = "2"
                            hitchChatActivity.showError("该协商出发时间已失效")
                        }
                        // The card is sent even when marked expired. The stored message data is
                        // then overwritten with the updated JSON and the row refreshed. If
                        // serialization returns null, neither happens.
                        imMessage?.let {
                            hitchChatActivity.presenter.sendTimeCard(it)
                            item.message?.let { msg ->
                                JsonWrapper.toJsonOrNull(it)?.apply {
                                    msg.data = this
                                    ImData.updateMessage(msg)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        // Tracked whether or not the card parsed.
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD, params)
                    } else if (item.message?.type == 23) {
                        // The dialog is opened through runDelayed rather than inside the click
                        // callback.
                        runDelayed {
                            HitchCpRpIMAcceptDialog.showAcceptDialog(
                                hitchChatActivity, item
                            ) { confirm, checkBoxChecked, _ ->
                                if (confirm) {
                                    // checkBoxChecked is passed only when the dialog is confirmed.
                                    // Cancelling sends nothing.
                                    hitchChatActivity.presenter.agreeCpRpInvite(hitchChatActivity, checkBoxChecked)
                                }
                            }
                        }
                    } else if (item.message?.type == 30) {
                        runDelayed {
                            HitchPsgrConfirmCPRPDialog.showRespDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, psgrIndex ->
                                if (confirm) {
                                    hitchChatActivity.presenter.passengerConfirmCpRp(item, psgrIndex)
                                } else {
                                    // Cancelling this dialog only tracks the click, with choice
                                    // "1" under the NO_MEET event. The tvDisagree branch uses
                                    // choice "2" under the MEET event.
                                    val params = hitchChatActivity.presenter.extraParams
                                    params["choice"] = "1"
                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_IM_PSGR_MEET_CONFIRM_CARD_NO_MEET,
                                        params
                                    )
                                }
                            }
                        }
                    }
                }
                //拒绝
                R.id.tvDisagree -> {
                    if (item.message?.type == 10) {
                        val params = hitchChatActivity.presenter.extraParams
                        params["click_type"] = "2"
                        val imMessage = (item.messageBody as? HitchImTimeCardMessage)
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImTimeCardMessage::class.java
                            )?.apply {
                                item.messageBody = this
                            }
                        // Mirrors the tvAgree branch, except the valid status here is 2.
                        imMessage?.updateMsgId = item.message?.msgId.orEmpty()
                        //更新时间卡片的同意状态

                        if ((hitchChatActivity.presenter.orderId == imMessage?.paxOrderId) &&
                            hitchChatActivity.presenter.unreadCount != 0 &&
                            -1 != hitchChatActivity.presenter.unreadCount &&
                            30 >= hitchChatActivity.presenter.unreadCount
                        ) {
                            imMessage?.msgStatus = 2
                            params["click_result"] = "1"
                        } else {
                            imMessage?.msgStatus = -1
                            hitchChatActivity.showError("该协商出发时间已失效")
                            params["click_result"] = "2"
                        }
                        imMessage?.let {
                            hitchChatActivity.presenter.sendTimeCard(it)
                            item.message?.let { msg ->
                                JsonWrapper.toJsonOrNull(it)?.apply {
                                    msg.data = this
                                    ImData.updateMessage(msg)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD, params)
                    } else if (item.message?.type == 23) {
                        runDelayed {
                            HitchCpRpIMRejectDialog.showRejectDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, rejectReason, content ->
                                if (confirm) {
                                    hitchChatActivity.presenter.rejectCpRpInvite(rejectReason, content)
                                }
                            }
                        }
                    } else if (item.message?.type == 30) {
                        runDelayed {
                            HitchPsgrConfirmCPRPDialog.showRespDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, psgrIndex ->
                                if (confirm) {
                                    hitchChatActivity.presenter.passengerRejectCpRp(item, psgrIndex)
                                } else {
                                    val params = hitchChatActivity.presenter.extraParams
                                    params["choice"] = "2"
                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_IM_PSGR_MEET_CONFIRM_CARD_MEET,
                                        params
                                    )
                                }
                            }
                        }
                    }
                }
                //播放语音
                R.id.llVoice -> {
                    if (im?.type == 13) {
                        val messageBody = item.messageBody as? ImVoiceMessage ?: JsonWrapper.fromJsonOrNull(
                            im.data,
                            ImVoiceMessage::class.java
                        ).also {
                            item.messageBody = it
                        }
                        if (messageBody != null) {
                            // hasPlayed is written once, and null counts as not played. The
                            // updated JSON is saved by im.id, so later plays skip the write.
                            if (messageBody.hasPlayed != true) {
                                messageBody.hasPlayed = true
                                JsonWrapper.toJsonOrNull(messageBody)?.let { mJson ->
                                    ImData.updateMessageData(im.id, mJson)
                                }
                            }
                            // The window's root view is handed to the player together with the row
                            // position and voicePlayOffset.
                            val vpBackground = hitchChatActivity.window.decorView.rootView
                            hitchChatActivity.voiceMessageManager?.playVoice(
                                vpBackground,
                                im,
                                position,
                                hitchChatActivity.voicePlayOffset
                            )
                        }
                        // Tracked even when the voice body fails to parse. A missing msgId is sent
                        // as an empty string.
                        val params = hitchChatActivity.presenter.extraParams
                        params["msg_id"] = im.msgId ?: ""
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_PLAY, params)
                    }
                }
                R.id.tvRefuseOrder -> {
                    if (im?.type == 17) {
                        hitchChatActivity.presenter.addMessageItem(im, item.type)
                    }
                }
                R.id.tvRefuse, R.id.tvNewRefuse -> {
                    if (im?.type == 25) {
                        runDelayed {
                            HitchAiReplyDialog.showRejectDialog(hitchChatActivity, item)
                        }
                    } else if (im?.type == 33) {
                        runDelayed {
                            HitchTipDialog.showRejectDialog(hitchChatActivity, item)
                        }
                    }
                    // Only the newer buttons are tracked: 1 for refuse here, 0 for accept below.
                    if (view.id == R.id.tvNewRefuse) {
                        ChatAdapterTracker().trackCardButtonClick(hitchChatActivity.isDriverRole(), item, 1)
                    }
                }
                R.id.tvAccept, R.id.tvNewAccept -> {
                    if (im?.type == 25) {
                        runDelayed {
                            HitchAiReplyDialog.showAgreeDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    } else if (im?.type == 33) {
                        runDelayed {
                            HitchTipDialog.showAgreeDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    }
                    if (view.id == R.id.tvNewAccept) {
                        ChatAdapterTracker().trackCardButtonClick(hitchChatActivity.isDriverRole(), item, 0)
                    }
                }
                R.id.tvAcceptOrder, R.id.clJourneyInfo -> {
                    if (item.message?.type == 17) {
                        val m = (item.messageBody as? ImInviteSendMessage) ?: JsonWrapper.fromJsonOrNull(
                            item.message?.data,
                            ImInviteSendMessage::class.java
                        )?.apply {
                            item.messageBody = this
                        }
                        m?.let {
                            // Missing journey fields become empty strings, and a missing
                            // hitchPercent becomes 0.0. For example, 0.0 is passed as the string
                            // "0.0".
                            val paxOrderId = m.journeyInfo?.paxJourneyGuid ?: ""
                            val driverGuid = m.journeyInfo?.driverJourneyGuid ?: ""
                            val lineId = m.journeyInfo?.journeyLineId ?: ""
                            val msgId = item.message?.msgId ?: ""
                            val hitchPercent = m.journeyInfo?.hitchPercent ?: 0.0
                            val bundle = Bundle().apply {
                                putString("key_passenger_order_id", paxOrderId)
                                putString("key_driver_order_id", driverGuid)
                                putInt("key_from", 23)
                                putString("scheme_type", "invite_scheme")
                                putString("line_id", lineId)
                                putString("key_from_im_invite_message_id", msgId)
                                putString("key_hitch_percent", hitchPercent.toString())
                            }
                            val intent = Intent(hitchChatActivity, HitchDriverSchemeActivity::class.java)
                            intent.putExtras(bundle)
                            hitchChatActivity.startActivity(intent)
                            val params = hitchChatActivity.presenter.extraParams
                            params["card_ver"] = "1"
                            params["click_type"] = "1"
                            // confirmResult is tracked as its string form.
                            params["click_result"] = m.confirmResult.toString()
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_INVITE_CARD, params)
                        }
                    } else if (im?.type == 22) {
                        runDelayed {
                            HitchStartSymbolDialog.showSymbolDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    }
                }
                R.id.detailButton -> {
                    runDelayed {
                        // No message-type check. Every row with this button opens the invoice
                        // detail.
                        HitchInvoiceProvider().navigationToDetailH5(hitchChatActivity, item)
                    }
                }
                // The id comes from the antui library's R, so the card layout must use that
                // library's contentLayout id for this branch to match.
                com.alipay.mobile.antui.R.id.contentLayout -> { //通用告警信息栏卡片点击
                    val type = item.type
                    if (im?.type == 29) {
                        // Only an already cached messageBody is used, with no JSON fallback. An
                        // uncached alert row opens nothing.
                        val alertMessage = (item.messageBody as? ImAlertMessage)
                        val jumpUrl = when (type) {
                            // Row type 291 opens the sender link and 292 the receiver link. Other
                            // row types, or a null link, open nothing; an empty string is not
                            // filtered.
                            291 -> alertMessage?.senderJumpUrl
                            292 -> alertMessage?.receiverJumpUrl
                            else -> null
                        }
                        if (jumpUrl != null) {
                            runDelayed {
                                HitchWebStarter.start(hitchChatActivity, jumpUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * While null, voice resend and playback are skipped without notice.
     */
    private var voiceMessageManager: HitchVoiceMessageManager? = null

    private var chatJob: Job? = null

    /**
     * Passed to playVoice on every voice click.
     */
    private var voicePlayOffset: Int = 0
}
