package com.cytavel.business.hitch.driver.pre

import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.ubt.event.HitchExposeEvent
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.route.PreOrderRouteItem
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoState
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverLateDialog
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.event.HitchPoolFirstOrderAcceptEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEventNew
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatPrice
import com.cytavel.hitchplatform.utils.showPreOrderTips
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlin.Pair
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private lateinit var mHitchDriverOrderDetailMapFragment: HitchDriverOrderDetailMapFragment
    private var pendingRunnable: Runnable? = null
    private var popupWindow: PopupWindow? = null
    private var countDownTimer: CountDownTimer? = null
    private var animator: ValueAnimator? = null

    private fun initMapLiveData() {
        mHitchDriverOrderDetailMapFragment.getDistanceAndDuration().observe(this) {
            // Null emissions are ignored; first becomes a Float distance and second a Long
            // duration, tagged with the current route tag.
            it?.let { bean ->
                orderInfoViewModel.submitAction(
                    HitchDriverPreUIAction.UpdateMapRoute(
                        bean.first.toFloat(),
                        bean.second.toLong(),
                        mainViewModel.mapRouteTag()
                    )
                )
            }
        }

        mHitchDriverOrderDetailMapFragment.let {
            // distinctUntilChanged sends the exposure event once per distinct info value, not on
            // every re-emission; launchIn ties collection to the activity lifecycle.
            it.getDriverToPaxEatInfo().asFlow().distinctUntilChanged().onEach { info ->
                info?.run {
                    HitchUbt.trackExposeHash(
                        HitchExposeEvent(
                            "driv_pax_journey_detail",
                            "hitch_start_distince_main_content"
                        ),
                        hashMapOf<String, Any>(
                            "start_distince_main_content" to this.mainTitle,
                            "start_distince_subtitle" to this.subTitle,
                            "pax_journey_guid" to mainViewModel.paxJourneyGuid()
                        )
                    )

                    // A zero or negative pickup distance is not forwarded, so the card keeps its
                    // previous distance.
                    if (this.pickupDistance > 0) {
                        orderInfoViewModel.submitAction(
                            HitchDriverPreUIAction.UpdateCardDistance(
                                this.pickupDistance
                            )
                        )
                    }
                }
            }.launchIn(lifecycleScope)
        }
    }

    private fun animatePrice(priceRange: Pair<Int, Int>, tv: TextView?) {
        val start = priceRange.first
        val end = priceRange.second

        // A zero at either end skips the update entirely, so the TextView keeps whatever it showed
        // before.
        if (start == 0 || end == 0) return

        // Equal ends need no animation; the final text is set at once.
        if (start == end) {
            tv?.text = start.formatPrice()
        } else {

            // Decided from the end value only and passed to every frame, e.g. end 2500 gives true,
            // 2550 gives false, whatever the start.
            val isWholeAmount = end % 100 == 0

            // Cancel the running animation first so two animators never write frames into the same
            // TextView.
            animator?.cancel()

            val newAnimator = ValueAnimator.ofInt(start, end).apply {
                duration = 600 // 动画时长 600ms
                addUpdateListener { animation ->
                    updateAnimatedText(tv, isWholeAmount, animation)
                }
                addListener(PriceAnimatorListener(tv, start, end))
            }
            newAnimator.start()
            animator = newAnimator
        }
    }

    private fun dismissPopupWindow() {
        // Nothing happens unless the popup is showing; the countdown timer is cancelled only
        // together with a visible popup.
        if (popupWindow?.isShowing != true)
            return
        popupWindow?.dismiss()
        countDownTimer?.cancel()
    }

    private fun initOrderInfo() {
        // 注意order card监听的是orderInfoViewModel
        observeProperty(orderInfoViewModel, HitchDriverPreOrderInfoState::picList) { picList ->
            renderNiceRelationTags(picList, this)
        }

        observeState(orderInfoViewModel) { state ->
            renderOrderInfo(state, this)
        }

        observeEvent(orderInfoViewModel) { eve ->
            when (eve) {
                is HitchDriverPreUIEvent.ShowToast -> this.forwardToast(eve.message)
                is HitchDriverPreUIEvent.StartWeb -> this.openWebPage(eve.url, eve.title)
                is HitchDriverPreUIEvent.JumpAvatarPage -> {
                    UserPageStarter.with(this)
                        .identity(1)
                        .activityId(eve.activityId)
                        .activitySource(eve.activitySource)
                        .entrance(10)
                        .orderGuid(eve.orderGuid)
                        .pageType(1)
                        .passengerSource(eve.passengerSource)
                        .start()
                }

                is HitchDriverPreUIEvent.ShowPreOrderTips -> showPreOrderTips(this, 2)
                is HitchDriverPreUIEvent.PreOrderIm -> this.startPreOrderIm(
                    eve.paxUserGuid,
                    eve.paxJourneyGuid,
                    eve.driverJourneyGuid,
                    eve.imScene
                )
                is HitchDriverPreUIEvent.OrderFailStatusAndMsg -> {
                    // Failure status is handed to consoleVm, not back to orderInfoViewModel.
                    consoleVm.submitAction(
                        HitchDriverPreUIAction.OrderFailStatusAndMsg(
                            eve.status,
                            eve.msg
                        )
                    )
                }

                is HitchDriverPreUIEvent.Call -> {
                    HitchDriverOrderCall.call(this, eve.phoneNumber)
                }


                is HitchDriverPreUIEvent.ShowAgentOrderPhoneCallDialog -> {
                    showAgentPhoneCallAlert(eve.alertInfo, eve.params)
                }

                is HitchDriverPreUIEvent.ShowNewAgentCallDialog -> dispatchPhoneCallAlert(
                    eve.params,
                    eve.alertInfo,
                    eve.bundle
                )

                is HitchDriverPreUIEvent.ShowCallDialog -> dispatchCallAllowed(eve.userInfo, eve.allowCallResponse)

                else -> {}
            }
        }

        detailLayoutBinding.avatarView.setOnClickListener { avatar(it) }
        detailLayoutBinding.callView.setOnClickListener { callClick(it) }
        detailLayoutBinding.closeView.setOnClickListener { closeDetail(it) }
    }


    private fun updateBannerExtraBottom() {
        // Before the map is ready the bottom inset is not pushed.
        if (!consoleVm.isMapReady()) return
        // The primary bar wins over the secondary; if neither is visible the inset is 0. Height is
        // read at call time, so an unmeasured bar also gives 0.
        val bannerHeight = if (binding.llBottomPrimary?.isVisible == true) {
            binding.llBottomPrimary
        } else if (binding.llBottomSecondary.isVisible) {
            binding.llBottomSecondary
        } else {
            null
        }?.height ?: 0
        mainViewModel.submitAction(HitchDriverPreUIAction.SetBannerExtraBottom(bannerHeight))
    }

    private fun resetCountDown() {
        // Cancel before starting so only one delayed countdown is ever pending.
        cancelDelayedTask()
        startCountDown()
    }

    private var cachedFlag: Boolean? = null

    private fun endLateWarning(
        hitchRouteAddr: HitchRouteAddr,
        paxJourneyGuid: String,
        paxPlanArriveTime: String,
        cancelButtonText: String?,
        confirmButtonText: String?
    ) {
        val endTime = HitchDateUtils.formatArriveTime(paxPlanArriveTime)
        // The reminder is shown at most once per passenger journey, keyed by the prefix plus
        // paxJourneyGuid.
        val hasShowEndRemind = HitchSPConfig.sp(this)
            .getBoolean(HitchSPConfig.destinationRemindKeyPrefix() + paxJourneyGuid, false)

        // With an empty arrival time or a reminder already shown, the order is accepted at once
        // with no dialog.
        if (endTime.isNotEmpty() && !hasShowEndRemind) {
            val str1 = RichText.Companion.create(
                listOf(
                    RichText.Content("乘客赶飞机/火车，请确保在", "#242629", DeviceUtil.dp2px(this, 18f)),
                    RichText.Content(endTime, "#0098FE", DeviceUtil.dp2px(this, 18f)),
                    RichText.Content("前将乘客送到终点", "#242629", DeviceUtil.dp2px(this, 18f)),
                )
            )
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_DESTINATION_REMIND, consoleVm.ubtParams())

            val dialog = HitchDriverLateDialog(
                str1, "", cancelButtonText
                    ?: this.getString(com.cytavel.hellobikeatlas.R.string.hitch_i_again_think), confirmButtonText
                    ?: this.getString(com.cytavel.hellobikeatlas.R.string.hitch_match_driver_confirm)
            )
            // Refusing only records the click; the order is not accepted.
            dialog.setRefuseAction {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_REFUSE_BUTTON,
                    consoleVm.ubtParams()
                )
            }

            dialog.setConfirmAction {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_BUTTON2,
                    consoleVm.ubtParams()
                )
                // Acceptance with the new address happens only through confirm.
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }

            dialog.setOnDismissListener {
                onDestinationRemindDismiss()
            }
            dialog.show(supportFragmentManager)
            // Written as soon as the dialog is shown, so closing it without confirming still
            // counts as shown.
            HitchSPConfig.sp(this)
                .putBoolean(HitchSPConfig.destinationRemindKeyPrefix() + paxJourneyGuid, true)
        } else {
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
        }
    }

    private fun enableZoom() {
        // Zoom is not enabled until the map is ready.
        if (!consoleVm.isMapReady()) return
        mainViewModel.submitAction(HitchDriverPreUIAction.SetZoom(true))
    }

    private fun routeItemType(item: PreOrderRouteItem): String? {
        // Only passenger points get a type ("0" start, "1" waypoint, "2" end); driver points and
        // my location give null. The when is exhaustive, so a new item subtype must be handled
        // here to compile.
        return when (item) {
            is PreOrderRouteItem.PaxStart -> "0"
            is PreOrderRouteItem.PaxWaypoint -> "1"
            is PreOrderRouteItem.PaxEnd -> "2"
            is PreOrderRouteItem.DriverEnd, is PreOrderRouteItem.DriverStart -> null
            is PreOrderRouteItem.MyLocation -> null
        }
    }

    /**
     * EventBus delivers these on the main thread, so view models and views may be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        consoleVm.submitAction(HitchDriverPreUIAction.HandleCommonPostEvent(event))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        mainViewModel.submitAction(HitchDriverPreUIAction.TcpEvent(event))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEventNew) {
        // Any successful receive event closes this page; it is not filtered by order.
        this.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPoolFirstOrderAcceptEvent) {
        val info = mainViewModel.matchDriverInfo
        val pool = info?.matchOrder?.journeyId
        // Reacts only when this page has a matched journey and the event is for that same journey;
        // a null journeyId never matches.
        if (pool != null && event.journeyId == pool) {
            consoleVm.submitAction(HitchDriverPreUIAction.OnBottomButtonClicked(false))
        }
    }
}
