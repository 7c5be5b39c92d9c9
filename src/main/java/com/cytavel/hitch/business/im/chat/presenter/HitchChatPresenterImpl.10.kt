package com.cytavel.hitch.business.im.chat.presenter

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class HitchChatPresenterImpl : AbstractMustLoginPresenter(), HitchImMessageListener, HitchChatPresenter {

    private var paxOrderDetail: HitchImPaxOrderDetail? = null // 乘客当前订单
    private var timeCardConfigMinutes: Int = 0
    private var isChatEnabled: Boolean = false
    private var passengerFlag: Boolean = false
    private var driverFlag: Boolean = false

    private var role: Int = ROLE_PAX // 1 乘客，2 司机
    private var identityRole: Int = 0
    private var driverOrderGuid: String = "" // 司机当前接单
    private var journeyGuid2: String = ""
    private var oppositeUserId = ""//对方用户id

    override fun getExtraParams(): HashMap<String, String>? {
        return hashMapOf<String, String>().apply {
            put("driv_journey_guid", driverOrderGuid)
            put("pass_journey_guid", journeyGuid2)
            put("pass_journey_status", identityRole.toString())
            // Only ROLE_PAX treats the other party as the driver. Every other role, 2 to 4
            // included, puts the current user in driver_id.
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
            // These keys are fixed whatever the role: the current user always goes in
            // Pax_user_new_id.
            put("driver_user_new_id", oppositeUserId)
            put("Pax_user_new_id", ImManager.getUserId())
            put("order_guid", journeyGuid2)
        }
    }

    override fun sendTimeCard() {
        val detail = paxOrderDetail ?: return
        // The start/end plan range wins when both ends are set. A lone planStartTime is used for
        // both ends. Otherwise both ends are now.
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
        // The window is widened by timeCardConfigMinutes on each side. With a plan of 10:00–10:30
        // and 15 minutes, it runs 09:45–10:45.
        val minPickTime = startPlanTime.minusMinutes(timeCardConfigMinutes)
        val maxPickTime = endPlanTime.plusMinutes(timeCardConfigMinutes)
        // The dialog opens only if the window is non-empty and has not yet ended. With a single
        // planStartTime and 0 minutes, min equals max and nothing is shown.
        if (minPickTime.isBefore(maxPickTime) && now.isBefore(maxPickTime)) {
            val minMillis = minPickTime.millis
            val maxMillis = maxPickTime.millis
            // The preselected time is clamped to the window's start. Once the window has opened,
            // it defaults to now instead.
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
            dialog.setTimeSelectedCallback { _, _, _, date ->
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD_SELECT, getTrackParams().apply {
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
                // If serialization yields null, nothing is sent.
                if (message != null) {
                    buildMessage(message, 10, false, 1).sendChat()
                }
            }
            dialog.setJourneyIds(detail.orderGuid, detail.driverInfo?.driverGuid ?: "", "")
            // Requires context to be an AppCompatActivity, otherwise the cast throws.
            dialog.show((context as AppCompatActivity).supportFragmentManager)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIME_CARD_DIALOG, getTrackParams())
        }
    }

    override fun getQuickList() {
        // Cancels any earlier request so that only the latest response updates the view.
        identifierJob?.also {
            it.cancel()
        }
        identifierJob = coroutine.launch {
            val request = withContext(Dispatchers.IO) {
                buildQuickListRequest()
            }
            val response = HitchImRepo.getQuickList(request)
            if (response.isSuccess()) {
                response.data?.run {
                    // When there are no text templates and no time template, card templates are
                    // ignored and the view only scrolls.
                    if (temps.isEmpty() && this.timeTemps == null) {
                        view.scrollToBottom()
                    } else {
                        // Capacity allows for all text templates, one time entry and all cards.
                        val list = ArrayList<HitchImTempEntity>(temps.size + 1 + cardTempList.size)
                        timeTemps?.let {
                            // The time entry and its minutes are taken only when a passenger order
                            // exists. Until then timeCardConfigMinutes stays 0, which sendTimeCard
                            // uses as its widening.
                            if (paxOrderDetail != null) {
                                timeCardConfigMinutes = it.value
                                val timeTemp = it.text
                                // Order in the list: time entry (type 1) first, then cards (type
                                // 2), then plain templates (type 0).
                                list.add(HitchImTempEntity(timeTemp, 1))
                            }
                        }
                        cardTempList.forEach {
                            // Cards with empty text are skipped.
                            if (!TextUtils.isEmpty(it.text)) {
                                val favor = HitchImTempEntity(it.text, 2).apply {
                                    setQuickCard(it)
                                }
                                list.add(favor)
                            }
                        }
                        //临时快捷应答样式
                        this.temps.forEach {
                            val favor = HitchImTempEntity(it, 0)
                            list.add(favor)
                        }
                        view.showTempMessages(list)
                    }
                }
            }

            // A failed API call still scrolls the view.
            if (response.isApiFailed()) {
                view.scrollToBottom()
            }
        }
    }

    override fun onBackPressed() {
        UserServiceManager.getInstance().customService.openCustomService(context, 6, HashMap<String, String>().apply {
            put("hitchType", role.toString())
            // Optional ids and the plan time are passed only when non-empty.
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

    override fun isPassenger(): Boolean {
        return passengerFlag
    }

    override fun isDriver(): Boolean {
        return driverFlag
    }

    override fun markDriver() {
        driverFlag = true
    }


    companion object {
        // 错误码
        const val CODE_211 = 211
        const val CALL_STATUS_BUSY = 231
        const val CODE_ORDER_CLOSED = 215 //订单已结束，不能再继续通话

        const val CODE_CONVERSATION_MISSING = 216  //未创建会话
        const val CODE_218 = 218
        const val CODE_MESSAGE_REJECTED = 221  //消息被对方拒收

        //消息类型
        const val TYPE_TEXT = 0// 文本
        const val TYPE_ORDER = 2// 订单卡片

        const val STATE_SENDING = 1  // 消息发送中

        // 数字代表当前的身份id
        const val ROLE_PAX = 1 //乘客
        const val ROLE_DRIVER2 = 2 //司机
        const val ROLE_DRIVER3 = 3//司机正常状态
        const val ROLE_AGENT = 4//代接单
        const val CARD_TYPE = 203

        const val CALL_PHONE_TYPE = 5

        const val MAX_RETRY_COUNT = 5

    }

}
