package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchPaxCheckDriverOrderInfoRequest
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import org.jetbrains.anko.internals.AnkoInternals

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    val rvConversation: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_conversation) }
    val rlBottomPan: KPSwitchPanelRelativeLayout by lazy { findViewById<KPSwitchPanelRelativeLayout>(R.id.rl_bottom_pan) }
    private val aiAssistantLayout2 by lazy { findViewById<ConstraintLayout>(R.id.aiAssistantLayout) }
    private val voicePlayPopTips by lazy { findViewById<View>(R.id.voicePlayPopTips) }

    companion object {
        /**
         * 订单状态对应的背景色
         */
        val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            // Every listed status uses the same drawable; a lookup for an unlisted status returns
            // null.
            hashMapOf(
                Pair(1, R.drawable.hitch_order_status_bg_color),
                Pair(3, R.drawable.hitch_order_status_bg_color),
                Pair(5, R.drawable.hitch_order_status_bg_color),
                Pair(6, R.drawable.hitch_order_status_bg_color),
                Pair(7, R.drawable.hitch_order_status_bg_color),
                Pair(10, R.drawable.hitch_order_status_bg_color),
                Pair(11, R.drawable.hitch_order_status_bg_color),
                Pair(12, R.drawable.hitch_order_status_bg_color),
                Pair(14, R.drawable.hitch_order_status_bg_color),
                Pair(15, R.drawable.hitch_order_status_bg_color),
                Pair(16, R.drawable.hitch_order_status_bg_color),
                Pair(17, R.drawable.hitch_order_status_bg_color),
                Pair(20, R.drawable.hitch_order_status_bg_color),
                Pair(21, R.drawable.hitch_order_status_bg_color),
                Pair(22, R.drawable.hitch_order_status_bg_color),
                Pair(23, R.drawable.hitch_order_status_bg_color),
                Pair(24, R.drawable.hitch_order_status_bg_color)
            )
        }
        
        private fun getIconMap(): HashMap<Int, Int> {
            return getOrderStatusBgColorMapLazy().value
        }
        
        private fun getTextMap(): HashMap<Int, Int> {
            return getOrderStatusColorMapLazy().value
        }
        
        private fun getColorMap(): HashMap<Int, Int> {
            return getOrderStatusColorMap2Lazy().value
        }

        /**
         * 启动聊天页面
         */
        fun start(context: Context, imData: HitchImDataEntity?) {
            // The activity is started with imData under "key_hitch_im_data", the key the page
            // reads it back by.
            AnkoInternals.c(context, HitchChatActivity::class.java, arrayOf("key_hitch_im_data" to imData))
        }
    }

    private var firstLoad = false

    /**
     * 点击"查看行程"逻辑
     */
    fun clickDriverJourneyDetail(
        hitchChatItemEntity: HitchChatItemEntity
    ) {
        // The parsed body is cached on the entity so later clicks skip the JSON parse; here even a
        // null parse result is stored.
        val driverJourneyInfoMessage = (hitchChatItemEntity.messageBody as? ImDriverJourneyInfoMessage) ?: JsonWrapper.fromJsonOrNull(hitchChatItemEntity.message?.data, ImDriverJourneyInfoMessage::class.java).also {
            hitchChatItemEntity.messageBody = it
        }
        driverJourneyInfoMessage?.let { driverJourneyInfo ->
            lifecycleScope.launchWhenCreated {
                this@HitchChatActivity.showLoading()
                val response = HitchPassengerRepo.checkDriverOrderInfo(HitchPaxCheckDriverOrderInfoRequest().also { request ->
                    request.hitchDriverOrderNo = driverJourneyInfo.driverJourneyGuid
                    request.hitchPaxOrderNo = driverJourneyInfo.paxJourneyGuid
                    request.journeyLineId = driverJourneyInfo.journeyLineId
                    // Distance strings are parsed as doubles, then truncated toward zero, so
                    // "1234.7" sends 1234; a null or unparseable value sends 0.
                    request.startDistance = driverJourneyInfo.distance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                    request.endDistance = driverJourneyInfo.endDistance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                    // The percent text such as "85%" has its sign stripped and is divided by 100,
                    // giving 0.85; text that does not parse as an integer gives 0.0.
                    request.hitchPercent = (driverJourneyInfo.hitchPercent.replace("%", "").toIntOrNull() ?: 0) * 1.0 / 100
                })
                // The click is tracked after the request returns, whether or not it succeeded.
                val ubtEvent = ClickButtonEvent("hitch", "hitch_im_chat", "dri_card")
                ubtEvent.putAllBusinessInfo(
                    hashMapOf(
                         "hitchRate" to driverJourneyInfo.hitchPercent,
                         "driver_id" to driverJourneyInfo.driverUserId,
                         "order_status" to driverJourneyInfo.orderStatus.toString(),
                         "driver_order" to driverJourneyInfo.driverJourneyGuid
                    )
                )
                HiUBT.getInstance().track(ubtEvent)
                // On failure, loading is hidden and the server message is shown; nothing is
                // opened.
                if (!response.isSuccess) {
                    this@HitchChatActivity.hideLoading()
                    showToastMessage(response.msg)
                } else {
                    response.data?.let { checkDriverInfo ->
                        checkDriverInfo.passengerOrderInfo?.let { passengerOrderInfo ->
                            //状态为10时打开预订单详情页，否则打开订单详情页
                            if (passengerOrderInfo.status == 10) {
                                checkDriverInfo.driverOrderInfo?.let {
                                    // A zero percent or distance from the server counts as unset
                                    // and is filled from the chat card's own values, parsed the
                                    // same way as in the request.
                                    if (checkDriverInfo.driverOrderInfo!!.hitchPercent == 0.0) {
                                        driverJourneyInfo.hitchPercent.replace("%", "").toIntOrNull()?.let { percent ->
                                            checkDriverInfo.driverOrderInfo!!.hitchPercent = percent * 1.0 / 100
                                        }
                                    }
                                    if (checkDriverInfo.driverOrderInfo!!.startDistance == 0) {
                                        checkDriverInfo.driverOrderInfo!!.startDistance = driverJourneyInfo.distance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                                    }
                                    if (checkDriverInfo.driverOrderInfo!!.endDistance == 0) {
                                        checkDriverInfo.driverOrderInfo!!.endDistance = driverJourneyInfo.endDistance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                                    }

                                    val intent = Intent(this@HitchChatActivity, HitchOrderDetailPassengerPreActivity::class.java)
                                    intent.putExtra("match_driver_data", checkDriverInfo.driverOrderInfo)
                                    // The passenger order is rebuilt field by field from the check
                                    // response for the pre-order detail page.
                                    intent.putExtra("match_passenger_data", PassengerOrderDetail().also { order ->
                                        order.status = passengerOrderInfo.status
                                        order.orderGuid = passengerOrderInfo.passengerOrderNo
                                        order.poolStatus = passengerOrderInfo.poolStatus
                                        order.priceInfo = passengerOrderInfo.priceInfo
                                        order.startPosition = passengerOrderInfo.startPosition
                                        order.endPosition = passengerOrderInfo.endPosition
                                        order.distance = passengerOrderInfo.distance
                                        order.passengerCount = passengerOrderInfo.passengerCount
                                        order.journeyType = passengerOrderInfo.journeyType
                                        order.planStartTime = passengerOrderInfo.planStartTime
                                        order.startPlanStartTime = passengerOrderInfo.startPlanStartTime
                                        order.endPlanStartTime = passengerOrderInfo.endPlanStartTime
                                        order.virtualMobile = passengerOrderInfo.virtualMobile
                                        order.allowSendMsg = passengerOrderInfo.allowSendMsg
                                        order.hasPostPay = passengerOrderInfo.hasPostPay
                                        order.hasPayPostOrder = passengerOrderInfo.hasPayPostOrder
                                        order.instantType = passengerOrderInfo.instantType
                                        order.intervalTime = passengerOrderInfo.intervalTime
                                        order.hasSupportVoiceCall = passengerOrderInfo.hasSupportVoiceCall
                                        order.phoneCallSubtitle = passengerOrderInfo.phoneCallSubtitle
                                        order.voiceCallSubtitle = passengerOrderInfo.voiceCallSubtitle
                                    })
                                    intent.putExtra("key_invite_source", 1)

                                    startActivity(intent)
                                }
                            } else {
                                this@HitchChatActivity.hideLoading()
                                // Any status other than 10 goes through the helper, which is given
                                // the passenger order number and status.
                                HitchOrderDetailPassengerActivityHelper.openOrderDetail(this@HitchChatActivity, passengerOrderInfo.passengerOrderNo, passengerOrderInfo.status)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 埋点上报AI推荐消息弹层的曝光
     */
    fun trackAiRecommendExpose(aiDataType: HitchImAIDataType?, suggestionList: List<String>?) {
        // Types QUEUE, COPILOT_AFTER and COPILOT are reported as "1", "2" and "3" with the
        // suggestion count; for them suggestionList must be non-null, since !! throws on null.
        // Other types, including null, are not tracked.
        when (aiDataType) {
            HitchImAIDataType.QUEUE -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("1", suggestionList!!.size.toString())
                )
            }
            HitchImAIDataType.COPILOT_AFTER -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("2", suggestionList!!.size.toString())
                )
            }
            HitchImAIDataType.COPILOT -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("3", suggestionList!!.size.toString())
                )
            }
            else -> {}
        }
    }

    /**
     * 快捷回复卡片点击处理
     */
    fun clickFastReplyCard(hitchChatItemEntity: HitchChatItemEntity, replyPosition: Int, isAgree: Boolean) {
        // Unlike the journey card, only a successfully parsed card is cached on the entity.
        val quickCard = (hitchChatItemEntity.messageBody as? VehicleImQuickCardEntity) ?: JsonWrapper.fromJsonOrNull(hitchChatItemEntity.message?.data, VehicleImQuickCardEntity::class.java)?.also {
            hitchChatItemEntity.messageBody = it
        }
        // A message that is neither a quick card nor parses as one is ignored.
        quickCard ?: return
        // An absent msgId is sent as an empty string.
        quickCard.updateMsgId = hitchChatItemEntity.message?.msgId ?: ""
        // The card takes tip2Type when agreeing or tip1Type when declining only if it belongs to
        // this chat's order and unreadCount is neither -1 nor 60; otherwise it is set to 3.
        quickCard.status = if(presenter.orderId == quickCard.paxOrderGuid && -1 != presenter.unreadCount && 60 != presenter.unreadCount)
            if(isAgree) quickCard.tip2Type else quickCard.tip1Type else 3
        // Loading stays visible until the status query's callback runs.
        showLoading()
        val ubtEvent = ClickButtonEvent("hitch", "hitch_im_chat", "negotiation_card")
        ubtEvent.putAllBusinessInfo(
            hashMapOf(
                "click_result" to (if(3 == quickCard.status) 2 else 1).toString(),
                "click_type" to (if(isAgree) 1 else 2).toString(),
                "order_status" to presenter.unreadCount.toString(),
                "pax_journey_guid" to quickCard.paxOrderGuid,
                "user_role" to presenter.businessType.toString(),
                "content" to quickCard.text
            )
        )
        HiUBT.getInstance().track(ubtEvent)
        presenter.queryQuickCardStatus(quickCard) {
            hideLoading()
            // A non-zero result resets a non-3 status to 0 without persisting it; otherwise the
            // chosen status is written to ImData under the message id.
            if (it != 0 && 3 != quickCard.status) {
                quickCard.status = 0
            } else {
                hitchChatItemEntity.message?.apply {
                    ImData.updateQuickCardStatus(quickCard.status, this.id)
                }
            }
            // The item is redrawn in both branches so the view shows the reset or persisted
            // status.
            chatAdapter.refreshItemByMessageId(hitchChatItemEntity.message?.id)
        }
    }

    /**
     * 根据选中状态设置AI状态文字的粗细
     */
    fun resetAiState() {
        val tvAiStatus = getTvAiStatus()
        // A null view skips the bold branch, and the safe call in the else branch then does
        // nothing.
        if (tvAiStatus?.isSelected == true) {
            tvAiStatus.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            tvAiStatus?.setTypeface(Typeface.DEFAULT)
        }
    }

}
