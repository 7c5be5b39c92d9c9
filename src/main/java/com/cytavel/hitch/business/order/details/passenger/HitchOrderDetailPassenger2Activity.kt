/*
 * Shows a passenger's order detail page. onCreate reads the order id, status, entry source and
 * flags from intent extras, or from the deep-link query when an extra is missing, and passes them
 * to the view model. It then turns the view model's one-off events into navigation, chat screens,
 * payments, dialogs, loading indicators and full-screen Lottie overlays. The card components are
 * lifecycle observers: they are added in onCreate and removed in onDestroy. The change-driver
 * banner and the AI recommendation banner share one collapse animation pattern and one background
 * picker, showChangeDriverBanner, which must run again after either banner's visibility changes;
 * each change also sets vm.layoutChanged.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Outline
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertTCP
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.business.hitch.common.HitchUnpaidFeesChecker
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.business.hitch.common.phone.PhoneStatusErrorDialogManager
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.ChatConst
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.messagepush.paxOrderDetailPageUri
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchTipsInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.passenger.helper.OrderDetailAdsHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.ui.action.HitchOrderDetailPassengerCTIUIAction
import com.cytavel.hitch.business.order.details.passenger.ui.event.HitchOrderDetailPassengerCTIUIEvent.*
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.highway.HitchPaxHighwayFeeDialogManager
import com.cytavel.hitch.event.HitchPayFeesSuccessEvent
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.react.dialog.HRNDialogConfig
import com.cytavel.react.dialog.HRNDialogManager
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.getStringExtraOrNull
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer

import java.util.UUID

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.greenrobot.eventbus.EventBus

/**
 * Passenger order detail screen. It owns the views, banners, overlay animators and payment
 * callbacks, while order state and business decisions live in HitchOrderDetailPassengerViewModel
 * and reach this class as events or LiveData.
 */
@FlowPreview
@ExperimentalCoroutinesApi
class HitchOrderDetailPassenger2Activity : HitchBaseActivity() {

    /**
     * Keys and source codes for opening this page. The string keys are read as intent extras
     * first, and most also as deep-link query parameter names.
     */
    companion object {
        /**
         * The order id comes from the extra, then the deep-link query; with neither present
         * onCreate passes an empty string to vm.init.
         */
        const val EXTRA_ORDER_GUID = "order_guid"

        /**
         * The status falls back to the query value and then to 60 when neither is present or the
         * query value isn't an integer.
         */
        const val EXTRA_ORDER_STATUS = "order_status"

        /**
         * Read the same way as the status, with 0 when absent or not an integer; the result is
         * stored in afterFrom.
         */
        const val EXTRA_AFTER_FROM = "after_from"

        /**
         * Read only once, when the first order detail arrives; blank text shows no toast.
         */
        const val EXTRA_TOAST = "toast_text"

        /**
         * The query value is parsed with toBooleanStrictOrNull, so only exactly "true" or "false"
         * count; any other text gives false.
         */
        const val EXTRA_CHECK_PHONE = "check_phone"

        /**
         * Read only as a serializable extra; a missing value or one of another type yields a new
         * default HitchTipsInfo.
         */
        const val EXTRA_TIPS_INFO = "tips_info"

        const val EXTRA_AROUSE_PAY_DESK = "arouse_pay_desk"

        /**
         * Possible afterFrom values. onCreate passes whatever value it receives straight into
         * vm.init without checking it against this list.
         */
        const val FROM_AFTER_ORDER_PROCESSING = 201
        const val FROM_AFTER_ORDER_DIALOG = 202
        const val FROM_AFTER_ORDER_HISTORY = 203
        const val FROM_AFTER_ORDER_PUSH = 204
        const val FROM_AFTER_ORDER_MESSAGE = 205
        const val FROM_BEFORE_ORDER_MATCH = 206
        const val FROM_AFTER_ORDER_PLATFORM_HOME = 207
        const val FROM_TAXI_FUSE = 208
    }

    /**
     * The main view model, created on first access; most handlers below call into it, so nothing
     * may touch it before the activity is attached.
     */
    private val vm by lazy {
        viewModel<HitchOrderDetailPassengerViewModel>()
    }

