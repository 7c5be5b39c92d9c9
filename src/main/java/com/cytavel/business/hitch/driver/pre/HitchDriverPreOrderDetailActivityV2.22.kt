package com.cytavel.business.hitch.driver.pre

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.business.hitch.common.ext.throttleClick
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverBanDialog
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreOrderBannedUISingleEvent
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderReminderDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.wmrouter.toJsonString
import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.util.ArrayList
import org.joda.time.DateTime

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    val mainHandler = Handler(Looper.getMainLooper())

    var pendingRunnable: Runnable? = null

    /**
     * Posted to the view so the background is adjusted after layout. It is kept as a field so the
     * same instance is posted each time.
     */
    val refreshRunnable = Runnable {
        binding.contentLayout.post {
            adjustBottomCardBackground()
        }
    }

    val dismissRunnable = Runnable {
        binding.bottomLayout.post {
            adjustBottomCardBackground()
        }
    }

    fun postLayoutTask() {
        binding.contentLayout.post(refreshRunnable)
    }

    fun postTextViewUpdate(
        startView: TextView?, endView: TextView?, startText: String?, endText: String?
    ) {
        // If either view is null, no weight adjustment is posted.
        if (null != startView && null != endView) {
            binding.includeAddressLayout.root.post {
                adjustTextWeights(startView, startText, endView, endText)
            }
        }
    }

    fun clickIm() {
        // Click is throttled so that repeated taps do not open the chat twice
        throttleClick {
            // Compared with true, so a null result is treated as allowed.
            if (controlTaskManagerMessage(false) == true) {
                toast("你由于使用不合规抢单软件，你无法发起沟通")
            } else {
                // The unread count is reset to 0 before chat is opened.
                getOrderInfoVm().submitAction(HitchDriverPreUIAction.LoadUnReadCount(0))
                getOrderInfoVm().submitAction(HitchDriverPreUIAction.DriverIM)
            }
        }
    }

    fun postSecondLayoutTask() {
        binding.bottomLayout.post(dismissRunnable)
    }

    fun handlePeerResponse(
        response: HiResponse<HitchDriverPrePeerResponse>,
        paxJourneyGuid: String,
        peerStatus: Int?,
        isPoolingOrder: Boolean
    ) {
        // Dialog type 4 is checked first, so it wins even when a dialog list is also present. The
        // list is copied into a new ArrayList.
        if (response.isSuccess() && response.data?.dialogType == 4) {
            showRAAccompanyOrderDialog(response, ArrayList(response.data?.dialogInfoList ?: emptyList()), paxJourneyGuid)
            return
        } else if (response.isSuccess() && !response.data?.dialogInfoList.isNullOrEmpty()) {
            val hitchPeerDialogInfoList =
                (response.data?.dialogInfoList ?: emptyList()) as ArrayList<HitchPeerDialogInfo>
            val dialog =
                HitchDriverReceiveOrderReminderDialog.show(
                    supportFragmentManager,
                    hitchPeerDialogInfoList,
                    paxJourneyGuid,
                    response.data?.warnButtonText ?: "确认同行"
                )
            // Set only by the accept callback, so a dismiss that follows acceptance is not logged
            // as a close.
            var acceptBtnClick = false

            dialog.setOnDismissListener {
                if (!acceptBtnClick) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT_CLOSE,
                        "orderId" to paxJourneyGuid
                    )
                }
            }

            dialog.setItemClickCallback(object :
                HitchDriverReceiveOrderReminderDialog.IHitchDriverReceiveOrderReminderDialog {
                override fun onItemClick(buttonText: String?) {
                    dialog.dismissItemLoading()
                }

                override fun onUpperItemClick() {
                    dialog.dismissItemLoading()
                    dialog.dismiss()
                }

            })
            dialog.setOnAcceptClick {
                acceptBtnClick = true
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT_CONFIRM,
                    "orderId" to paxJourneyGuid
                )
                // After acceptance, type 1 with peer info moves on to the peer dialog instead of
                // confirming the order straight away.
                if (response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
                    showPeerDialog(response, peerStatus, paxJourneyGuid)
                } else {
                    getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
                }
            }
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT,
                hashMapOf("pax_journey_guid" to paxJourneyGuid)
            )

            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_HIGHWAY_ALONE_TIP_DIALOG,
                "orderId" to paxJourneyGuid
            )
            return
        } else if (response.isSuccess() && response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
            showPeerDialog(response, peerStatus, paxJourneyGuid)
            return
        }
        // Reached on a failed response or when no dialog applies, so the order is still confirmed
        // in those cases.
        getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
    }

    fun handleMatchResponse(
        autoSelectStartTime: Boolean,
        driverMatchInfo: MatchDriverInfo?,
        response: HiResponse<Any>,
        checkAllowCall: DriverCheckAllowCallResponse?
    ) {
        if (response.isSuccess()) {
            // On success with no match info, no chat is opened.
            driverMatchInfo?.let {
                val imEntity = HitchImDataEntity().also { entity ->
                    entity.run {
                        targetUserName = it.matchOrder?.passengerName ?: ""
                        targetUserAvatarIndex = it.matchOrder?.avatarIndex ?: 0
                        targetUserAvatarUrl = it.matchOrder?.avatar ?: ""
                        targetUserId = it.matchOrder?.passengerId ?: ""
                        orderId = it.matchOrder?.journeyId ?: ""
                        allowSendMsg = 1
                        userRole = 2
                        sourceType = 2
                        isPreOrder = true
                        journeyType = it.matchOrder?.journeyType ?: 1
                        paxOrderDetail =
                            DriverMatchOrderInfo.formatToPassengerDetail(it.matchOrder).toJsonString()
                        driverOrderId =
                            if (it.journeyLineId.isNotEmpty()) it.journeyLineId else it.driverGuid
                        this.autoSelectStartTime = autoSelectStartTime
                        fusions = it.type == 213
                        // All three must hold. A missing flag or missing call-check response
                        // counts as false, and agent type 1 always disables it.
                        hasExcellentDriver =
                            (it.matchOrder?.hasExcellentDriver ?: false) && (checkAllowCall?.hasSupportVoiceCall
                                ?: false) && it.matchOrder?.agentType != 1
                        it.matchOrder?.let { info ->
                            hitchPercent = (info.hitchPercent * 100).toInt().toString()
                        }
                        // Distances arrive as strings. A null or non-numeric value becomes 0.
                        startAddressDistance = it.matchOrder?.startDistance?.toIntOrNull() ?: 0
                        endAddressDistance = it.matchOrder?.endDistance?.toIntOrNull() ?: 0
                        productCodes = it.matchOrder?.productCodes
                        ext = it.matchOrder?.ext
                        journeyLineId = it.journeyLineId
                    }
                }
                HitchChatActivity.start(this, imEntity)
            }
        } else {
            // Code 411 shows the low-rate tips only when a message is present. Otherwise nothing
            // is shown.
            if (response.getCode() == 411) {
                response.msg?.let {
                    showDriverLowRateTips(it, 2, driverMatchInfo?.matchOrder?.journeyId ?: "")
                }
            } else {
                toast(response.msg)
            }
        }
    }

    var refreshTask: Runnable? = null

    var isRunning = false

    fun startCountDown() {
        // Any earlier refresh is cancelled first, so at most one delayed refresh is pending.
        cancelDelayedTask()
        val countDown = getOrderCountBadge() ?: 0
        // A missing or non-positive badge schedules nothing and leaves isRunning unchanged. The
        // badge is in seconds: 5 posts the refresh after 5000 ms.
        if (countDown > 0) {
            isRunning = true
            val runnable = Runnable { delayedRefresh() }
            refreshTask = runnable
            mainHandler.postDelayed(runnable, countDown * 1000L)
        }
    }

    fun createBannedAllPay(event: HitchDriverPreOrderBannedUISingleEvent.CreateAllPay) {
        // Payment starts only while the activity is resumed and is suspended while it is paused.
        lifecycleScope.launchWhenResumed {
            val model = AllPayCoreModel(
                event.payInfo.businessType,
                event.payInfo.chargeType,
                event.payInfo.amount.formatMoney(),
                event.orderId
            )
            model.title = event.payInfo.payMainTitle
            model.subTitle = event.payInfo.paySubTitle
            HelloAllPay.startPay(this@HitchDriverPreOrderDetailActivityV2, model) {
                // Once payment returns, the order is reloaded so the page shows the new ban state.
                getConsoleVm().submitAction(HitchDriverPreUIAction.LoadOrder)
            }
        }
    }

    fun showDetainmentDialog() {
        // Nothing is submitted unless shouldShowDetainmentDialog allows it.
        if (shouldShowDetainmentDialog())
            getConsoleVm().submitAction(
                HitchDriverPreUIAction.CountDownDetainment(
                    DriverDetainmentDialogRequest().apply {
                        scene = 10
                        pageId = "driv_pax_journey_detail"
                        // The key changes once per local calendar day.
                        spKey = DateTime.now().toString("yyyyMMdd")
                    }
                )
            )
    }

    fun openIm() {
        if (controlTaskManagerMessage(false) == true) {
            toast("你由于使用不合规抢单软件，你无法发起沟通")
        } else {
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.LoadUnReadCount(0))
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.DriverIM)
        }
    }

    var banDialog: HitchDriverBanDialog? = null

    fun dismissBanDialog() {
        banDialog?.dismiss()
        // Cleared after dismissing so a later call does not touch the old dialog.
        banDialog = null
    }

}
