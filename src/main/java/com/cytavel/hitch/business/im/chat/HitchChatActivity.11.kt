package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeDialogStyleModel
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeDialogUbtModel
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.hitch.business.main.passenger.timedialog.ui.action.HitchCommonDateTimeChooseUIAction
import com.cytavel.hitch.business.model.passenger.GetImModifyTimeConfigRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.joda.time.DateTime

/**
 * IM聊天详情页面
 */
class HitchChatActivity : BaseActivity(),
    HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    private var animatorSet: AnimatorSet? = null

    private var animatorSet2: AnimatorSet? = null

    /**
     * Obtained through ViewModelProvider scoped to this activity, so the dialog state survives
     * configuration changes.
     */
    private val dateTimeVm by lazy { ViewModelProvider(this).get(HitchCommonDateTimeChooseVM::class.java) }

    /**
     * The unsynchronised lazy assumes the presenter is first touched on the main thread.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        HitchChatPresenter(requestTag, this, lifecycleScope)
    }

    private val poiPageStarter by lazy {
        PoiPageStarter()
    }

    /**
     * 展示修改行程时间弹窗
     */
    private fun showModifyItineraryTimeDialog(
        orderDetail: HitchImPaxOrderDetail,
        entity: VehicleImModifyItineraryTimeEntity,
        popType: Int,
        modifySource: String,
        cardId: String,
        paxJourneyId: String?
    ) {
        // The block is suspended until the activity is at least CREATED. The loading indicator is
        // hidden as soon as the request returns, before res is read. If res.data or its config is
        // null, each text below falls back to its default.
        lifecycleScope.launchWhenCreated {
            showLoading()
            val res = HitchPassengerRepo.getImModifyTimeConfig(GetImModifyTimeConfigRequest().also {
                it.paxJourneyGuid = orderDetail.orderGuid
                it.modifySourceType =
                    if (!presenter.isDriver()) "" else modifySource
                it.modifyType = ChatConst.ModifyType.MODIFY_TIME.value
            })
            hideLoading()
            val mainTitle = res.data?.imModifyTimeConfig?.mainTitle ?: "协商到达起点时间"
            val subTitle = res.data?.imModifyTimeConfig?.subTitle ?: ""
            val buttonSubTitle = res.data?.imModifyTimeConfig?.buttonSubTitle ?: ""
            val title = if (presenter.isDriver())
                getString(R.string.hitch_im_confirm_arrive_time_text)
            else
                getString(R.string.hitch_im_confirm_arrive_time_text)
            // The subtitle is passed with a "|#0098FE" colour suffix. Text without its own style
            // uses the grey 14f default. If parsing yields null, a single empty 18f segment is
            // used instead, so defaultSetTimeTip always has a list.
            val titleR = SimpleRichTextUtil.parseRichText(
                "$subTitle|#0098FE",
                SimpleRichTextUtil.SegmentDefaultInfo().also {
                    it.textColor = "#879099"
                    it.fontSize = 14f
                }
            ) ?: listOf(RichTextDetail(text = "", textColor = "#242629", textSize = 18f))

            dateTimeVm.submitAction(
                HitchCommonDateTimeChooseUIAction.ShowDateTimeDialog(
                    HitchCommonDateTimeModel(
                        startAddr = HitchRouteAddress().also {
                            it.lon = orderDetail.startPosition?.lon
                            it.lat = orderDetail.startPosition?.lat
                            it.longAddress = orderDetail.startPosition?.longAddr
                            it.shortAddress = orderDetail.startPosition?.shortAddr
                            it.cityCode = orderDetail.startPosition?.cityCode
                            it.cityName = orderDetail.startPosition?.cityName
                            it.poiId = orderDetail.startPosition?.poiId
                            it.adCode = orderDetail.startPosition?.adCode
                        },
                        endAddr = HitchRouteAddress().also {
                            it.lon = orderDetail.endPosition?.lon
                            it.lat = orderDetail.endPosition?.lat
                            it.longAddress = orderDetail.endPosition?.longAddr
                            it.shortAddress = orderDetail.endPosition?.shortAddr
                            it.cityCode = orderDetail.endPosition?.cityCode
                            it.cityName = orderDetail.endPosition?.cityName
                            it.adCode = orderDetail.endPosition?.adCode
                            it.poiId = orderDetail.endPosition?.poiId
                        },
                        planStartTimeStart = orderDetail.planStartTime.toLongOrDefault(0),
                        planStartTimeEnd = orderDetail.planStartTime.toLongOrDefault(0),
                        titleInfo = RichTextEntity(
                            detailTextList = listOf(
                                RichTextDetail(text = mainTitle, textColor = "#242629", textSize = 18f)
                            )
                        ),
                        defaultSetTimeTip = RichTextEntity(detailTextList = titleR.toList()),
                        bottomBtnTitle = title,
                        warningText = "出发时间已过，请选择期望的出发时间",
                        buttonSubTitle = buttonSubTitle,
                        styleModel = HitchCommonDateTimeDialogStyleModel(false, true, true, true, true),
                        dialogUbtModel = HitchCommonDateTimeDialogUbtModel(popType, "hitch_im_chat")
                    ),
                    dialogOption = entity,
                    modifySource = modifySource,
                    cardId = cardId,
                    paxJourneyId = paxJourneyId,
                )
            )
        }
    }

    /**
     * 获取订单出发时间展示文案
     */
    private fun formatOrderTime(orderDetail: HitchImPaxOrderDetail, isPre: Boolean): String {
        // Picks the departure text by role. A driver's locally stored arrive time for this order
        // beats any time from the order itself. A passenger sees the plan range when status is 10
        // or isPre is set.
        return when {
            isDriverRole() -> {
                when {
                    HitchSp.getPreferences().getDriverImArriveTime(orderDetail.orderGuid).isNotEmpty() -> {
                        HitchDateUtils.formatTime(
                            HitchSp.getPreferences()
                                .getDriverImArriveTime(orderDetail.orderGuid),
                            true
                        )
                    }
                    isPre -> {
                        // The range is shown only when both bounds are non-empty. Otherwise it
                        // drops back to the single planStartTime.
                        if (orderDetail.startPlanStartTime.isNotEmpty() && orderDetail.endPlanStartTime.isNotEmpty()) {
                            HitchDateUtils.formatTimeRange(
                                DateTime(orderDetail.startPlanStartTime.toLongOrDefault(0)),
                                DateTime(orderDetail.endPlanStartTime.toLongOrDefault(0))
                            )
                        } else {
                            HitchDateUtils.formatTime(orderDetail.planStartTime, true)
                        }
                    }
                    else -> {
                        HitchDateUtils.formatTime(orderDetail.planStartTime, true)
                    }
                }
            }
            else -> {
                when {
                    // Status 10 is handled exactly like isPre for a passenger.
                    orderDetail.status == 10 || isPre -> {
                        if (orderDetail.startPlanStartTime.isNotEmpty() && orderDetail.endPlanStartTime.isNotEmpty()) {
                            HitchDateUtils.formatTimeRange(
                                DateTime(orderDetail.startPlanStartTime.toLongOrDefault(0)),
                                DateTime(orderDetail.endPlanStartTime.toLongOrDefault(0))
                            )
                        } else {
                            HitchDateUtils.formatTime(orderDetail.planStartTime, true)
                        }
                    }
                    else -> {
                        HitchDateUtils.formatTime(orderDetail.planStartTime, true)
                    }
                }
            }
        }
    }

    fun getModeIcon(): ImageView {
        return findViewById(R.id.phoneIV)
    }

    fun cancelSecondaryAnimator() {
        // The animator is cancelled only while it is running. It is then always dropped, so the
        // next animation builds a fresh set.
        animatorSet2?.takeIf { it.isRunning }?.cancel()
        animatorSet2 = null
    }

    fun cancelDialogAnimator() {
        animatorSet?.takeIf { it.isRunning }?.cancel()
        animatorSet = null
    }

    companion object {
        /**
         * Built once on first access and shared by every instance of the activity.
         */
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            bgColorMap()
        }
    }

    /**
     * Result handler for checkModifyJourney, where p2 is the check code. "On the way" only shows a
     * toast with the phone number and the blind-talk text. "Needs pre-check" runs the risk check
     * and opens the dialog only if that check passes. Any other code opens the dialog directly.
     */
    private class PreCheckFailBack(
        private val paxJourneyId: String?,
        private val supportActivity: HitchChatActivity,
        private val entity: VehicleImModifyItineraryTimeEntity,
        private val popType: Int,
        private val modifySource: String,
        private val cardId: String
    ) : (String, Int) -> Unit {
        override fun invoke(p1: String, p2: Int) {
            val blindTalkStr =
                ChatEntityContext.business.commonBiConfig()?.commonBlindTalk ?: ""
            when (p2) {
                ChatConst.CHECK_JOURNEY_ON_THE_WAY -> {
                    supportActivity.toastInfo(
                        Lang.get(
                            R.string.hitch_im_cannot_modify_state,
                            supportActivity.presenter.getPhoneNumber(),
                            blindTalkStr
                        )
                    )
                }
                ChatConst.CHECK_JOURNEY_NEED_PRE_CHEAK_BEFORE_MODIFY -> {
                    GlobalRiskCheckInstance.laucnhCheck(PreCheckImpl().also {
                        it.orderId = entity.orderDetail.orderGuid
                        it.role = if (supportActivity.isDriverRole()) {
                            RISK_ROLE_DRIVER
                        } else {
                            RISK_ROLE_PASSENGER
                        }
                        // A null paxJourneyId is sent to the risk check as an empty string.
                        it.paxJourneyId = paxJourneyId ?: ""
                        it.sc = RISK_SC_TYPE_ARRIVE_TIME.toString()
                    }, callback = { b ->
                        if (b) {
                            supportActivity.showModifyItineraryTimeDialog(
                                entity.orderDetail, entity, popType, modifySource, cardId,
                                paxJourneyId ?: entity.orderDetail.orderGuid
                            )
                        } else {
                            supportActivity.toastInfo(Lang.get(R.string.hitch_im_cannot_modify_state, supportActivity.presenter.getPhoneNumber(), blindTalkStr))
                        }
                    })
                }
                else -> {
                    supportActivity.showModifyItineraryTimeDialog(
                        entity.orderDetail, entity, popType, modifySource, cardId,
                        paxJourneyId ?: ""
                    )
                }
            }
        }
    }

    /**
     * Entry point for the modify-time flow; the path depends on role. A driver goes on only when
     * pre-agree is enabled, and otherwise nothing happens. A passenger must first pass
     * checkModifyJourney, whose result goes to PreCheckFailBack.
     */
    fun showModifyItineraryTimeDialogPreCheck(
        entity: VehicleImModifyItineraryTimeEntity,
        popType: Int,
        modifySource: String,
        cardId: String,
        paxJourneyId: String?
    ) {
        if (presenter.isDriver()) {
            if (presenter.isPreAgreeEnabled()) {
                presenter.clickModifyJourneyButton(
                    VehicleClickModifyJourneyButtonRequest().also {
                        it.orderGuid = entity.orderDetail?.orderGuid ?: ""
                        it.modifyType = 1
                        it.modifySourceType = modifySource
                    },
                    messageCallBack,
                    { _, _ ->
                        presenter.getPaxOrderDetail()?.let {
                            showModifyItineraryTimeDialog(
                                it,
                                entity,
                                popType,
                                modifySource,
                                cardId,
                                paxJourneyId
                            )
                        }
                    })
            }
        } else {
            val callback = PreCheckFailBack(
                paxJourneyId,
                this,
                entity,
                popType,
                modifySource,
                cardId
            )
            // Maps the modify source to the check scene: passenger-initiated gives 3 and
            // driver-initiated gives 2. Any other source sends a null scene.
            val scene = when (modifySource) {
                ChatConst.ModifySourceType.IM_PAX_MODIFY_TIME.value -> 3
                ChatConst.ModifySourceType.IM_DRIVE_MODIFY_TIME.value -> 2
                else -> null
            }

            presenter.checkModifyJourney(VehicleCheckModifyJourneyRequest().also {
                // The journey id is preferred over the order guid when the server is checked.
                it.orderGuid = paxJourneyId ?: entity.orderDetail.orderGuid
                it.scene = scene
            }, messageCallBack, callback)
        }
    }
}
