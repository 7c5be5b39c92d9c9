package com.cytavel.business.hitch.driver.pre

import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.common.ext.gone
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPkCardBannerUIAction
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2:HitchBaseActivity(),CTICommonFunctionPageProtocol {
    private val mainVm by viewModels<HitchDriverPreMainVM>()
    private val orderInfoVm by viewModels<HitchDriverPreOrderInfoVM>()

    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    fun initMain() {
        observeState(mainVm) { state -> renderState(state) }
        observeEvent(mainVm) {
            when (it) {
                is HitchDriverPreUIEvent.ShowToast -> forwardToast(it.message)
                is HitchDriverPreUIEvent.StartWeb -> startWebPage(it.url, it.title)
                is HitchDriverPreUIEvent.DispatchData -> {
                    // This is overwritten on every DispatchData, and it becomes null when
                    // matchOrder or requestBanInfo is missing.
                    mNeedShowBanDialog = it.matchDriverInfo?.matchOrder?.requestBanInfo
                    Logger.info("mNeedShowBanDialog", "mNeedShowBanDialog=$mNeedShowBanDialog")

                    it.matchDriverInfo?.run {
                        // Setting receiveSourceType inside apply changes the same MatchDriverInfo
                        // object that the Init actions below receive, so the binding must happen
                        // before those actions are submitted. A non-numeric beforeSource falls
                        // back to 10.
                        poolingProcess.bindOrderInfo(this@HitchDriverPreOrderDetailActivityV2, this.apply {
                            receiveSourceType =
                                mainVm.beforeSource.toIntOrNull() ?: 10
                        })
                    }

                    // The layout counts as ready only when simuTypeDetails has at least one entry.
                    // A null at any point in the chain counts as empty.
                    setLayoutReady(it.matchDriverInfo?.matchOrder?.simultaneousCallDetail?.simuTypeDetails.isNullOrEmpty().not())

                    // The same dispatch is sent to each view model. Only consoleVm also gets
                    // lastEventTime and isRetry, and this call does not pass inviteInfo.
                    actionViewModel.submitAction(
                        HitchDriverPreUIAction.Init(
                            it.isFirstLoad,
                            it.matchDriverInfo,
                            poolingProcess,
                            phoneVerification
                        )
                    )
                    orderInfoVm.submitAction(
                        HitchDriverPreUIAction.Init(
                            it.isFirstLoad,
                            it.matchDriverInfo,
                            poolingProcess,
                            phoneVerification,
                            inviteInfo = it.inviteInfo,
                        )
                    )
                    consoleVm.submitAction(
                        HitchDriverPreUIAction.Init(
                            it.isFirstLoad,
                            it.matchDriverInfo,
                            poolingProcess,
                            phoneVerification,
                            lastEventTime, it.isRetry,
                            it.inviteInfo
                        )
                    )
                    topPoolEntranceVM.submitAction(
                        HitchDriverPreUIAction.Init(
                            it.isFirstLoad,
                            it.matchDriverInfo,
                            poolingProcess,
                            phoneVerification,
                            inviteInfo = it.inviteInfo,
                        )
                    )

                    pkCardBannerVm.submitAction(HitchDriverPkCardBannerUIAction.Init(
                        it.matchDriverInfo?.matchOrder?.exemptionPkCardInfo?.pkCardBannerInfo
                    ))

                    // These run after every view model has received its Init, then the layout is
                    // scheduled again for the new data.
                    dispatchMatchOrderUpdate(it.matchDriverInfo?.matchOrder)
                    dispatchMatchOrder(it.matchDriverInfo?.matchOrder)
                    postLayoutTask()

                }
                is HitchDriverPreUIEvent.Zoom -> {
                    mHitchDriverOrderDetailMapFragment.updatePaddingForOrder(it.top, it.bottom)
                }

                is HitchDriverPreUIEvent.MapNavigation -> {
                    HitchNaviExperiment.startNavigation(this@HitchDriverPreOrderDetailActivityV2) {
                        MapNavigationBlock(this@HitchDriverPreOrderDetailActivityV2, it)
                    }
                }
                is HitchDriverPreUIEvent.ShowPreOrderRouteDialog -> {
                    dispatchPreOrderRouteDialog(it)
                }

                is HitchDriverPreUIEvent.ShowNotice -> {
                    dispatchSwitchState()
                }
                is HitchDriverPreUIEvent.ReceiveOrderSuccess -> {
                    handleReceiveOrderSuccess(it.driverJourneyGuid, it.paxJourneyGuid, it.selectedPaxOrder, it.poolFrom)
                }

                is HitchDriverPreUIEvent.ShowCommonAlterDialog -> {
                    dispatchErrorDialogWithJourney(it.dialogInfo, it.paxJourneyGuid, it.source)
                }
                is HitchDriverPreUIEvent.ShowSimpleCommonAlterDialog -> {
                    dispatchErrorDialog(it.dialogInfo)
                }

                is HitchDriverPreUIEvent.HitchOrderInvalidEvent -> {
                    forwardOrderInvalid(it)
                }
                is HitchDriverPreUIEvent.ShowBottomConsoleView -> {
                    dispatchLoadOrder()
                }
                is HitchDriverPreUIEvent.ShowBargainPriceFailDialog -> {
                    // The dialog waits until the activity is resumed, so a failure that arrives in
                    // the background is shown on return.
                    lifecycleScope.launchWhenResumed {
                        BargainPriceFailBlock(this@HitchDriverPreOrderDetailActivityV2, it)
                    }
                }
                is HitchDriverPreUIEvent.HideHagglingWaitDialog ->{
                    // The job is cleared so a later check does not see a haggling wait that is
                    // still pending.
                    coroutineJob?.cancel()
                    coroutineJob = null
                    pkDynamicDialog?.dismiss()
                }
                is HitchDriverPreUIEvent.ShowHaggleBubbleTip -> {
                    dispatchChangeTimeBubble(it.changeTimeInfo)
                }
                is HitchDriverPreUIEvent.UpdateShowIMStatus ->{
                    //更新orderInfo中的showIM状态
                    orderInfoVm.submitAction(HitchDriverPreUIAction.UpdateShowIM(it.showIM))
                }
                is HitchDriverPreUIEvent.ShowWarningToast -> {
                    HMUIToast.toastWarning(this@HitchDriverPreOrderDetailActivityV2,it.message)
                }

            }

        }

        // This runs once at setup, and again after each DispatchData is handled.
        postLayoutTask()

        bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.layoutBottomSheet).apply {
            setBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 滑动过程需要重新计算偏移量
                    refreshMapOffset()
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    refreshMapOffset()
                    // Only the settled expanded and collapsed states are reported. Dragging,
                    // settling and hidden states never reach the view model.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        mainVm.submitAction(HitchDriverPreUIAction.SetExpandStatus(newState))
                    }
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            // 已展开
                            orderDetailBinding.viewIndicator.apply {
                                setBackgroundResource(R.drawable.hitch_shape_radius_2_solid_f0f3f5)
                                // If the indicator's parent is not a ConstraintLayout, the cast
                                // gives null and only the background changes.
                                val layoutParams = this.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParams != null) {
                                    layoutParams.height = dp2px(4)

                                    layoutParams.topMargin = dp2px(8)
                                    // Assigning layoutParams again makes the view request a new
                                    // layout, so the new height and margin take effect.
                                    this.layoutParams = layoutParams
                                }
                            }
                        }

                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            // 已收起
                            orderDetailBinding.viewIndicator.apply {
                                setBackgroundResource(R.drawable.hitch_icon_driver_pre_order_detail_indicator)
                                val layoutParams = this.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParams != null) {
                                    // The collapsed indicator is 7dp high with a 5dp top margin,
                                    // compared with 4dp and 8dp when expanded.
                                    layoutParams.height = dp2px(7)

                                    layoutParams.topMargin = dp2px(5)
                                    this.layoutParams = layoutParams
                                }
                            }
                        }
                    }
                }
            })
        }

        // 初始展开
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // The view model is told about the initial expanded state directly, without waiting for
        // the sheet callback.
        mainVm.submitAction(HitchDriverPreUIAction.SetExpandStatus(BottomSheetBehavior.STATE_EXPANDED))
        // 曝光
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PRE_ORDER_DETAIL_INFO_FOLD, Pair("fold_cate", "1"))

        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivLocation.setOnClickListener {
            mainVm.submitAction(HitchDriverPreUIAction.ClickSelfLocation)
        }
        binding.ivNavigation.setOnClickListener {
            mainVm.submitAction(HitchDriverPreUIAction.MapNavigation)
        }
        orderDetailBinding.viewIndicator.setOnClickListener {
            bottomSheetBehavior?.let { behavior ->
                behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    fun handleReceiveOrderSuccess(
        driverJourneyGuid: String?,
        paxJourneyGuid: String?,
        selectedPaxOrder: MatchDriverInfo?,
        poolFrom: Int
    ) {
        processReceiveOrderSuccess(driverJourneyGuid, paxJourneyGuid, selectedPaxOrder, poolFrom)
    }

    var confirmOrderClicked = false
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var isBottomButtonPending = false
    var delayedTask: Runnable? = null

    fun onConfirmOrderClick() {
        // A null result does not stop the click. Only an explicit true means the message was
        // handled elsewhere.
        if (controlTaskManagerMessage(true) == true) return

        consoleVm.submitAction(HitchDriverPreUIAction.ClickConfirmOrder)
        // The pending delayed task is cancelled once confirm is sent, so it cannot run after the
        // order is confirmed.
        cancelDelayedTask()
        confirmOrderClicked = true
    }

    fun setNeedShowBanDialog(){
        isBottomButtonPending = true
    }

    fun hidePkBanner() {
        binding.pkBanner.gone()
        // 8 == View.GONE
        consoleVm.submitAction(HitchDriverPreUIAction.PKBannerStateChange(8))
        // After the banner is gone the layout and map offset are computed again.
        postLayoutTask()
        refreshLayout()
    }

}