    /**
     * A second view model built by a factory that receives the main one, so both work on the same
     * order view model instance; its buildUbtParams supplies page-in and page-out tracking
     * parameters.
     */
    private val vmUbt by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(vm)
        ).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * View lookups are lazy, resolved on first use after the layout exists; later code still
     * reaches them through safe calls.
     */
    private val bannerAboveCart by lazy {
        findViewById<HBContainerAdView>(R.id.bannerAboveCart)
    }
    private val changeDriverBanner by lazy {
        findViewById<MagicBoxLayout>(R.id.changeDriverBanner)
    }
    private val llCardContainer by lazy { findViewById<LinearLayout>(R.id.llCardContainer) }
    private val flMapWindow by lazy { findViewById<FrameLayout>(R.id.flMapWindow) }

    /**
     * Ensures the page-view tracking and the entry toast run at most once per activity instance.
     */
    private var hasPageInUbt = false
    /**
     * Mirrors onResume and onPause; the delayed free-order callback reads it so the refresh only
     * runs while the page is in the foreground.
     */
    private var resumed = false
    private val changeDriverSuccessLottie by lazy {
        findViewById<LottieAnimationView>(R.id.changeDriverSuccessLottie)
    }

    private val flChangeDriverSuccess by lazy {
        findViewById<FrameLayout>(R.id.flChangeDriverSuccess)
    }

    /**
     * Shows both the unpaid-fees dialog and the feedback dialog; its callback reloads the order
     * detail.
     */
    private val unPaymentOrderHandler by lazy {
        HitchUnpaidFeesChecker(this) { vm.refreshOrderDetail() }
    }

    /**
     * Card components, each created with this activity; all of them are registered as lifecycle
     * observers in onCreate and removed again in onDestroy, so a new card needs both lines.
     */
    private val orderCancelFeeDescriptionCard by lazy { OrderCancelFeeDescriptionCard(this) }
    private val orderPerceptionCard by lazy { OrderPerceptionCard(this) }
    private val orderDetailMarketing by lazy { OrderDetailMarketing(this) }
    private val orderDetailPlatformMarketing by lazy { OrderDetailPlatformMarketing(this) }
    private val orderDetailBlame by lazy { OrderDetailBlame(this) }
    private val orderDetailTitleInfo by lazy { OrderDetailTitleInfo(this) }
    private val orderDetailSctx2 by lazy { OrderDetailSctx2(this) }
    private val orderDetailSafe by lazy { OrderDetailSafe(this) }
    private val orderDetailPeerCard by lazy { OrderDetailPeerCard(this) }
    private val orderDetailMainCard by lazy { OrderDetailMainCard(this) }
    private val orderDetailDriverInfoCard by lazy { OrderDetailDriverInfoCard(this) }
    private val orderDetailContainer by lazy { OrderDetailContainer(this) }
    private val mHitchPassengerWechatFollow by lazy { HitchPassengerWechatFollow(this) }
    private val orderDetailMultitaskingCard by lazy { OrderDetailMultitaskingCard(this) }
    private val orderDetailHighFeeIndicateCard by lazy { OrderDetailHighFeeIndicateCard(this) }
    private val orderDetailAdsCard by lazy { OrderDetailAdsCard(this) }
    private val orderFeedbackCard by lazy { OrderFeedbackCard(this) }
    private val breakPromiseCard by lazy { PaxPromptCard(this) }
    private val guessQuestionsCard by lazy { GuessQuestionsCard(this) }

    /**
     * Entry source code read in onCreate; kept as a field so it outlives the local values passed
     * to vm.init.
     */
    private var afterFrom = 0

    //免密支付需要展示的loading
    private var freePayLoadingDialog: FreePayLoadingDialog? = null

    /**
     * Driven by the ShowLoading and HideLoading events; it is set to null on hide, so the next
     * ShowLoading builds a new dialog with that event's message and cancelable flag.
     */
    private var mHMUILoadingDialog: HMUILoadingDialog? = null

    //AI推荐横幅的关闭动画
    private var aiRecommendBannerValueAnimator: ValueAnimator? = null

    /**
     * When the banner's dynamic content calls back into native code, the change-driver banner
     * collapses with its animation.
     */
    private val changeDriverMagicInfo by lazy {
        MagicInfo.Builder()
            .setOnCubeCallNativeListener { closeChangeDriverBannerAnimal() }
            .build()
    }

    /**
     * Load result of the change-driver banner: success makes it visible and flags a layout change,
     * failure hides it; both go through showChangeDriverBanner so the card background is
     * recomputed.
     */
    private val changeDriverOnLoadStateListener by lazy {
        object : MagicBoxLayout.OnLoadStateListener {
            override fun onLoadSuccess() {
                showChangeDriverBanner(true)
                vm.layoutChanged.value = true
            }

            override fun onLoadFail() {
                showChangeDriverBanner(false)
            }
        }
    }

    override fun getContentView() = R.layout.hitch_activity_order_detail_passenger2

    /**
     * Handles two request codes: 17 posts a transfer message into the chat with the driver, and
     * 723 is the code the modify-journey route is started with.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            17 -> {
                if (resultCode == RESULT_OK) {
                    toast(getString(R.string.hitch_transfer_account_success))
                    // Missing extras become an empty remark, 0 money and an empty transfer id, so
                    // a result without data still produces a message.
                    val remark = data?.getStringExtra("key_im_remark") ?: ""
                    val money = data?.getIntExtra("key_im_money", 0) ?: 0
                    val transferId = data?.getStringExtra("key_im_transfer_id") ?: ""
                    val transferModule = HitchImTransferMessage().also {
                        it.transferAmount = money
                        // An empty remark is replaced by a default text naming the driver from the
                        // current order detail.
                        it.transferRemarks =
                            if (remark.isEmpty()) "转账给${vm.passengerOrderDetailValue?.driverInfo?.name}" else remark
                        it.transferId = transferId
                    }
                    // If serialization fails the message is saved with empty data rather than
                    // skipped.
                    val imData = JsonWrapper.toJsonOrNull(transferModule) ?: ""
                    val message =
                        generateImMessage(imData, 8)
                    ImData.saveMessage(message)
                }
            }

            // Result code 1 is accepted like RESULT_OK; either one reloads the order detail and
            // asks again for the AI recommendation.
            723 -> if (resultCode == RESULT_OK || resultCode == 1) {
                vm.refreshOrderDetail()
                vm.aiRecommend()
            }
        }
    }

    /**
     * While the Lottie overlay is on screen, back presses are swallowed so the overlay's end
     * actions are not skipped by leaving the page.
     */
    override fun onBackPressed() {
        if (flChangeDriverSuccess?.isVisible() == true) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Wires the whole page: reads the launch parameters, initializes the view model, subscribes to
     * its events and LiveData, registers the card observers, listens for free-order pushes and
     * adverts, then sets up both banners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map window takes the full screen height, whatever the layout file sets.
        flMapWindow.layoutParams = flMapWindow.layoutParams.apply {
            height = ScreenUtils.getScreenHeight(this@HitchOrderDetailPassenger2Activity)
        }
        // Example: a deep link carrying order_guid=abc and no extra gives "abc"; when neither is
        // present the id is "".
        val orderGuid = intent.getStringExtraOrNull(EXTRA_ORDER_GUID).let {
            if (it == null) {
                val data = intent?.data
                data?.getQueryParameter(EXTRA_ORDER_GUID) ?: ""
            } else {
                it
            }
        }
        val orderStatus = intent.getIntExtraOrDefault(
            EXTRA_ORDER_STATUS,
            intent?.data?.getQueryParameter(EXTRA_ORDER_STATUS)?.toIntOrNull() ?: 60
        )
        afterFrom = this.intent.getIntExtraOrDefault(
            EXTRA_AFTER_FROM,
            this.intent?.data?.getQueryParameter(EXTRA_AFTER_FROM)?.toIntOrNull() ?: 0
        )
        val checkPhone = this.intent.getBooleanExtra(
            EXTRA_CHECK_PHONE,
            this.intent?.data?.getQueryParameter(EXTRA_CHECK_PHONE)?.toBooleanStrictOrNull() ?: false
        )

        // The extra is read twice, once for the type check and once for the cast.
        vm.tipsInfo =
            if (intent.getSerializableExtra(EXTRA_TIPS_INFO) is HitchTipsInfo) intent.getSerializableExtra(
                EXTRA_TIPS_INFO
            ) as HitchTipsInfo
            else HitchTipsInfo()

        // Order matters: vm.init needs the launch parameters before initUbt and before any event
        // is observed.
        vm.setPerformancePage(true)
        vm.init(orderGuid, orderStatus, afterFrom, checkPhone)
        vm.initUbt()
        // One-off events from the view model. Several branches are empty on purpose here, so the
        // when stays exhaustive without acting.
        observeEvent(vm) { event ->
            when (event) {
                is ToastEvent -> {
                    toast(event.msgId)
                }
                is ModifyJourney -> {
                    // Opened for result with 723, so onActivityResult reloads the detail after the
                    // journey change; this variant also sends the modify work order number.
                    HelloRouter
                        .build(this, "pax_modify_journey")
                        .requestCode(723)
                        .putExtra("paxJourneyGuid", vm.passengerOrderGuid)
                        .putExtra("modifyWorkOrderNo", event.modifyWorkOrderNo)
                        .start()
                }

                is ReapplyModifyJourney -> {
                    // Same route and request code as ModifyJourney, but without a
                    // modifyWorkOrderNo extra.
                    HelloRouter
                        .build(this, "pax_modify_journey")
                        .requestCode(723)
                        .putExtra("paxJourneyGuid", vm.passengerOrderGuid)
                        .start()
                }
                is ContactDriver -> {
                    // Builds the chat entry for the driver; every missing driver field falls back
                    // to an empty string or 0 so the chat still opens.
                    var imData = HitchImDataEntity()
                    imData.targetUserName = event.payload.driverInfo?.name ?: ""
                    imData.targetUserAvatarUrl = event.payload.driverInfo?.avatar ?: ""
                    imData.targetUserAvatarIndex = event.payload.driverInfo?.avatarIndex ?: 0
                    imData.targetUserId = event.payload.driverInfo?.driverId ?: ""
                    imData.orderId = event.payload.orderGuid
                    imData.allowSendMsg = event.payload.allowSendMsg
                    imData.userRole = 1
                    imData.sourceType = 1
                    imData.journeyType = event.payload.journeyType
                    imData.paxOrderDetail = event.payload.toPaxOrderDetail()
                    HitchChatActivity.start(this, imData)
                }
                is NegotiateTime -> {
                    // Same chat setup as ContactDriver, plus autoShowDialogType and cardId, so the
                    // chat screen opens straight into the time-change dialog for this reason.
                    var imData = HitchImDataEntity()
                    imData.targetUserName = event.order.driverInfo?.name ?: ""
                    imData.targetUserAvatarUrl = event.order.driverInfo?.avatar ?: ""
                    imData.targetUserAvatarIndex = event.order.driverInfo?.avatarIndex ?: 0
                    imData.targetUserId = event.order.driverInfo?.driverId ?: ""
                    imData.orderId = event.order.orderGuid
                    imData.allowSendMsg = event.order.allowSendMsg
                    imData.userRole = 1
                    imData.sourceType = 1
                    imData.journeyType = event.order.journeyType
                    imData.paxOrderDetail = event.order.toPaxOrderDetail()
                    imData.autoShowDialogType = ChatConst.AutoShowDialogType.AUTO_SHOW_MODIFY_ITINERARY_TIME_DIALOG.value
                    imData.cardId = event.reasonId
                    HitchChatActivity.start(this, imData)
                }
                is ToastSuccess -> HMUIToast.toastSuccess(this, getString(event.msgId))
                is CheckOut -> checkout(event.order, event.allPayModel, event.modelJson)
                is ShowHighwayFeePayDialogEvent -> showHighwayFeePayDialog(event.order)
                is ShowUnpaidFeesDialog -> showUnpaidFeesDialog(event.source, event.prepayGuid)
                is ShowFeedBackDialog -> showFeedBackDialog(event.dslUrl, event.dslInfo)
                is StartPaxOrderDetailPage -> {
                    //重新加载订单详情
                    HitchOrderDetailPassengerActivityHelper.openOrderDetailWithToast(this, event.orderGuid, event.orderStatus)
                    // Removes the transition animation so the reload looks like an in-place
                    // refresh.
                    overridePendingTransition(0, 0)
                    // Only status 20 closes this page; for any other status this instance stays in
                    // the back stack under the new one.
                    if (event.orderStatus == 20) {
                        finish()
                    }
                }
                is ShowChangeDriverSuccessDialog -> {
                    // The three overlay events share one overlay view; when an overlay is already
                    // showing, the new event is dropped instead of restarting it.
                    if (flChangeDriverSuccess?.isVisible() != true) {
                        showLottieDialog(
                            event.lottieUrl,
                            LottieDialogType.CHANGE_DRIVER_SUCCESS,
                            { showChangeDriverBanner(false) },
                            { vm.refreshOrderDetail() }
                        )
                    }
                }

                is ShowRideUpgradeLottieDialog -> {
                    if (flChangeDriverSuccess?.isVisible() != true) {
                        showLottieDialog(
                            event.lottieUrl,
                            LottieDialogType.RIDE_UPGRADE,
                            { hideLoading() },
                            { vm.refreshOrderDetail() }
                        )
                    }
                }

                is ShowUpgradeLottieDialog -> {
                    if (flChangeDriverSuccess?.isVisible() != true) {
                        showLottieDialog(
                            event.lottieUrl,
                            LottieDialogType.SUPPLEMENTARY_COMPENSATION,
                            { hideLoading() },
                            { vm.refreshOrderDetail() }
                        )
                    }
                }

                is CloseChangeDriverBannerAnimal -> closeChangeDriverBannerAnimal {
                    // The reload runs only after the collapse animation ends or is cancelled.
                    vm.refreshOrderDetail()
                }
                is CheckPhoneStatus -> {
                    checkPhoneStatus(event.paxOrderId)
                }
                is ShowRideUpgradeSuccessLottieFinish,
                is ChangeDriverSuccessLottieFinishEvent ->
                    OrderDetailAdsHelper.showAds(this, vm.passengerOrderDetailValue)

                is ShowPassengerCancelDialog -> {
                    // Source code 3 is passed through unchanged; the same value is used for the
                    // cached variant below, for CheckUnpaidFees and for the phone status check.
                    HitchCancelDialogManager.showPassengerCancelDialog(this, event.order, 3, event.abTestParams, true)
                }

                is ShowPassengerCancelDialogFromCache -> {
                    HitchCancelDialogManager.showDialogFromCache(this, 3)
                }
                is ClosePayingDialog -> HelloAllPay.closePayingDialog(event.activityHashCode) { }
                is CancelOrder,
                Call,
                DismissAddHighwayFeeDialog,
                DismissDriverModifyJourneyDialog -> {
                }

                is HideFreePayDialog -> hideFreePayDialog(event.result)
                is NewCouponEnable -> {
                }

                is OvertimeWaitingDoPlayEvent -> overtimeWaitingDoPlayDoPay(event.allPayModel)

                is PageScroll,
                PassengerCancelFavoriteDriver,
                PassengerFavoriteDriver,
                RequestInputFocus,
                is ShowActiveContactFailedDialog,
                is ShowAddHighwayFeeDialog,
                is ShowDriverModifyJourneyDialog,
                is ShowDriverPromiseDialog -> {
                }

                is ShowFreePayDialog -> showFreePayLoading(event.errorMessage)
                is ShowTip,
                is UbtExpose -> {
                }

                is ShowLoading -> {
                    try {
                        // Dialogs cannot be shown on a finishing or destroyed activity, so the
                        // event is dropped.
                        if (isFinishing || isDestroyed) {
                            return@observeEvent
                        }
                        // If a dialog is already showing it is kept as it is, and this event's
                        // message and cancelable flag are not applied.
                        if (mHMUILoadingDialog != null
                            && mHMUILoadingDialog?.isShowing == true
                        ) {
                            mHMUILoadingDialog?.show()
                            return@observeEvent
                        }
                        // The cancelable flag controls both the back key and touches outside the
                        // dialog.
                        mHMUILoadingDialog = HMUILoadingDialog
                            .Builder(this)
                            .apply { setMessage(event.msg) }
                            .create()
                            .apply {
                                setCancelable(event.cancelable)
                                setCanceledOnTouchOutside(event.cancelable)
                            }
                        mHMUILoadingDialog?.show()
                    } catch (e: Throwable) {
                        //忽略弹窗显示时的异常
                    }
                }
                HideLoading -> {
                    // Dismisses only a dialog that is showing; a hidden but non-null dialog is
                    // kept and reused by the next ShowLoading.
                    try {
                        if (mHMUILoadingDialog != null
                            && mHMUILoadingDialog?.isShowing == true
                        ) {
                            mHMUILoadingDialog?.dismiss()
                            mHMUILoadingDialog = null
                        }
                    } catch (e: Throwable) {
                        //忽略弹窗关闭时的异常
                    }
                }

                is ToastWarningEvent -> {
                    // Toasts and payments from these events wait until the page is resumed, so a
                    // background event is delivered when the user returns.
                    lifecycleScope.launchWhenResumed {
                        toast(event.msg)
                    }
                }

                is HLPHPayOrderEvent -> {
                    lifecycleScope.launchWhenResumed {
                        checkout(event.order, event.allPayModel, event.modelJson)
                    }
                }

                is CheckEnterpriseInfo -> {

                }

                is ToastSuccessEvent -> {
                    lifecycleScope.launchWhenResumed {
                        HMUIToast.toastSuccess(this@HitchOrderDetailPassenger2Activity, event.msg)
                    }
                }

                // After the AI banner collapses, the change-driver banner keeps its current
                // visibility, but the card background is picked again.
                AnimaCloseAiRecommendBanner -> {
                    closeAnimationAiRecommendBanner {
                        showChangeDriverBanner(changeDriverBanner?.isVisible() == true)
                    }
                }

                is ShowCompensateRepublishDialog -> {
                    // Opens a dynamic dialog with the event payload; the bundle and component
                    // names are fixed strings.
                    HRNDialogManager.show(
                        this,
                        HRNDialogConfig(
                            "hitch",
                            "HLPHDialogBundle",
                            "HLPHDialogShell",
                            "CompensationRedispatchDialog",
                            event.payload
                        )
                    )
                }

                else -> {
                }
            }
        }

        //检查定位权限
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            // Both callbacks are empty: the result of the location check does not change anything
            // on this page.
            override fun onUserAllowPermissions() { }

            override fun onUserDenied() { }
        })
            .checkLocationPermission()
        // These registrations match the removals in onDestroy one for one.
        lifecycle.addObserver(orderDetailContainer)
        lifecycle.addObserver(orderDetailDriverInfoCard)
        lifecycle.addObserver(orderDetailMainCard)
        lifecycle.addObserver(orderDetailPeerCard)
        lifecycle.addObserver(orderDetailSafe)
        lifecycle.addObserver(orderDetailSctx2)
        lifecycle.addObserver(orderDetailTitleInfo)
        lifecycle.addObserver(orderDetailBlame)
        lifecycle.addObserver(orderDetailMarketing)
        lifecycle.addObserver(orderPerceptionCard)
        lifecycle.addObserver(orderCancelFeeDescriptionCard)
        lifecycle.addObserver(orderDetailPlatformMarketing)
        lifecycle.addObserver(mHitchPassengerWechatFollow)
        lifecycle.addObserver(orderDetailMultitaskingCard)
        lifecycle.addObserver(orderDetailHighFeeIndicateCard)
        lifecycle.addObserver(breakPromiseCard)
        lifecycle.addObserver(guessQuestionsCard)
        lifecycle.addObserver(orderDetailAdsCard)
        lifecycle.addObserver(orderFeedbackCard)
        // Shows the loading dialog only until the first successful load; the observer then removes
        // itself, so later refreshes go through the ShowLoading events instead.
        vm.passengerOrderDetailResource.observe(this, object :
            Observer<Resource<PassengerOrderDetail>> {
            override fun onChanged(t: Resource<PassengerOrderDetail>?) {
                when (t) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> {
                        hideLoading()
                        vm.passengerOrderDetailResource.removeObserver(this)
                    }
                    else -> {
                    }
                }
            }
        })
        // Runs on every detail emission, but the shared-preferences flag makes the source event
        // fire once: the first time a detail with status 50 or higher arrives, the flag is set and
        // never cleared here.
        vm.passengerOrderDetail.observe(this, Observer {
            it?.let { orderDetail ->
                if (orderDetail.status >= 50 && !HitchSp.getDataSp().getPaxFirstFinishOrder()) {
                    HitchSourceUbtLogValues.SOURCE_PASSENGER_FINISH_ORDER.onEvent(this)
                    HitchSp.getDataSp().setPaxFirstFinishOrder(true)
                }
            }
        })
        // Free-order pushes for other orders are ignored by comparing order ids with the current
        // detail.
        HitchTcp.passengerFreeOrder()
            .onEach { event ->
                if (event?.orderGuid == vm.passengerOrderDetailValue?.orderGuid) {
                    // The delay is callbackDelayTime seconds, or 2 when absent: 2 gives 2000 ms, 5
                    // gives 5000 ms.
                    freeOrderHandler.postDelayed(
                        {
                            // Checked when the callback fires, not when it is posted; a callback
                            // that fires while paused does nothing, and onStop removes pending
                            // ones.
                            if (resumed) {
                                vm.getFreeOrderResult()
                                    .onEach { vm.refreshOrderDetail() }
                                    .launchIn(lifecycleScope)
                            }
                        },
                        (event?.freeOrderTipsInfo?.callbackDelayTime ?: 2) * 1000L
                    )
                }
            }.launchIn(lifecycleScope)

        // Registers the audio intent for this order with the id and status read above; the
        // remaining arguments are fixed values.
        SCAudioManager.registerAudioIntent(
            this, AudioIntent(
                orderGuid, null, orderStatus,
                1, "1007", true
            )
        )

        // One-shot observer for the first order detail: it shows the entry toast, tracks the page
        // view, asks for the unpaid-fees check, then removes itself.
        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(orderDetail: PassengerOrderDetail?) {
                if (!hasPageInUbt) {
                    val toastText =
                        intent.getStringExtraOrNull(EXTRA_TOAST) ?: intent?.data?.getQueryParameter(
                            EXTRA_TOAST
                        ) ?: ""
                    if (toastText.isNotBlank()) {
                        toastText.let {
                            if (it.isNotEmpty()) {
                                toast(it)
                            }
                        }
                    }

                    // The page-view event carries the UBT view model's parameters plus whether the
                    // record-audio permission is granted, as "1" or "0".
                    val pageViewIn = DetailPassengerUbt.PageViewIn
                    pageViewIn.PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(vmUbt.buildUbtParams())
                    val isRecordAvailable = if (ContextCompat.checkSelfPermission(
                            this@HitchOrderDetailPassenger2Activity,
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                    ) "1" else "0"
                    pageViewIn.PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE
                        .putBusinessInfo("is_record_available", isRecordAvailable)
                        ?.let { HiUBT.getInstance().track(it) }
                }
                // Set even when the block above was skipped, so the page view is tracked at most
                // once.
                hasPageInUbt = true
                // Source 3 is the same value used for the cancel dialogs and the phone status
                // check.
                vm.submitAction(HitchOrderDetailPassengerCTIUIAction.CheckUnpaidFees(3))
                vm.passengerOrderDetail.removeObserver(this)
            }
        })

        // Any scheduled advert for this page key is cleared first; any advert dialog that becomes
        // ready is then shown at once.
        receiver.unscheduleAdvert("pax_pax_journey_detail")
        receiver.registerCallback(object : IOnAdvertCallback.OnAdvertCallbackWrapper() {
            override fun onDialogReady(advert: IAdvertDialogAdapter) {
                super.onDialogReady(advert)
                advert.setDialogListener(object : IOnDialogListener {
                    override fun onShow() { }

                    override fun onDismiss(result: IDialogDismissResultAdapter) { }
                })
                advert.show(this@HitchOrderDetailPassenger2Activity)
            }
        })

        initChangeDriverBanner()
        initAiRecommend()
    }

    /**
     * Stops every overlay and banner animator before the views go away, so no update listener
     * writes to a destroyed view.
     */
    override fun onDestroy() {
        changeDriverSuccessLottie?.cancelAnimation()
        changeDriverSuccessLottie?.removeAllAnimatorListeners()
        showChangeDriverSuccessAnimator?.cancel()
        showChangeDriverSuccessAnimator?.removeAllListeners()
        showChangeDriverSuccessAnimator = null
        hideChangeDriverSuccessAnimator?.cancel()
        hideChangeDriverSuccessAnimator?.removeAllListeners()
        hideChangeDriverSuccessAnimator = null
        closeChangeDriverValueAnimator?.cancel()
        aiRecommendBannerValueAnimator?.cancel()
        aiRecommendBannerValueAnimator = null
        // Each removal matches an addObserver call in onCreate.
        lifecycle.removeObserver(orderDetailContainer)
        lifecycle.removeObserver(orderDetailDriverInfoCard)
        lifecycle.removeObserver(orderDetailMainCard)
        lifecycle.removeObserver(orderDetailPeerCard)
        lifecycle.removeObserver(orderDetailSafe)
        lifecycle.removeObserver(orderDetailSctx2)
        lifecycle.removeObserver(orderDetailTitleInfo)
        lifecycle.removeObserver(orderDetailBlame)
        lifecycle.removeObserver(orderDetailMarketing)
        lifecycle.removeObserver(orderPerceptionCard)
        lifecycle.removeObserver(orderCancelFeeDescriptionCard)
        lifecycle.removeObserver(orderDetailPlatformMarketing)
        lifecycle.removeObserver(mHitchPassengerWechatFollow)
        lifecycle.removeObserver(orderDetailMultitaskingCard)
        lifecycle.removeObserver(orderDetailHighFeeIndicateCard)
        lifecycle.removeObserver(breakPromiseCard)
        lifecycle.removeObserver(guessQuestionsCard)
        lifecycle.removeObserver(orderDetailAdsCard)
        lifecycle.removeObserver(orderFeedbackCard)
        // Dismisses any free-pay loading, passing no reason.
        hideFreePayDialog()
        super.onDestroy()
        // The advert for this page key is dismissed after super.onDestroy.
        receiver.dismissAdvert("pax_pax_journey_detail")
    }

    /**
     * Tells the view model the page has left the foreground and stops receiving in-page pushes
     * until the next resume.
     */
    override fun onPause() {
        super.onPause()
        vm.submitAction(HitchOrderDetailPassengerCTIUIAction.ActivityForeground(false))
        resumed = false
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    /**
     * Pushes for this page are received only while it is resumed, through the URI built by
     * paxOrderDetailPageUri.
     */
    override fun onResume() {
        super.onResume()
        vm.submitAction(HitchOrderDetailPassengerCTIUIAction.ActivityForeground(true))
        resumed = true
        HLMessagePusher.getInstance().receiveMessage(this, paxOrderDetailPageUri())
    }

    /**
     * Tracks page-out with the current UBT parameters and drops any pending free-order refresh.
     */
    override fun onStop() {
        super.onStop()
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_PAX_JOURNEY_DETAIL_PAGE
            .putAllBusinessInfo(vmUbt.buildUbtParams())
            ?.let { HiUBT.getInstance().track(it) }
        // With a null token every pending callback and message on this handler is removed.
        freeOrderHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Created with the constructor's thread looper; only the free-order delay uses it.
     */
    private val freeOrderHandler = Handler()

    /**
     * Marks which event asked for the shared Lottie overlay.
     */
    enum class LottieDialogType {
        //转单成功提醒
        CHANGE_DRIVER_SUCCESS,
        //升级提醒
        RIDE_UPGRADE,
        //乘客补差价提醒
        SUPPLEMENTARY_COMPENSATION
    }

    /**
     * Plays a Lottie animation from a URL on the shared overlay: the overlay fades in over 300 ms
     * when playback starts and fades out over 300 ms when it ends; startAction runs at start and
     * endAction only after the fade-out.
     */
    private fun showLottieDialog(
        lottieUrl: String,
        type: LottieDialogType,
        startAction: () -> Unit,
        endAction: () -> Unit
    ) {
        // Clears the listeners and fades of any earlier overlay, so a second call does not stack
        // listeners or let an old fade overwrite alpha.
        changeDriverSuccessLottie?.removeAllAnimatorListeners()
        showChangeDriverSuccessAnimator?.cancel()
        showChangeDriverSuccessAnimator = null
        hideChangeDriverSuccessAnimator?.cancel()
        hideChangeDriverSuccessAnimator = null
        // An empty URL hides the overlay and returns without calling startAction or endAction.
        if (lottieUrl.isEmpty()) {
            flChangeDriverSuccess?.gone()
            return
        }
        // Made visible at alpha 0 so nothing shows until the animation really starts.
        flChangeDriverSuccess?.alpha = 0.0f
        flChangeDriverSuccess?.visible()
        // On a load failure the overlay is hidden and listeners are removed; endAction is not
        // called on this path.
        changeDriverSuccessLottie?.setFailureListener { showLottieDialogFailure(it) }
        changeDriverSuccessLottie?.addAnimatorListener(object : AnimatorListenerAdapter() {
            // Fades in only once the Lottie actually starts, so a slow download keeps the overlay
            // invisible.
            override fun onAnimationStart(animation: Animator) {
                startAction()
                showChangeDriverSuccessAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                    addUpdateListener { value ->
                        flChangeDriverSuccess?.alpha = value.animatedValue as? Float ?: return@addUpdateListener
                    }
                    duration = 300
                    start()
                }
            }

            // Lottie's end starts the fade-out; the overlay is removed and endAction runs only
            // after the fade-out finishes.
            override fun onAnimationEnd(animation: Animator) {
                hideChangeDriverSuccessAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                    addUpdateListener { value ->
                        flChangeDriverSuccess?.alpha = value.animatedValue as? Float ?: return@addUpdateListener
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            flChangeDriverSuccess?.gone()
                            endAction()
                        }
                    })
                    duration = 300
                    start()
                }
            }
        })
        // The listeners are attached before loading and playing, so the start and end callbacks
        // cannot be missed.
        changeDriverSuccessLottie?.setAnimationFromUrl(lottieUrl)
        changeDriverSuccessLottie?.playAnimation()
    }

    /**
     * Hides the overlay and removes the animator listeners; the error itself is not used.
     */
    private fun showLottieDialogFailure(it: Throwable) {
        flChangeDriverSuccess?.gone()
        changeDriverSuccessLottie?.removeAllAnimatorListeners()
    }

    /**
     * Deferred until resumed, so the dialog is never shown on a page in the background.
     */
    private fun showUnpaidFeesDialog(source: Int, orderGuid: String) {
        lifecycleScope.launchWhenResumed {
            this@HitchOrderDetailPassenger2Activity.unPaymentOrderHandler.showUnpaidFeesDialog(
                source,
                orderGuid
            )
        }
    }

    /**
     * Uses the same handler and the same resume gate as the unpaid-fees dialog.
     */
    private fun showFeedBackDialog(dslUrl: String?, dslData: Map<String, Any>?) {
        lifecycleScope.launchWhenResumed {
            this@HitchOrderDetailPassenger2Activity.unPaymentOrderHandler.showFeedBackDialog(dslUrl, dslData)
        }
    }

    /**
     * Starts the aggregate payment and reports the result to the view model with payType passed
     * through; an EventBus event tells other screens this order's fees were paid.
     */
    private fun checkout(payType: Int, allPayModel: AllPayCoreModel, modelJson: String? = null) {
        HelloAllPay.createAllPay(this, allPayModel, object : AggregateResultListener {
            // The first result wins: a later onSuccess or onFail from the same payment does
            // nothing.
            private var willInvoke = true

            override fun onSuccess() {
                if (willInvoke) {
                    willInvoke = false
                    EventBus.getDefault().post(HitchPayFeesSuccessEvent(vm.passengerOrderGuid))
                    vm.submitAction(HitchOrderDetailPassengerCTIUIAction.OnPaySuccess(payType))
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FEE_RESULT,
                        "is_success" to "1"
                    )
                    vm.trackExposePrepayOrder(modelJson, true, null, false)
                }
            }

            // A null message shows no toast; the failure is still tracked and reported.
            override fun onFail(code: Int, msg: String?) {
                if (willInvoke) {
                    willInvoke = false
                    msg?.let { toast(it) }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FEE_RESULT,
                        "is_success" to "0"
                    )
                    vm.submitAction(HitchOrderDetailPassengerCTIUIAction.OnPayFailed(payType))
                    vm.trackExposePrepayOrder(modelJson, false, msg, false)
                }

            }
        })
    }

    //免密支付loading
    private fun showFreePayLoading(loadingText: String? = null) {
        // Reuses the existing dialog while one exists; hideFreePayDialog clears it so the next
        // show builds a new one.
        if (freePayLoadingDialog == null) {
            freePayLoadingDialog = FreePayLoadingDialog()
        }
        freePayLoadingDialog?.show(
            this,
            loadingText
        )
    }

    /**
     * Passes the reason and the current order id, which may be null before the detail loads, then
     * drops the dialog.
     */
    private fun hideFreePayDialog(hideReasons: String? = null) {
        freePayLoadingDialog?.hide(
            hideReasons,
            vm.passengerOrderDetail.value?.orderGuid
        )
        freePayLoadingDialog = null
    }

    //超时等待
    private fun overtimeWaitingDoPlayDoPay(data: AllPayCoreModel, modelJson: String? = null) {
        // Payment for the overtime-wait flow. Unlike checkout it has no first-result guard, and
        // refresh and toast wait until the page is resumed.
        HelloAllPay.createAllPay(this, data, object : AggregateResultListener {
            override fun onSuccess() {
                vm.submitAction(HitchOrderDetailPassengerCTIUIAction.OvertimeWaitingOnPaySuccess)
                lifecycleScope.launchWhenResumed {
                    vm.refreshOrderDetail()
                }
                vm.trackExposePrepayOrder(modelJson, true, null, false)
            }

            override fun onFail(code: Int, msg: String?) {
                vm.submitAction(HitchOrderDetailPassengerCTIUIAction.OvertimeWaitingOnPayFail)
                lifecycleScope.launchWhenResumed {
                    msg?.let { toast(it) }
                }
                vm.trackExposePrepayOrder(modelJson, false, msg, false)
            }

        })
    }

    /**
     * Fade-in and fade-out animators of the Lottie overlay; replaced on each showLottieDialog call
     * and cleared in onDestroy.
     */
    private var hideChangeDriverSuccessAnimator: ValueAnimator? = null
    private var showChangeDriverSuccessAnimator: ValueAnimator? = null

    /**
     * Builds a local chat message from the current user to the driver of the loaded order, using
     * the current user's chat profile and the order and driver guids; the guids are null when no
     * detail has loaded.
     */
    private fun generateImMessage(
        data: String,
        msgType: Int,
        ignore: Boolean = false,
        quickMsgType: Int = 0
    ): ImMessage {
        val imMessage = ImMessage()
        val chatUserInfo = HitchImManager.getChatUserInfo(
            this@HitchOrderDetailPassenger2Activity,
            1
        )
        imMessage.avatarIndex = chatUserInfo.avatarIndex
        imMessage.nickName = chatUserInfo.nickname
        imMessage.avatarUrl = chatUserInfo.avatar
        imMessage.type = msgType
        imMessage.fromUserGuid = ImManager.getCurrentUserId()
        imMessage.toUserGuid = vm.passengerOrderDetailValue?.driverInfo?.driverId
        imMessage.localState = 0
        imMessage.ts = System.currentTimeMillis()
        // A random UUID gives each local message a unique id.
        imMessage.msgId = UUID.randomUUID().toString()
        imMessage.data = data
        imMessage.myUserGuid = ImManager.getCurrentUserId()
        imMessage.bizType = 1
        imMessage.fromAvatarIndex = chatUserInfo.avatarIndex
        imMessage.fromAvatarUrl = chatUserInfo.avatar
        imMessage.fromNickname = chatUserInfo.nickname
        imMessage.passengerOrderGuid = vm.passengerOrderDetailValue?.orderGuid
        imMessage.driverOrderGuid = vm.passengerOrderDetailValue?.driverInfo?.driverGuid
        imMessage.showTime = true
        // msgTime is formatted from the same ts, so the shown time matches the stored one.
        imMessage.msgTime = HitchDateUtils.formatDayWithYesterday(imMessage.ts)
        imMessage.localRead = 1
        imMessage.ignore = ignore
        imMessage.quickMsgType = quickMsgType
        return imMessage
    }

    //展示乘客行程中高速费提醒Dialog
    private fun showHighwayFeePayDialog(order: PassengerOrderDetail) {
        // The callback runs when the user chooses to pay; it requests the payment through the view
        // model and tracks the click.
        HitchPaxHighwayFeeDialogManager.showPayHighwayFeeDialog(this, order) {
            vm.submitAction(HitchOrderDetailPassengerCTIUIAction.PayHighwayFee)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FEE)
        }
    }

    /**
     * Checks the phone status for the order with source 3 and the given expose event for the error
     * dialog.
     */
    private fun checkPhoneStatus(paxOrderId: String?) {
        PhoneStatusErrorDialogManager.checkPhoneStatus(
            this,
            paxOrderId,
            3,
            HitchExposeUbtLogValues.EXPOSE_PAX_ORDER_PHONE_ERROR_DIALOG
        )
    }

    /**
     * Wires the AI recommendation container: new state loads it, null state hides it, and both
     * paths recompute the card background and signal layout changes.
     */
    private fun initAiRecommend() {
        // Nothing is set up when the layout has no such container.
        findViewById<HLPHDynamicViewContainer?>(R.id.aiRecommendBanner)?.also { viewStub ->
            viewStub.setCallback {
                // The container becomes visible only once its content reports loaded, not when
                // loading starts.
                viewStub.visible()
                showChangeDriverBanner(changeDriverBanner?.isVisible() == true)
                vm.layoutChanged.value = true
            }
            // Every new state first cancels a running collapse animation, so the close does not
            // hide content that has just been loaded.
            vm.aiRecommendBannerLD.observe(this, object : Observer<CommonLayoutState?> {
                override fun onChanged(t: CommonLayoutState?) {
                    val aiRecommendBannerLoaded = t
                    //先取消动画
                    aiRecommendBannerValueAnimator?.cancel()
                    aiRecommendBannerValueAnimator = null
                    if (aiRecommendBannerLoaded != null) {
                        viewStub.load(aiRecommendBannerLoaded, lifecycleScope)
                    } else {
                        // findViewById on a view also matches the view itself, so this reads the
                        // container's own visibility before it is hidden.
                        val isAiRecommendRemoved =
                            viewStub.findViewById<HLPHDynamicViewContainer?>(R.id.aiRecommendBanner)
                                ?.isVisible() == true
                        viewStub.gone()
                        showChangeDriverBanner(changeDriverBanner?.isVisible() == true)
                        //横幅原本可见时，通知布局变化
                        if (isAiRecommendRemoved) {
                            vm.layoutChanged.value = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Collapses the AI container over 300 ms: it fades while a negative bottom margin pulls it up,
     * and the placeholder grows by the same amount, so the space they take together stays the
     * same.
     */
    private fun closeAnimationAiRecommendBanner(endCallback: (() -> Unit)? = null) {
        val uiContainer =
            findViewById<HLPHDynamicViewContainer?>(R.id.aiRecommendBanner) ?: return

        // Heights are read once at start; a zero height gives no margin or placeholder change,
        // only the fade.
        val uiContainerHeight = uiContainer.height

        // Looked up lazily, on the first animation frame.
        val ivPlaceHolderView by lazy {
            llCardContainer?.findViewWithTag<View>("stub_view")
        }

        val ivPlaceHolderViewHeight by lazy {
            ivPlaceHolderView?.height ?: 0
        }

        // The animator is stored so the LiveData observer and onDestroy can cancel it.
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            addUpdateListener { value ->
                val cValue = value.animatedValue as? Float ?: return@addUpdateListener
                uiContainer.alpha = cValue
                (uiContainer.layoutParams as? LinearLayout.LayoutParams)?.let {
                    // Example with height 200: at value 0.5 the margin is -100, at 0 it is -200,
                    // which fully hides the container.
                    it.bottomMargin = (cValue * uiContainerHeight - uiContainerHeight).toInt()
                    uiContainer.layoutParams = it
                }

                ivPlaceHolderView?.let { placeHolder ->
                    (placeHolder.layoutParams as? LinearLayout.LayoutParams)?.let {
                        // Example with height 200 and placeholder height 40: at 0.5 the
                        // placeholder is 140, at 0 it is 240.
                        it.height = (uiContainerHeight * (1.0f - cValue)).toInt() + ivPlaceHolderViewHeight
                        placeHolder.layoutParams = it
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // A cancelled collapse gets the same cleanup, so the container still ends hidden
                // with alpha and margin reset.
                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    uiContainer.gone()
                    uiContainer.alpha = 1f
                    (uiContainer.layoutParams as? LinearLayout.LayoutParams)?.let {
                        it.bottomMargin = 0
                        uiContainer.layoutParams = it
                    }
                    // Alpha and margin are reset so the next load shows the container at full
                    // size.
                    vm.layoutChanged.value = true
                    endCallback?.invoke()
                }
            })
            duration = 300
            start()
        }.also {
            aiRecommendBannerValueAnimator = it
        }
    }

    /**
     * Clips the change-driver banner to rounded corners and reloads it whenever the view model's
     * change-driver info changes.
     */
    private fun initChangeDriverBanner() {
        changeDriverBanner?.apply {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // A 12 dp radius: on a density of 3.0 that is 36 px.
                    outline.setRoundRect(
                        0, 0, view.width, view.height,
                        12 * view.resources.displayMetrics.density
                    )
                }
            }
            clipToOutline = true
        }
        // distinctUntilChanged skips reloading when an equal value is emitted again.
        Transformations.distinctUntilChanged(vm.changeDriverLD)
            .observe(this, Observer<PassengerOrderDetail.ChangeDriverInfo?> {
                // A new load cancels a running collapse, whose cancel path hides the banner; the
                // load listener then decides the final visibility.
                closeChangeDriverValueAnimator?.cancel()
                changeDriverBanner?.loadByUrl(
                    it?.dslUrl,
                    it?.dslInfo ?: HashMap(),
                    changeDriverMagicInfo,
                    changeDriverOnLoadStateListener,
                    null
                )
            })
    }

    /**
     * Default advert parameters, used once by the lazy receiver.
     */
    val params: AdvertParams = AdvertParams.Builder().build()

    /**
     * Created on first use in onCreate; it handles the scheduling, showing and dismissing of this
     * page's adverts.
     */
    val receiver: IAdvertReceiver by lazy {
        AdvertTCP.createReceiver(this, params)
    }

    /**
     * Kept so a reload of the change-driver banner, or onDestroy, can cancel a running collapse.
     */
    private var closeChangeDriverValueAnimator: ValueAnimator? = null
    /**
     * Same collapse as the AI banner, applied to the change-driver banner: it ends hidden through
     * showChangeDriverBanner(false), with alpha and margin reset, flags a layout change and then
     * runs endCallback.
     */
    private fun closeChangeDriverBannerAnimal(endCallback: (() -> Unit)? = null) {
        val uiContainer = changeDriverBanner
        // Heights are read once, before animating; a missing banner gives 0, so only the
        // placeholder's own height is used.
        val uiContainerHeight = uiContainer?.height ?: 0
        val ivPlaceHolderView = llCardContainer?.findViewWithTag<View>("stub_view")
        val ivPlaceHolderViewHeight = ivPlaceHolderView?.height ?: 0
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            addUpdateListener { value ->
                val cValue = value.animatedValue as? Float ?: return@addUpdateListener
                uiContainer?.alpha = cValue
                uiContainer?.let { banner ->
                    (banner.layoutParams as? LinearLayout.LayoutParams)?.let {
                        // Example with height 120: at 0.25 the margin is -90, and the placeholder
                        // is 90 above its start height.
                        it.bottomMargin = (cValue * uiContainerHeight - uiContainerHeight).toInt()
                        banner.layoutParams = it
                    }
                }
                ivPlaceHolderView?.let { placeHolder ->
                    (placeHolder.layoutParams as? LinearLayout.LayoutParams)?.let {
                        it.height = (uiContainerHeight * (1.0f - cValue)).toInt() + ivPlaceHolderViewHeight
                        placeHolder.layoutParams = it
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding through showChangeDriverBanner also picks the card background again.
                    showChangeDriverBanner(false)
                    changeDriverBanner?.alpha = 1f
                    changeDriverBanner?.let { banner ->
                        (banner.layoutParams as? LinearLayout.LayoutParams)?.let {
                            it.bottomMargin = 0
                            banner.layoutParams = it
                        }
                    }
                    vm.layoutChanged.value = true
                    endCallback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd(animation)
                }
            })
            duration = 300
            start()
        }.also {
            closeChangeDriverValueAnimator = it
        }
    }

    /**
     * Sets the change-driver banner's visibility, then picks the card container background from
     * which banners are now visible.
     */
    private fun showChangeDriverBanner(showChangeDriverBanner: Boolean) {
        changeDriverBanner?.setVisible(showChangeDriverBanner)
        // A visible AI banner wins. Otherwise: change-driver with the advert banner gives the 64
        // top drawable, change-driver alone the radius 20 shape, the advert banner alone the 107
        // top drawable, and no banner the plain one.
        llCardContainer?.setBackgroundResource(
            if (findViewById<HLPHDynamicViewContainer?>(R.id.aiRecommendBanner)?.isVisible() == true) {
                R.drawable.cards_container_top_107_bg_f4f4f5
            } else {
                if (changeDriverBanner?.isVisible() == true) {
                    if (bannerAboveCart?.isVisible() == true) {
                        R.drawable.cards_container_top_64_radius_top_12_bg_f4f4f5
                    } else {
                        R.drawable.hitch_shape_radius_top_20_solid_f4f4f5
                    }
                } else if (bannerAboveCart?.isVisible() == true) {
                    R.drawable.cards_container_top_107_bg_f4f4f5
                } else {
                    R.drawable.cards_bg_f4f4f5
                }
            }
        )
    }

}
