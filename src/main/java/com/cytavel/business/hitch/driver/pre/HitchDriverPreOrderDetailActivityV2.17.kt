package com.cytavel.business.hitch.driver.pre

import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.business.hitch.common.config.HitchABTestManager
import com.cytavel.business.hitch.common.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.view.HitchSimpleDialog
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverSimuSelectDialog
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.order.details.HitchDriverToExpressActivity
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.collectUICommand
import com.cytavel.mvi.ktx.collectWithSelector
import com.cytavel.mvi.ktx.renderState
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Makes the page reachable by the router under this path.
 */
@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 :
    HitchBaseActivity(),
    CTICommonFunctionPageProtocol {

    /**
     * View models are created lazily on first access, so only those actually used by a handler are
     * obtained.
     */
    private val topPoolEntranceVM by lazy { getViewModel<TopPoolEntranceVM>() }
    private val mainVm by lazy { getViewModel<HitchDriverPreMainVM>() }
    private val orderInfoVm by lazy { getViewModel<HitchDriverPreOrderInfoVM>() }
    private val publicReviewVM by lazy { getViewModel<PublicReviewVM>() }
    private val consoleVm by lazy { getViewModel<HitchDriverPreConsoleVM>() }
    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private var alertDialog: HMUIAlertDialog? = null
    private var dynamicDialog: HLPHDynamicDialog? = null
    private val detainmentDialogManager by lazy { HitchDetainmentDialogManager(this) }
    private var pkDialog: HitchBaseDialog? = null
    private var routeDialog: HLPHDynamicDialog? = null
    /**
     * Handle of the pending price-setting routine; cleared when that dialog is hidden.
     */
    private var pendingJob: Job? = null
    /**
     * Handle of the latest haggling routine, replaced on each new haggling event.
     */
    private var coroutineJob: Job? = null

    /**
     * binding must be set before this runs, because the typeface step below reads binding.tvPrice
     * directly and a lateinit read before assignment throws.
     */
    private fun initConsole() {
        // Each collector below watches one slice of the console state.
        renderState(this, consoleVm, ::renderConsoleState)
        collectWithSelector(this, consoleVm, { it.bottomButtonState }, ::onBottomButtonStateChanged)
        collectWithSelector(this, consoleVm, { it.passengerList }, ::onPassengerListChanged)
        collectWithSelector(this, consoleVm, { it.productCode }, ::onProductCodeChanged)
        collectWithSelector(this, consoleVm, { it.pkState }, ::onPkStateChanged)
        // One-off UI commands from the console view model; every branch runs on the activity, so
        // it may show dialogs and start pages.
        collectUICommand(this, consoleVm) { event ->
            when (event) {
                is HitchDriverPreUIEvent.PreCheckLocationPermission -> preCheckLocationPermission(event.nextStep)
                is HitchDriverPreUIEvent.ShowToast -> forwardToast(event.message)
                is HitchDriverPreUIEvent.StartWeb -> startWebPage(event.url, event.title)
                is HitchDriverPreUIEvent.SyncSelectedCategory -> {
                    // The category choice is pushed to both the top entrance and the public review
                    // section so the two stay in step.
                    topPoolEntranceVM.submitAction(
                        HitchDriverPreUIAction.RefreshTopEntranceForCategory(
                            event.categoryId,
                            event.categoryName
                        )
                    )
                    publicReviewVM.syncSelectedCategory(event.position)
                }

                is HitchDriverPreUIEvent.PreOrderDetailV2 -> mainVm.submitAction(
                    HitchDriverPreUIAction.PreOrderDetailV2(event.orderParams)
                )

                is HitchDriverPreUIEvent.ClickConfirmOrder -> clickConfirmOrder()
                is HitchDriverPreUIEvent.JumpPriceDetailPage ->
                    HitchWebStarter.startPage(this, event.url, event.title)

                is HitchDriverPreUIEvent.ShowAuthDialog -> showSafeAuthLoadingStatic()
                is HitchDriverPreUIEvent.DismissAuthDialog -> dismissAuthDialog()
                is HitchDriverPreUIEvent.ShowAuthFailedDialog ->
                    dispatchError(event.code, event.message)

                is HitchDriverPreUIEvent.ShowVerifyHitchDialog ->
                    forwardRegisterHitchContent(event.content)

                is HitchDriverPreUIEvent.ShowVerifyHitchCheckingDialog -> showVerifyCheckingDialog()
                is HitchDriverPreUIEvent.DoToExpress ->
                    HitchDriverToExpressActivity.start(this, event.expressParams)

                is HitchDriverPreUIEvent.ShowDriverLowRateTips -> {
                    HitchDriverLowFinishOrderTipsDialog.newInstance(event.tips)
                        .show(supportFragmentManager)
                }

                is HitchDriverPreUIEvent.ShowDriverPaymentDialog -> {
                    // With the test hit, only currStatus 10 gets the detail dialog and every other
                    // status shows nothing; without it, the plain dialog is shown for any status.
                    val isOpenFold = HitchABTestManager.isHit("extra.receive.driver.push.grey.key")
                    if (isOpenFold) {
                        if (event.paymentInfo.currStatus == 10) {
                            DriverPaymentRecoverDetailDialog.newInstance(event.paymentInfo).show(supportFragmentManager)
                        }
                    } else {
                        DriverPaymentRecoverDialog.newInstance(event.paymentInfo)
                            .show(supportFragmentManager)
                    }
                }

                is HitchDriverPreUIEvent.ReceiveOrderSuccess ->
                    onReceiveOrderSuccess(
                        event.driverJourneyGuid,
                        event.paxJourneyGuid,
                        event.receiveInfo,
                        event.extraParams
                    )

                is HitchDriverPreUIEvent.UnpaidOrder -> {
                    // Runs in lifecycleScope, so the routine is cancelled when the activity is
                    // destroyed.
                    lifecycleScope.launch {
                        unpaidRoutine(this@HitchDriverPreOrderDetailActivityV2)
                    }
                }

                is HitchDriverPreUIEvent.CancelOverrun -> {
                    // A null message falls back to the default overrun text.
                    HitchSimpleDialog(this).Builder()
                        .setTitle(getString(R.string.hitch_take_err_title))
                        .setContent(event.message ?: getString(R.string.hitch_cancel_overrun))
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick(overrunConfirmClick())
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick(overrunRuleClick(this))
                        .build()
                        .show()
                }

                is HitchDriverPreUIEvent.StartConfirmPhoneActivity -> {
                    HitchConfirmPhoneActivity.start(
                        this,
                        2
                    )
                }

                is HitchDriverPreUIEvent.ShowEpidemicPreventionAlertDialog -> {
                    HitchDialogUtils.showEpidemicPreventionDialog(
                        this,
                        event.content,
                        "journey_detail_receive"
                    )
                }

                is HitchDriverPreUIEvent.ShowSimuSelectDialog -> {
                    HitchDriverSimuSelectDialog.newInstance(
                        event.orderTypes,
                        event.selected
                    ).apply {
                        // The listener is attached before show() so a selection made right away is
                        // not lost.
                        setOnSelectListener(simuSelectCallback())
                        show(supportFragmentManager)
                    }
                    // pageVersion "2" marks this exposure as coming from this page rather than the
                    // earlier one.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_DRIVER_PRE_ORDER_ORDER_TYPE_DIALOG,
                        "pageVersion" to "2"
                    )
                }

                is HitchDriverPreUIEvent.ShowHitchCommonAlterDialog -> {
                    HitchDialogUtils.showCommonAlertDialog(
                        this,
                        event.alertInfo,
                        commonAlterCallback(event)
                    )
                    // package_id is always sent as an empty string here.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_INVLID_NOTI,
                        "pax_journey_guid" to event.paxJourneyGuid,
                        "error_code" to event.errorCode.toString(),
                        "driv_journey_guid" to event.driverJourneyGuid,
                        "package_id" to ""
                    )
                }

                is HitchDriverPreUIEvent.ShowHitchCommonAlterTaskDialog -> {
                    // Exposure is logged before the dialog is shown; a null amount is logged as
                    // "0".
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_PAY_FROM_ORDER,
                        "code" to event.errorCode.toString(),
                        "order_id" to event.paxJourneyGuid,
                        "amount" to (event.amount ?: 0).toString()
                    )
                    HitchDialogUtils.showCommonAlertDialog(
                        this,
                        event.alertInfo,
                        taskCallback(event)
                    )
                }

                is HitchDriverPreUIEvent.HLPHPayOrderEvent -> {
                    // launchWhenResumed holds the routine until the page is resumed and suspends
                    // it while paused, so the payment UI is never started on a background page.
                    lifecycleScope.launchWhenResumed {
                        hlphPayRoutine(event)
                    }
                }

                is HitchDriverPreUIEvent.StartPayment -> {
                    // Read once and passed to the callback so the result handler knows whether
                    // payment began from receiving an order.
                    val fromReceiveOrder = event.fromReceiveOrder

                    HelloAllPay.d(
                        this,
                        AllPayCoreModel(
                            event.payInfo.businessType,
                            event.payInfo.chargeType,
                            formatMoney(event.payInfo.amount),
                            listOf(
                                OrderInfoBean().apply {
                                    // Formatted with the same helper as the top-level amount, so
                                    // the order line and the total always carry the same string.
                                    this.amount = formatMoney(event.payInfo.amount)
                                    this.guid = event.payInfo.guid
                                    this.type = "1"
                                    this.businessType = event.payInfo.businessType
                                }
                            )
                        ).apply {
                            // Channels remembered from earlier payments allow the brief layout;
                            // otherwise the full channel list is shown.
                            this.displayMode = if (event.payInfo.supportHistoryPayChannel) {
                                DisplayModeEnum.BRIEF
                            } else {
                                DisplayModeEnum.NORMAL
                            }

                            this.title = event.payInfo.payMainTitle
                            this.subTitle = event.payInfo.paySubTitle
                        },
                        payCallback(event, fromReceiveOrder)
                    )
                }

                is HitchDriverPreUIEvent.PrePeer -> {
                    prePeer(
                        event.orderInfo,
                        event.paxJourneyGuid,
                        event.peerType,
                        event.source
                    )
                }
                is HitchDriverPreUIEvent.ShowBackgroundLocationDialog -> {
                    HitchBackgroundLocationDialog()
                        .setContent("为保障行程安全，授权“始终”允许定位才能接单")
                        .setOnConfirmListener(event.onConfirm)
                        .show(supportFragmentManager)
                }
                is HitchDriverPreUIEvent.ShowRequireRecordDialog -> {
                    // the first parameter keeps its default value
                    HitchRequireLocationRecordDialog.newRecordInstance(
                        title = event.title,
                        content = event.content
                    ).apply {
                        // Listener set before show(), as for the other dialogs here.
                        setOnConfirmListener(requireRecordCallback())
                        show(supportFragmentManager)
                    }
                }
                is HitchDriverPreUIEvent.ShowRequireLocationRecordDialog -> {
                    HitchRequireLocationRecordDialog.newInstance(
                        event.title,
                        event.content,
                        event.confirmText
                    ).apply {
                        setOnConfirmListener(requireLocationCallback(event))
                        show(supportFragmentManager)
                    }
                }
                is HitchDriverPreUIEvent.ReceiveOrderFaceAuth -> {
                    HitchFaceAuthManager.startFaceAuth(
                        this,
                        event.authParams,
                        faceAuthCallback()
                    )
                }
                is HitchDriverPreUIEvent.ShowStartTimeDialog -> {
                    showStartTimeDialog(
                        event.startTime,
                        event.endTime,
                        event.title,
                        event.content,
                        event.tips,
                        event.driverLateWarningEntity,
                        event.hitchRouteAddr,
                        event.paxJourneyGuid,
                        event.driverJourneyGuid,
                        event.journeyLineId,
                        event.buttonText
                    )
                }
                is HitchDriverPreUIEvent.ShowNewStartTimeDialog -> {
                    showNewStartTimeDialog(event)
                }
                is HitchDriverPreUIEvent.StartLateWarning -> {
                    startLateWarning(
                        event.paxJourneyGuid,
                        event.warningType,
                        event.hitchRouteAddr,
                        event.title,
                        event.content
                    )
                }
                is HitchDriverPreUIEvent.EndLateWarning -> {
                    endLateWarning(
                        event.hitchRouteAddr,
                        event.paxJourneyGuid,
                        event.warningType,
                        event.title,
                        event.content
                    )
                }
                is HitchDriverPreUIEvent.ShowChooseCarDialog -> {
                    showChooseCarDialog(event.carList, event.selectedCar)
                }
                is HitchDriverPreUIEvent.CheckReceiveOrderTips -> {
                    checkReceiveOrderTips(event.tips, event.onContinue)
                }
                is HitchDriverPreUIEvent.LateWarning -> {
                    orderInfoVm.submitAction(HitchDriverPreUIAction.LateWarning(event.driverLateWarningEntity))
                }
                is HitchDriverPreUIEvent.ShowBreakPromiseDialog -> {
                    // launchWhenCreated only needs the CREATED state, so this routine can run
                    // while the page is stopped, unlike the haggle and payment routines.
                    lifecycleScope.launchWhenCreated {
                        breakPromiseRoutine(event)
                    }
                }
                is HitchDriverPreUIEvent.ShowPkDialog -> {
                    showPkDialog(
                        event.pkInfo,
                        event.source
                    )
                }
                is HitchDriverPreUIEvent.ShowPkResultDialog -> {
                    // The dialog is shown first, and only then is the shown state reported.
                    showPkResultDialog(event)
                    onPkResultDialogShown()
                }
                is HitchDriverPreUIEvent.ShowCommonAlterDialog -> {
                    showCommonAlterDialog(
                        event.alertInfo,
                        event.paxJourneyGuid,
                        event.errorCode
                    )
                }
                is HitchDriverPreUIEvent.ShowPKBubbleEvent -> {
                    // Posted to the view's queue so the action button has been laid out before the
                    // bubble is anchored to it; a null button or null window shows nothing and
                    // starts no routine.
                    binding.bottomConsoleView.post {
                        binding.bottomConsoleView.actionButton?.let { actionButton ->
                            val window = HitchPopupWindow
                                .showDriverBubbleNewPageWindow(this, actionButton, event.bubbleText)

                            window?.let {
                                lifecycleScope.launchWhenCreated {
                                    it.pkBubbleRoutine()
                                }
                            }
                        }
                    }
                }

                is HitchDriverPreUIEvent.HitchOrderInvalidEvent -> {
                    handleOrderInvalid(event)
                }

                is HitchDriverPreUIEvent.UpdateButtonText -> {
                    binding.bottomConsoleView.updateButtonText(event.text)
                }

                is HitchDriverPreUIEvent.UpdateFreePKUbtParams -> {
                    binding.bottomConsoleView.updateFreePKUbtParams(event.ubtParams)
                }
                is HitchDriverPreUIEvent.ResetPKInfo -> {
                    mainVm.submitAction(
                        HitchDriverPreUIAction.ResetPkInfo
                    )
                }

                is HitchDriverPreUIEvent.ShowBottomConsoleView -> {
                    showBottomConsoleView()
                }
                is HitchDriverPreUIEvent.HidePkBannerView -> {
                    hidePkBannerView()
                }

                is HitchDriverPreUIEvent.ShowHagglePriceSettingDialog -> {
                    // Cancel any price-setting routine still waiting for resume before starting a
                    // new one, so at most one is pending and only the latest event's dialog can
                    // appear.
                    pendingJob?.cancel()
                    pendingJob = lifecycleScope.launchWhenResumed {
                        priceSettingRoutine(event)
                    }
                }
                is HitchDriverPreUIEvent.ShowHagglingDialog -> {
                    // Same single-job rule as pendingJob: a newer haggling event replaces one
                    // whose routine has not finished yet.
                    coroutineJob?.cancel()
                    coroutineJob = lifecycleScope.launchWhenResumed {
                        haggleRoutine(event)
                    }
                }
                is HitchDriverPreUIEvent.HideHagglePriceSettingDialog -> {
                    // A routine still waiting for resume is cancelled here, so a dialog hidden
                    // before the page came back to the foreground never pops up afterwards.
                    pendingJob?.cancel()
                    pendingJob = null

                    // Dismisses only the dialog already shown; if none is held, nothing happens.
                    routeDialog?.dismiss()
                }
                is HitchDriverPreUIEvent.CloseHagglePriceSettingDialogLoading -> {
                    // Only closes the loading state inside the dialog; the dialog itself stays
                    // open.
                    routeDialog?.sendEvent("closeLoading", null)
                }
                is HitchDriverPreUIEvent.HidePkDialog -> {
                    pkDialog?.dismiss()
                }
                is HitchDriverPreUIEvent.HandleQuitDetainment -> {
                    // With a request, the loading indicator stays up until one of the detainment
                    // callbacks runs; without one, the page refreshes the pool and closes at once.
                    event.request?.let {
                        // Loading is shown before the request so the user cannot act while the
                        // detainment check runs.
                        showLoading()
                        detainmentDialogManager.requestDetainmentDialog(
                            it,
                            quitSuccessCallback(),
                            quitFailCallback()
                        )
                    } ?: run {
                        // The refresh is dispatched before finish() so it still goes out while the
                        // page is closing.
                        dispatchRefreshPool()
                        finish()
                    }
                }
                is HitchDriverPreUIEvent.HandleCountDownDetainment -> {
                    // Unlike the quit case, a null request here does nothing: no loading, no
                    // finish.
                    event.request?.let {
                        detainmentDialogManager.requestDetainmentDialog(
                            it,
                            countDownSuccessCallback(),
                            countDownFailCallback()
                        )
                    }
                }
                is HitchDriverPreUIEvent.ShowPkExitRetainDialog -> {
                    dispatchRetentionDialog(event.retainInfo, event.source)
                }
                // Finish carries no data, so it is matched as a single object rather than by type.
                HitchDriverPreUIEvent.Finish -> {
                    finish()
                }
                is HitchDriverPreUIEvent.ShowAlternateCancelDialog -> {
                    showAlternateCancelDialog()
                }
                is HitchDriverPreUIEvent.CloseAlternateResult -> {
                    // If no dynamic dialog is held, the result event is dropped.
                    dynamicDialog?.sendEvent(
                        "closeAlternateComplete",
                        listOf(event.success)
                    )
                }
                is HitchDriverPreUIEvent.OpenAlternateResult -> {
                    // Same as the close result: nothing is sent when dynamicDialog is null.
                    dynamicDialog?.sendEvent(
                        "openAlternateComplete",
                        listOf(event.success)
                    )
                }
            }
        }


        // A typeface that fails to load gives null, and the price keeps its default font.
        TypefacesTools.loadTypeface(this, "DINAlternate-Bold.ttf")?.let {
            binding.tvPrice.setTypeface(it)
        }
    }

}
