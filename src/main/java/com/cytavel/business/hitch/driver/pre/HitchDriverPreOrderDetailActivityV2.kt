package com.cytavel.business.hitch.driver.pre

import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverBanDialog
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.vehicle.TaskManagerFragment
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.business.hitch.driver.pre.dialog.viewmodel.HitchPKFailWithARGuideViewModel
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreConsoleVM
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreMainVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreOrderBannedViewModel
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreOrderInfoVM
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPrePublicReviewVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreTopPoolEntranceVM
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.magiccube.v2.configs.CommonInfo
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreTopPoolEntranceUIState
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import kotlinx.coroutines.launch
import android.widget.CompoundButton
import android.widget.ImageView
import com.cytavel.business.hitch.common.ext.throttle
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchSubTitleItem
import com.cytavel.hitch.business.model.match.model.entity.OrderTag
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicleplatform.view.dialog.auth.ItemViewData
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glideMock.Glide
import com.cytavel.business.hitch.common.ext.visibleGone
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.loadImage
import com.cytavel.publicbundle.utils.ScreenUtils
import android.content.DialogInterface
import android.view.ViewTreeObserver
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreBottomButtonUIState
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreMainUIState
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.utils.dp2px
import kotlin.jvm.internal.Ref
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.support.kotlin.extensions.setVisible
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import androidx.core.view.isVisible
import com.cytavel.business.hitch.driver.databinding.HitchdriverItemWaypointBinding
import com.cytavel.hitch.utils.dpFloat
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toDecimalText
import com.cytavel.hitch.utils.toDp
import com.cytavel.hitchplatform.utils.toColor
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.business.hitch.driver.databinding.HitchdriverLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchNewDriverStartTimeDialog
import com.cytavel.business.hitch.driver.pre.dialog.route.PreOrderRouteItem
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreOrderBannedUIAction
import com.cytavel.business.hitch.driver.pre.utils.HaggleBubbleFatigueManager
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanPageMsgInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.dialog.AgentOrderPhoneCallAlertInfo
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.imageloader.load
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.teldatro.cti.core.CTICommonFunctionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.Date
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPkCardBannerUIEvent
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchCharterReminderFatigueManager
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverCharterReminderDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.business.hitch.driver.databinding.HitchdriverPreOrderDetailPoolViewBinding
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPrePublicReviewUIState
import com.cytavel.hitch.business.agentcall.AgentCallDialogLauncher
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.utils.platformdialog.PlatformDialog02AdapterImpl
import com.cytavel.hitch.utils.platformdialog.PlatformDialogV2Helper
import com.cytavel.hitchplatform.utils.toHitchColor
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import android.app.Activity
import android.content.Intent
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.DriverRegisterStartMPaas
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendUrlParams
import com.cytavel.hitch.utils.toH5Url
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.business.hitch.driver.pre.dialog.route.HitchPreOrderRouteDialog
import com.cytavel.business.hitch.driver.pre.dialog.ui.action.HitchAutoReceiveGuideUIAction
import com.cytavel.business.hitch.driver.pre.dialog.ui.event.HitchAutoReceiveGuideUISingleEvent
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialogUtil
import com.cytavel.hitch.utils.toPx
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.business.hitch.driver.pre.utils.MultiCategoryExperimentHelper
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import java.util.HashMap
import com.cytavel.hitch.event.HitchTempMatchAutoReceiveUpdateEvent
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.toWebUrl
import com.cytavel.mvi.ktx.collectSingleEvent
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialogParams
import org.greenrobot.eventbus.EventBus
import com.google.common.collect.Lists
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreOrderBannedUISingleEvent
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.faceauth.HitchFaceToastHelper
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.utils.dpToPxFloat
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialogParams
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialogParams
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverSimuSelectDialog
import com.cytavel.hitch.business.order.details.HitchDriverToExpressActivity
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.mvi.ktx.collectUICommand
import com.cytavel.mvi.ktx.collectWithSelector
import com.cytavel.mvi.ktx.renderState
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogBottomButtonModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogIllustrationModule
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.report.HitchAutoReceiveTrajectoryReportManager
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverLateDialog
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.appHost
import com.cytavel.hitch.utils.appScheme
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.ui.richtext.RichText
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverAfterToPreRouteParams
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.business.order.details.HitchDriverRNOrderDetailManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.widget.MagicBoxLayout
import android.Manifest
import android.content.pm.PackageManager
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.business.im.HitchLoadSelfAvatarManager
import com.cytavel.hitch.business.messagepush.messagePushPageUri
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.business.model.match.model.entity.detailCategoryCode
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderTipsDialog
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.DialogManagerParams
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.ext.hlMessagePusher
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.ubt.UBTParam
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPkCardBannerUIAction
import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderReminderDialog
import com.cytavel.hitch.wmrouter.toJsonString
import java.util.ArrayList
import androidx.lifecycle.asFlow
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoState
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.event.HitchPoolFirstOrderAcceptEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEventNew
import com.cytavel.hitch.utils.formatPrice
import com.cytavel.hitchplatform.utils.showPreOrderTips
import com.cytavel.mvi.ktx.observeProperty
import kotlin.Pair
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Reachable through the router path in the annotation. The CTI page protocol is met by
 * initCtiCommonFunction, which registers this page with the helper, and by isCurrentPage, which
 * matches ids built from a fixed prefix and the pre-order id.
 */
@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    /**
     * Declared lateinit and not assigned by any method here; reading it before a caller sets it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var lastSource: String

    var isCanceled = false

    /**
     * Set once onConfirmOrderClick has submitted the confirm action. onResume reads it and stops
     * restarting the detainment countdown, so a driver who already confirmed is not counted down
     * towards the retention dialog again.
     */
    var confirmOrderClicked = false

    /**
     * A deferred bottom-button click. setNeedShowBanDialog raises it, and the next onResume clears
     * it before submitting OnBottomButtonClicked(false), so the click fires exactly once per
     * raise.
     */
    var isBottomButtonPending = false

    /**
     * Lazy, so the bottom bar is built only when .value is first read; this activity is passed in
     * twice, as context and as owner.
     */
    val bottomBarLazy = lazy {
        HitchDriverOrderBottomBar(this, this@HitchDriverPreOrderDetailActivityV2)
    }

    /**
     * Assigned in onCreate from the first child of android.R.id.content, which is the root
     * inflated from getContentView. Every render and init method reads it, so none of them may run
     * before that assignment.
     */
    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    /**
     * Cache for the TaskManagerFragment found by controlTaskManagerMessage; once it is set, later
     * calls skip the fragment search entirely.
     */
    var taskManagerFragment: TaskManagerFragment? = null

    var createTimeMillis: Long = 0L

    /**
     * Shared main-looper handler used for the label tip timeout and the order-badge countdown. Any
     * removeCallbacksAndMessages(null) on it, as done in onDestroy and in the label tip's dismiss
     * listener, drops every pending post on it, including refreshTask.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The one running price animation. animatePrice cancels it before starting a new one and
     * onDestroy cancels it, so no update reaches a TextView of a finished page.
     */
    var animator: ValueAnimator? = null

    /**
     * Label tip task shared by renderOrderInfo, which posts it with a one second delay, and the
     * listener from initLayoutRunnableListener, which runs it once and clears it. While it is
     * non-null renderOrderInfo does not create another one.
     */
    var pendingRunnable: Runnable? = null

    /**
     * Current PK dialog. showPkResultDialog and showPkFailAutoReceiveGuideDialog dismiss it first,
     * showPkDialog only starts a load while it is null, and onPkStateChanged loads the alert DSL
     * into it when it exists.
     */
    var pkDialog: HitchPKDialog? = null

    /**
     * The haggle bubble popup. Showing a new bubble dismisses the old one, dismissPopupWindow
     * closes it only while it is showing, and dismissRunnable closes it when posted.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Auto-close timer for the haggle bubble, created by startDelayCloseTimer. dismissPopupWindow
     * and onDestroy cancel it, and refreshRunnable starts it again.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Reset to false every time a haggle bubble is shown and set to true by the bubble's click
     * callback; the popup's dismiss listener reports it through trackHaggleBubbleClick.
     */
    var bubbleClicked = false

    /**
     * Job of the haggle routine started by ShowHagglingDialog. A new event cancels the old job
     * before launching, and HideHagglingWaitDialog and onDestroy cancel and clear it.
     */
    var coroutineJob: Job? = null

    var secondaryDynamicDialog: HLPHDynamicDialog? = null

    /**
     * Receives completion results through sendEvent (openRobComplete, closeRobComplete and the
     * alternate open and close results) and is closed when the PK fail DSL close event arrives;
     * onDestroy clears the reference.
     */
    var dynamicDialog: HLPHDynamicDialog? = null

    /**
     * Holds the PK fail auto-receive guide dialog so its own action callbacks can dismiss it for
     * the close-and-jump actions.
     */
    var dynamicDialog2: HLPHDynamicDialog? = null

    /**
     * Posted by postSecondLayoutTask; closes the bubble popup if one exists and does nothing
     * otherwise.
     */
    val dismissRunnable = Runnable { popupWindow?.dismiss() }
    /**
     * Posted by postLayoutTask; starts the bubble auto-close timer again when one exists,
     * otherwise it does nothing.
     */
    val refreshRunnable = Runnable { countDownTimer?.start() }

    /**
     * A weak reference so this activity does not keep the retention dialog fragment alive;
     * hidePkRetentionDialog dismisses whatever it still points to and then clears it.
     */
    var dialogFragmentRef: WeakReference<DialogFragment>? = null

    /**
     * Sent as hasClickMainBtn in both the page-enter and page-out tracking; it starts as an empty
     * string.
     */
    var currentStatus: String = ""

    var countDownTask: Runnable? = null
    /**
     * True only between startCountDown posting the badge countdown and cancelDelayedTask.
     * delayedRefresh checks it, so a countdown that fires after cancellation shows nothing.
     */
    var countDownRunning = false

    /**
     * Last showAlternateTip value seen by renderConsoleState in category-select mode. It starts
     * null, so the first render always differs and rebinds the category selector; after that the
     * selector is rebound only when the tip is shown or hidden.
     */
    var isTimerEnabled: Boolean? = null

    /**
     * A FrameLayout filling its parent, created only when .value is first read.
     */
    val containerLazy = lazy {
        FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Attached to the map container in onCreate and copied into
     * mHitchDriverOrderDetailMapFragment, which the map observers and render methods use.
     */
    lateinit var mapFragment: HitchDriverOrderDetailMapFragment

    /**
     * Created in initMain from binding.layoutBottomSheet. It is null until then, which is why the
     * toggle handlers reach it through safe calls.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * dismissBanDialog clears this field, so showBanDialog always ends up building, binding and
     * showing a fresh dialog.
     */
    var banDialog: HitchDriverBanDialog? = null
    /**
     * Holds the safe-auth loading dialog so that dismissSafeAuthDialog closes the same instance
     * that showSafeAuthLoadingDialog opened.
     */
    var alertDialog: HMUIAlertDialog? = null

    var hasPendingUpdate: Boolean = false
    val emptyViewLazy = lazy {
        HitchDriverOrderEmptyView(this)
    }
    /**
     * getPkBannerListener returns this lazy's value, which creates the error view on first call.
     */
    val errorViewLazy = lazy {
        HitchDriverOrderErrorView(this)
    }
    /**
     * The header's check-other-info click expands the map.
     */
    val headerViewLazy = lazy {
        HitchDriverOrderHeaderView(
            activity = this@HitchDriverPreOrderDetailActivityV2,
            onCheckOtherInfoClick = { expandMap() }
        )
    }
    val preOrderBottomBarLazy = lazy {
        HitchDriverPreOrderBottomBar(this, this@HitchDriverPreOrderDetailActivityV2)
    }
    /**
     * Built with the detail layout binding, so its value must not be read before onCreate assigns
     * binding; getPkFailGuideVM reads it.
     */
    private val actionViewLazy = lazy {
        HitchPKFailWithARGuideViewModel(this, this, getDetailLayoutBinding())
    }

    val cancelViewLazy = lazy {
        HitchDriverOrderCancelView(this)
    }
    /**
     * Activity-scoped provider lookup run on the first .value; getBannedVm and the ban dialog's
     * DSL clicks go through this instance.
     */
    private val bannedViewModel: Lazy<HitchDriverPreOrderBannedViewModel> =
        lazy { ViewModelProvider(this)[HitchDriverPreOrderBannedViewModel::class.java] }

    private val mainViewModel by viewModels<HitchDriverPreMainVM>()

    /**
     * Added as a lifecycle observer in initPkCardBanner and removed in onDestroy; the second
     * constructor argument is passed as 1.
     */
    private val pkCardBanner by lazy { PkCardBanner(this, 1) }

    /**
     * On first access this view model is bound to the main and order info view models, which also
     * forces those two lazies to be created.
     */
    private val consoleVM by lazy {
        viewModel<HitchDriverPreConsoleVM>().also {
            it.bindMainVM(mainVM)
            it.bindOrderInfoVM(orderInfoVM)
        }
    }

    private val actionViewModel by lazy {
        getViewModel<HitchDriverPreActionVM>()
    }

    /**
     * Records the message id of each haggle bubble shown by showHaggleBubbleTip.
     */
    private val haggleBubbleFatigueManager: HaggleBubbleFatigueManager by lazy {
        HaggleBubbleFatigueManager(this@HitchDriverPreOrderDetailActivityV2)
    }

    /**
     * Returned by getPkCardBannerVM, which initPkCardBanner observes for load results.
     */
    private val lazyRewardVm by hitchViewModelByModule<HitchDriverPkCardBannerVM>()

    /**
     * Bound to the loaded order on every DispatchData and then passed to each view model's Init
     * action.
     */
    var poolingProcess = HitchDriverNewPoolingProcess(this)

    var changeMobileFlow: Flow<Boolean> = emptyFlow()
    /**
     * Intent extras with fixed defaults used when the caller did not set them: 4 for the auth fail
     * code, 1 for the auth type and 0 for the identity type.
     */
    private val auditStatus by lazy { intent.getIntExtra(HitchDriverModuleConstant.REAL_AUTH_FAIL_CODE, 4) }
    private val auditType by lazy { intent.getIntExtra(HitchDriverModuleConstant.REAL_AUTH_TYPE, 1) }
    private val driverType by lazy { intent.getIntExtra(HitchConstants.BOY_IDENTITY_TYPE, 0) }

    var cachedFlag: Boolean? = null
    /**
     * Last direct-receive flag seen by onBottomButtonStateChanged. Starting as null makes the
     * first state rebind the category selector; after that it rebinds only when the flag flips.
     */
    var cachedDirectReceiveFlag: Boolean? = null
    /**
     * Parsed from a string extra; a missing extra or a value that is not a whole number, such as
     * "3a", gives null.
     */
    private val orderCountBadge by lazy {
        intent.getStringExtra("orderCountBadge")?.toIntOrNull()
    }

    /**
     * Current DSL load started by showPkDialog; a new load cancels the previous one.
     */
    var loadJob: Job? = null
    /**
     * Cancelled and cleared in onDestroy.
     */
    var countDownJob: Job? = null

    /**
     * Expands the map only when a watched view's bottom edge moves up, for example from 900 to 860
     * pixels; growth or an unchanged bottom is ignored. addLayoutChangeListeners attaches this one
     * listener to two views.
     */
    val layoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) expandMap()
        }

    private val mainVM by lazy {
        viewModel<HitchDriverPreMainVM>()
    }

    /**
     * On first access binds the main view model, so the review state can read main data.
     */
    private val publicReviewVM by lazy {
        viewModel<HitchDriverPrePublicReviewVM>().also {
            it.bindMainVM(mainVM)
        }
    }

    /**
     * On first access binds the main view model; the console lazy forces this binding too.
     */
    private val orderInfoVM by lazy {
        viewModel<HitchDriverPreOrderInfoVM>().also { vm ->
            vm.bindMainVM(mainVM)
        }
    }

    /**
     * On first access binds the main view model; initPrePool and the other top pool calls go
     * through topPoolEntranceVM instead.
     */
    private val preTopPoolEntranceVM by lazy {
        viewModel<HitchDriverPreTopPoolEntranceVM>().also {
            it.bindMainVM(mainVM)
        }
    }

    private val pkCardBannerVM by lazy {
        viewModel<HitchDriverPkCardBannerVM>()
    }

    /**
     * Constructed directly with the application rather than taken from a provider, so it lives
     * only as long as this activity instance.
     */
    private val pkFailWithARGuideVM by lazy {
        HitchPKFailWithARGuideViewModel(application)
    }

    private val mBannedViewModel by lazy {
        viewModel<HitchDriverPreOrderBannedViewModel>()
    }

    /**
     * Phone verification object configured with scene 2 on creation.
     */
    private val mPhoneVerification by lazy {
        PhoneVerification(this).setScene(2)
    }

    /**
     * Read once from preferences; defaults to true when the key was never written.
     */
    private val newDriver by lazy {
        HitchSPConfig.getPreferences(this).getBoolean(HitchSPConfig.newDriverKey, true)
    }

    private val detainmentManager by lazy { HitchDriverDetainmentDialogManager(this, this) }

    /**
     * Retain countdown length from the main config, 0 when the config is unavailable.
     */
    private val countSeconds by lazy {
        MainConfigMgr.getConfig(this)?.retainCountdownSeconds ?: 0
    }

    /**
     * a flow to emit the event when the mobile number is changed
     */
    private val changeMobileReceiverFLow: Flow<Boolean> = callbackFlow<Boolean> {
        // A new receiver is built and registered for each collector of this flow; awaitClose
        // unregisters it when that collection is cancelled, which for the launchIn(lifecycleScope)
        // in onCreate is when the activity is destroyed.
        val receiver = ChangeMobileReceiver()
        receiver.setOnMobileChangeListener { _ ->
            if (!isDestroyed) {
                trySend(false)
            }
        }
        LocalBroadcastManager.getInstance(this@HitchDriverPreOrderDetailActivityV2)
            .registerReceiver(receiver, IntentFilter("com.talrelia.mobile.change"))
        awaitClose {
            LocalBroadcastManager.getInstance(this@HitchDriverPreOrderDetailActivityV2).unregisterReceiver(receiver)
        }
    }

    private val haggleFatigueManager by lazy {
        HaggleBubbleFatigueManager.create("hitch_driver_pre_detail")
    }

    /**
     * Callbacks for the PK banner's DSL view. Clicks and shows are gated on isAllowEnter, while
     * hides always hide the card and the launch channel is set to CARD on every click, allowed or
     * not.
     */
    private val pkBannerMagicInfo by lazy {
        MagicInfo.Builder()
            .setCallback(object : CommonInfo.ICallback {

                override fun onLoadStart() = Unit

                override fun onVisible() {
                    postVisibleEvent(null)
                }

                override fun onClick(ctViewInfo: CommonInfo) {
                    if (ctViewInfo.isAllowEnter) {
                        pkCardBanner.onClick(
                            pkCardBanner.pkUrl
                        )
                    }
                    setPublicLaunchChannel("CARD")
                }

                override fun onClose() {
                    postCloseEvent()
                }

                override fun onShow(ctViewInfo: CommonInfo) {
                    // A disallowed banner keeps its current visibility instead of being hidden.
                    if (!ctViewInfo.isAllowEnter) {
                        return
                    }
                    pkCardBanner.setVisibility(true)
                }

                override fun onHide(ctViewInfo: CommonInfo?) {
                    pkCardBanner.setVisibility(false)
                }

            })
            .build()
    }

    /**
     * Created on first use and passed to the PK banner load in onPkStateChanged.
     */
    private val pkBannerOnLoadStateListener by lazy {
        PkBannerOnLoadStateListener(this)
    }

    /**
     * Property-delegated view model handles beside the viewModel lazies above; onPoolCardClick and
     * getTopPoolEntranceVM use topPoolEntranceVM, so initPrePool observes this handle.
     */
    private val publicReviewViewModel: HitchDriverPrePublicReviewVM by viewModels()
    private val topPoolEntranceVM: HitchDriverPreTopPoolEntranceVM by viewModels()
    // Shows the label tip only once (remembered in SP) and dismisses it after 5 seconds.
    private fun showLabelTipsOnce(
        sp: SPHandle,
        anchor: TextView,
        label: HitchDriverPreOrderInfoUIState.Label
    ) {
        // The shown flag is written before the popup is built, so a tip that fails to appear still
        // counts as shown and is never retried.
        if (!sp.getBoolean(HitchSPConfig.labelTipsShownKey(), false)) {
            sp.putBoolean(HitchSPConfig.labelTipsShownKey(), true)
            val window = setContrastControlPopWindow(anchor, label)?.apply {
                // Dismissing the tip, by the user or by the timeout, clears every pending message
                // on the shared mainHandler, not only this timeout.
                setOnDismissListener { mainHandler.removeCallbacksAndMessages(null) }
            }
            mainHandler.postDelayed({
                // runCatching absorbs failures from dismissing a window whose activity may already
                // be gone five seconds later; a null window is skipped.
                runCatching { window?.dismiss() }
            }, 5000L)
        }
    }

    /**
     * Caps the first title at the content width minus 34dp of fixed space and the tag's width:
     * with a 320dp content area and a 40dp tag the title may take at most 246dp. Widths are 0
     * before layout, so this only makes sense after measuring; any exception is swallowed.
     */
    private fun limitFirstTitleWidth() {
        runCatching {
            orderDetailLayout.tvFirstTitle.maxWidth =
                orderDetailLayout.contentLayout.width - dp(34) - orderDetailLayout.tvFirstTag.width
        }
    }

    /**
     * Same rule as limitFirstTitleWidth, applied to the second title and its own tag.
     */
    private fun limitSecondTitleWidth() {
        runCatching {
            orderDetailLayout.tvSecondTitle.maxWidth =
                orderDetailLayout.contentLayout.width - dp(34) - orderDetailLayout.tvSecondTag.width
        }
    }

    /**
     * Does nothing, not even tracking, when the banner has no button URL; the view argument is not
     * used.
     */
    private fun onRouteBannerClick(routeBannerInfo: PreJourneyDetailV2.RouteBannerInfo, view: View) {
        routeBannerInfo.buttonUrl?.let { buttonUrl ->
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_TOP_BANNER)
            HitchWebStarter.start(this, buttonUrl)
        }
    }

    /**
     * The click is tracked with the given parameters every time, but a web page opens only when
     * highMatchJumpUrl is present.
     */
    private fun onMatchMoreOrdersClick(
        trackParams: Array<Pair<String, String>>,
        matchInfo: MatchDriverInfo,
        view: View
    ) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_TOP_MORE_ORDERS, *trackParams)
        matchInfo.highMatchJumpUrl?.let { highMatchJumpUrl ->
            HitchWebStarter.start(this, highMatchJumpUrl)
        }
    }

    // Code 199 retries in a coroutine; any other code just closes the dialog.
    private fun onAuthFailedDialogClick(code: Int, view: View) {
        if (code == 199) {
            lifecycleScope.launch {
                retryAfterAuthFailed()
            }
        } else {
            HMUIDialogHelper.dismiss(view)
        }
    }

    /**
     * Tracks the same event as onMatchMoreOrdersClick and then finishes this page instead of
     * opening one.
     */
    private fun onBackMoreOrdersClick(trackParams: Array<Pair<String, String>>, view: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_TOP_MORE_ORDERS, *trackParams)
        finish()
    }

    /**
     * The click handlers below ignore their view and only forward a fixed action to the matching
     * view model.
     */
    private fun onAvatarClick(view: View) {
        orderInfoViewModel.submitAction(HitchDriverPreUIAction.ClickAvatar)
    }

    private fun onCallClick(view: View) {
        orderInfoViewModel.submitAction(HitchDriverPreUIAction.ClickCall)
    }

    private fun onTitleBarClick(view: View) {
        handleTitleBarClick()
    }

    /**
     * Sends the price detail jump to the console, which answers with a JumpPriceDetailPage event
     * handled in initConsole.
     */
    private fun onPriceDetailClick(view: View) {
        consoleViewModel.submitAction(HitchDriverPreUIAction.JumpPriceDetailPage)
    }

    /**
     * Renders the top pool entrance and then decides the destination-order banner. A null state
     * changes nothing; otherwise the entrance is shown or hidden and its offset is updated in both
     * cases.
     */
    private fun renderTopPoolEntrance(state: HitchDriverPreTopPoolEntranceUIState?) {
        if (state == null) return
        if (state.showTopPoolEntrance == true) {
            pool.root.visible()
            // Both plain and rich text are cleared before the new title is set, so nothing from a
            // previous state is left behind.
            pool.rtvPoolTitle.text = null
            pool.rtvPoolTitle.setRichText(null)
            pool.rtvPoolTitle.setRichText(state.title)
            // With exactly two avatars the second goes on the overlapping image; any other count
            // shows only the first, so a visible entrance needs at least one avatar or the index
            // lookup throws.
            if (state.avatarList.size == 2) {
                pool.ivOtherAvatar.visible()
                pool.vTopCircle.visible()
                pool.ivOtherAvatar.setAvatar(state.avatarList[1].first, state.avatarList[1].second)
                pool.ivAvatarV2.setAvatar(state.avatarList[0].first, state.avatarList[0].second)
            } else {
                pool.ivOtherAvatar.gone()
                pool.vTopCircle.gone()
                pool.ivAvatarV2.setAvatar(state.avatarList[0].first, state.avatarList[0].second)
            }
            // Layout and offset need the entrance's measured size, which exists only once this
            // posted block runs.
            pool.root.post {
                layoutPoolEntrance()
                updatePoolEntranceOffset()
            }
        } else {
            pool.root.gone()
            updatePoolEntranceOffset()
        }
        // A charter order, marked by non-empty charterPackageText, never shows the destination
        // banner.
        val charterPackageText = mainViewModel.getMatchDriverInfo()?.matchOrder?.charterPackageText
        val destinationOrderEntrance = state.destinationOrderEntrance
        // The destination banner is only shown for non-charter orders with a DSL template and data.
        if (charterPackageText.isNullOrEmpty()) {
            // The banner needs both a DSL URL and DSL data; missing either falls through to hiding
            // it.
            if (!destinationOrderEntrance?.dslUrl.isNullOrEmpty() && destinationOrderEntrance?.dslData != null) {
                binding.destOrderBanner.loadByUrl(
                    destinationOrderEntrance.dslUrl,
                    destinationOrderEntrance.dslData,
                    MagicInfo.Builder().build(),
                    { binding.destOrderBanner.visible() },
                    null
                )
                // The banner becomes visible only in the load callback; returning here keeps the
                // gone() below from hiding it again.
                return
            }
        }
        binding.destOrderBanner.gone()
    }

    /**
     * The top pool view model decides whether this opens the pool list or the passenger list.
     */
    private fun onPoolCardClick(view: View) {
        topPoolEntranceVM.submitAction(HitchDriverPreUIAction.PoolCardClickEvent)
    }
    /**
     * Sends "0" when the driver clicked the bubble before it closed and "1" when it closed without
     * a click.
     */
    private fun trackHaggleBubbleClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HAGGLE_BUBBLE_TIP,
            "bubbleClick" to (if (bubbleClicked) "0" else "1")
        )
    }

    private fun bindTag5Action(orderTag: OrderTag, fragmentHolder: View) {
        throttle {
        }
    }

    /**
     * Builds tracking parameters for the route dialog. is_group is always "0", and
     * driv_journey_guid is added only when non-empty, so an event with an empty driver guid gives
     * three keys and otherwise four.
     */
    private fun routeDialogParams(routeItem: HitchDriverPreUIEvent.ShowPreOrderRouteDialog): HashMap<String, String> {
        val map: HashMap<String, String> = hashMapOf(
            Pair("pax_journey_guid", routeItem.paxJourneyGuid),
            Pair("source_before_reply", routeItem.sourceBeforeReply),
            Pair("is_group", "0")
        )
        if (!routeItem.driverJourneyGuid.isEmpty()) {
            map.put("driv_journey_guid", routeItem.driverJourneyGuid)
        }
        return map
    }

    private fun onMagicBannerChanged(magicBannerInfo: MagicBannerInfo) {
        showMagicBannerInfo(magicBannerInfo)
    }

    // Refreshes the banner's extra bottom once the container's height changes
    private fun onContainerLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only a height change counts: moving the container without resizing it, for example top
        // 100 to 120 with bottom 900 to 920, leaves the banner offset alone.
        if (bottom - top != oldBottom - oldTop) {
            updateBannerExtraBottom()
        }
    }

    private fun onSwitchCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Stores the switch state in the console; the button argument is not used.
        getConsoleVm().setSwitchChecked(isChecked)
    }

    /**
     * A null item or null fields become empty strings, so an absent subtitle item maps to
     * ItemViewData with empty text and image.
     */
    private fun toItemViewData(item: RegisterHitchSubTitleItem?): ItemViewData {
        val text = item?.text ?: ""
        val imageUrl = item?.imageUrl ?: ""
        return ItemViewData(text = text, imageUrl = imageUrl)
    }

    // Hands a click on another view over to the given image view
    private fun performImageClick(imageView: ImageView?, view: View) {
        imageView?.performClick()
    }

    private fun runAlignTopMargin() {
        alignTopMargin()
    }
    /**
     * Supplies the base tracking parameters for the tag exposures in renderOrderDetailTags.
     */
    private val viewModel: HitchDriverPreOrderDetailVM by lazy {
        ViewModelProvider(this)[HitchDriverPreOrderDetailVM::class.java]
    }

    private val bannedViewModelLazy = lazy { ViewModelProvider(this)[HitchDriverBannedTimeStateVM::class.java] }

    /**
     * Provider-scoped console view model, declared in addition to the consoleVM lazy and the
     * consoleVm delegate.
     */
    val consoleVmLazy: Lazy<HitchDriverPreConsoleVM> = lazy {
        ViewModelProvider(this).get(HitchDriverPreConsoleVM::class.java)
    }

    private lateinit var mHitchDriverOrderDetailMapFragment: HitchDriverOrderDetailMapFragment
    /**
     * Reports the starting-reminder close with buttonname "0" only when the dismissal did not come
     * from the OK button, as recorded in isClickOkDismiss.
     */
    private fun onStartingRemindCancel(
        isClickOkDismiss: Ref.BooleanRef,
        paxJourneyGuid: String,
        di: DialogInterface
    ) {
        if (!isClickOkDismiss.element) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                hashMapOf(
                    "pax_journey_guid" to paxJourneyGuid,
                    "buttonname" to "0"
                )
            )
        }
    }

    /**
     * Sends the starting-reminder page-out event with the console's page-out parameters whenever
     * that dialog is dismissed, however it was closed.
     */
    private fun onStartingRemindDismissed(
        di: DialogInterface
    ) {
        HitchUbt.trackExposeReplacePageOutHash(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_STARTING_REMIND,
            getConsoleVm().pageOutUbtParams()
        )
    }

    /**
     * Puts pageVersion "2" and is_group "0" into the map returned by newUbtBaseParams, tracks the
     * navigation click with it, then asks the main view model to navigate.
     */
    private fun onNavigationClick(
        v: android.view.View
    ) {
        mainViewModel().newUbtBaseParams.apply {
            put("pageVersion", "2")
            put("is_group", "0")
        }.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION, it)
        }
        mainViewModel().submitAction(HitchDriverPreUIAction.MapNavigationPreOrder)
    }

    private fun onSelfLocationClick(
        v: android.view.View
    ) {
        // Despite its name this holds the whole base tracking map, not a single guid.
        val guid = mainViewModel().newUbtBaseParams
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_SELF_LOCATION,
            guid
        )
        mainViewModel().submitAction(HitchDriverPreUIAction.SetZoomAndEnd)
    }

    private fun onBackButtonClick(
        v: android.view.View
    ) {
        checkQuitDetainment()
    }

    /**
     * Toggles only between expanded and collapsed. A sheet that is dragging, settling or hidden is
     * left as it is, and a null behavior gives a null state that matches neither branch.
     */
    private fun onBottomSheetToggle(
        v: android.view.View
    ) {
        val state = bottomSheetBehavior?.state
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Applies a new bottom-button state: the bubble row shows only when bubbleText is non-null,
     * the bottom margin is recomputed, the button refreshes, and the category selector is rebuilt
     * only when the console's direct-receive flag differs from the cached one.
     */
    private fun onBottomButtonStateChanged(
        state: HitchDriverPreBottomButtonUIState
    ) {
        val bubbleText = state.bubbleText
        if (bubbleText != null) {
            binding.llBubbleLayout.visible()
            binding.tvBubbleText.setRichText(bubbleText)
        } else {
            binding.llBubbleLayout.gone()
        }
        // Runs on every state because compact and normal layouts need different bottom margins.
        updateBottomMargin()
        binding.bottomButton?.refresh(state)
        val direct = getConsoleVm().isDirectReceive()
        if (direct != cachedDirectReceiveFlag) {
            cachedDirectReceiveFlag = direct
            bindCategorySelectViewFromState()
        }
    }

    private fun onMainStateChanged(
        state: HitchDriverPreMainUIState?
    ) {
        // A null state or a state without a map model leaves the map untouched.
        val model = state?.mapModel ?: return
        mHitchDriverOrderDetailMapFragment.orderRefresh(model)
        // Every map refresh is followed by a zoom request with false.
        mainViewModel().submitAction(HitchDriverPreUIAction.SetZoom(false))
    }

    private fun onProductCodeChanged(
        productCode: Int
    ) {
        binding.categorySelectView?.updateSelectedProductCode(productCode)
    }

    /**
     * Loads the PK banner and positions it. Card style pins its bottom above the placeholder with
     * 10dp side margins; otherwise its bottom aligns with the placeholder and the side margins are
     * 0. A null PK state skips all of this but still rebuilds the category selector.
     */
    private fun onPkStateChanged(
        pkData: HitchDriverPreConsoleUIState.PkState?
    ) {
        if (pkData != null) {
            binding.pkBanner.loadByUrl(
                pkData.bannerDslUrl,
                pkData.dslData,
                magicInfo(),
                pkBannerOnLoadStateListener(),
                null
            )
            if (getConsoleVm().isPkBannerCardStyle()) {
                binding.pkBanner?.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.marginStart = 10.dp2px()
                        it.marginEnd = 10.dp2px()
                        // -1 is ConstraintLayout's UNSET, so these lines drop the other vertical
                        // anchors before the new one is set.
                        it.topToTop = -1
                        it.topToBottom = -1
                        it.bottomToTop = R.id.spacePlaceholder
                        it.bottomToBottom = -1
                        layoutParams = it
                    }
                }
            } else {
                binding.pkBanner?.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.marginStart = 0
                        it.marginEnd = 0
                        it.bottomToTop = -1
                        it.bottomToBottom = R.id.spacePlaceholder
                        layoutParams = it
                    }
                }
            }
            // The alert DSL is loaded only into an existing PK dialog; when pkDialog is null
            // nothing happens here.
            pkDialog?.loadAlertByUrl(pkData.alertDslUrl, pkData.dslData, initConsoleDslListener(pkData))
        }
        // Runs even for a null PK state, because the selector's bottom gap depends on whether a PK
        // banner exists.
        bindCategorySelectViewFromState()
    }

    private fun onPassengerListChanged(
        paxList: List<*>
    ) {
        bindCategorySelectViewFromState()
        // Only a non-empty list tells the console that passengers have loaded; the selector is
        // rebuilt either way.
        if (paxList.isNotEmpty()) {
            getConsoleVm().onPassengersLoaded()
        }
    }

    /**
     * Switches the info and phone icons to the compact size when the tags do not fit. Hidden tag
     * rows return early, and so does an already compact container, which makes the switch a
     * one-time step.
     */
    private fun onTagLayoutChange(
        v: android.view.View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (v.visibility != android.view.View.VISIBLE) {
            return
        }
        if (getDetailLayoutBinding().vRootInfoContainer.layoutParams?.width == COMPACT_ICON_SIZE) {
            return
        }
        var childTotalWidth = 0
        val childCount = getDetailLayoutBinding().vInfoTagContainer.childCount
        // Each child is measured with UNSPECIFIED to get its natural width regardless of the space
        // left: tags of 80, 90 and 100 pixels total 270, which overflows a 240-pixel row and turns
        // on compact mode.
        for (i in 0 until childCount) {
            val childView = getDetailLayoutBinding().vInfoTagContainer.getChildAt(i)
            childView.measure(
                android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED
            )
            childTotalWidth += childView.measuredWidth
        }
        if (childTotalWidth > right - left) {
            getDetailLayoutBinding().vRootInfoContainer.layoutParams?.let {
                // Only ConstraintLayout params are changed; any other params type leaves the view
                // as it is.
                if (it is ConstraintLayout.LayoutParams) {
                    it.width = COMPACT_ICON_SIZE
                    it.height = COMPACT_ICON_SIZE
                    it.marginEnd = COMPACT_ICON_MARGIN_END
                    getDetailLayoutBinding().vRootInfoContainer.layoutParams = it
                }
            }
            getDetailLayoutBinding().vInfoPhone.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    it.width = COMPACT_ICON_SIZE
                    it.height = COMPACT_ICON_SIZE
                    getDetailLayoutBinding().vInfoPhone.layoutParams = it
                }
            }
        }
    }

    /**
     * Builds a global layout listener that runs pendingRunnable at most once and clears it. The
     * listener stays registered, so later layout passes run something only if a new task has been
     * assigned.
     */
    private fun initLayoutRunnableListener() =
        ViewTreeObserver.OnGlobalLayoutListener {
            val runnable = pendingRunnable
            if (runnable != null) {
                runnable.run()
                pendingRunnable = null
            }
        }

    // 动画值除以100后，按整数或保留一位小数显示
    private fun updateAnimatedValueText(view: TextView?, showInteger: Boolean, animator: ValueAnimator) {
        // A non-Int animated value is ignored. Integer division drops digits: 1234 shows as 12 in
        // integer mode; otherwise 1234 / 10 * 10 = 1230 and 1230 / 100.0 = 12.3, so one decimal is
        // kept.
        val value = animator.animatedValue as? Int ?: return
        view?.text = if (showInteger) (value / 100).toString() else (value / 10 * 10 / 100.0f).toString()
    }

    /**
     * Shows order tags in two layouts: no tags hides both groups, one tag fills the star group's
     * fixed views, and two or more are inflated into llNiceRelation with 1 by 8dp dividers between
     * them.
     */
    private fun renderOrderDetailTags(list: List<OrderTag>) {
        if (list.isEmpty()) {
            detailLayoutBinding.groupStar.setVisible(false)
            detailLayoutBinding.llNiceRelation.setVisible(false)
            return
        }

        val isSingleTagView = list.size == 1

        if (isSingleTagView) {
            detailLayoutBinding.llNiceRelation.setVisible(false)
            detailLayoutBinding.groupStar.setVisible(true)
            bindTag(
                detailLayoutBinding.tvStarTag,
                detailLayoutBinding.ivStarTag,
                list[0],
            )
        } else {
            detailLayoutBinding.groupStar.setVisible(false)
            detailLayoutBinding.llNiceRelation.setVisible(true)
            // The row is cleared first so that rendering again does not append duplicate tags.
            detailLayoutBinding.llNiceRelation.removeAllViews()
            list.forEachIndexed { index, it ->
                val tagView = LayoutInflater.from(this@HitchDriverPreOrderDetailActivityV2)
                    .inflate(R.layout.hitch_driver_tag_item, detailLayoutBinding.llNiceRelation, false)

                // 多个标签之间添加分隔线
                if (index != 0) {
                    detailLayoutBinding.llNiceRelation.addView(View(detailLayoutBinding.llNiceRelation.context).apply {
                        // The themed getColor overload exists from API 23; older devices fall back
                        // to the deprecated one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setBackgroundColor(resources.getColor(R.color.hlph_hitch_background_disable, this@HitchDriverPreOrderDetailActivityV2.theme))
                        } else {
                            setBackgroundColor(resources.getColor(R.color.hlph_hitch_background_disable))
                        }
                    }, LinearLayout.LayoutParams(1.dp2px(), 8.dp2px()).apply {
                        marginStart = 6.dpToPx()
                        marginEnd = 6.dpToPx()
                    })
                }
                detailLayoutBinding.llNiceRelation.addView(
                    tagView,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                )

                bindTag(tagView.findViewById<TextView>(R.id.tvTag), tagView.findViewById<ImageView>(R.id.ivTag), it)
                // Tags with a non-empty key are exposed with their text written into the map
                // returned by getNewUbtBaseParams; nice-relation tags get a second exposure on a
                // map copied with toMutableMap.
                if (it.tag.isNotEmpty()) {
                    HitchUbt.trackExposeHash(HitchExposeEvent("driv_pax_journey_detail", it.tag, it.tag), viewModel.getNewUbtBaseParams().apply {
                        this["tagContent"] = it.text ?: ""
                    })
                }
                if (it.isNiceRelation) {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_DETAIL_NICE_RELATION,
                        HashMap(viewModel.getNewUbtBaseParams().toMutableMap().apply {
                            this["friendcontent"] = it.text ?: ""
                        }),
                    )
                }
            }
        }
    }

    /**
     * Lazy fatigue manager for the ready-message bubble, keyed by the current haggle data key and
     * the old id stored in preferences, with the day limits and a 3000 ms value passed as given.
     */
    private val readyMsgBubbleFatigueManager = lazy {
        HitchDriverPreReadyMsgBubbleFatigueManager(
            this,
            HitchSPConfig.BubbleAnimConfig(
                scene = "msgtips_detail",
                viewId = "readymsg_detail_bubble",
                maxDay = 7,
                maxDays = 30,
                curId = haggleDataKey(),
                oldId = HitchSPConfig.getReadyMsgOldId(this),
            )


            , 3000L
        )
    }
    /**
     * Renders the order card from the order info state; a null state is ignored. Every call clears
     * and rebuilds the info rows, labels, waypoints and banners, so it can run again and again
     * without leaving old views behind.
     */
    private fun renderOrderInfo(uiState: HitchDriverPreOrderInfoUIState?) {
        uiState ?: return
        val detailLayoutBinding = getDetailLayoutBinding()
        detailLayoutBinding.titleLayout.isVisible = uiState.showTopTitle
        detailLayoutBinding.vLine.isVisible = uiState.showTopTitle
        detailLayoutBinding.rtvDegreeOfPassing.setRichText(uiState.degreeOfPassing)
        detailLayoutBinding.rtvDegreeOfPassing.show(uiState.degreeOfPassing != null)
        // The console receives the title's plain text for tracking: rich segments "A" and "B" are
        // joined as "AB", and a null title or null segment text becomes empty.
        consoleVm.submitAction(
            HitchDriverPreUIAction.RefreshUbt(
                uiState.title?.richTextDetailList?.joinToString("") { it.text ?: "" } ?: "",
                uiState.ubtHitchRate,
                uiState.ubtKm,
                uiState.ubtMinute
            )
        )
        detailLayoutBinding.rtvTitle.setRichText(uiState.title)
        detailLayoutBinding.ivAvatar.loadAvatar(
            uiState.avatar?.first ?: "",
            uiState.avatar?.second ?: 0
        )
        detailLayoutBinding.tvName.text = uiState.name
        detailLayoutBinding.tvDate.text = uiState.date


        val tagItems = uiState.tagItems
        val hasTags = !tagItems.isNullOrEmpty()
        // The wrapping layout replaces the old date and label row when the new date UI is on or
        // the order has charter text; its separate label row shows only when there are no tag
        // items.
        val autoClosed =
            uiState.showNewDateUi || !uiState.charterPackageText.isNullOrEmpty()
        detailLayoutBinding.autoWrapDateAndLabel.isVisible = autoClosed
        detailLayoutBinding.llNewLabels.isVisible = autoClosed && !hasTags
        detailLayoutBinding.hflDateAndLabel.isVisible = !autoClosed


        // Info rows are rebuilt only in the wrapping layout; the old row keeps whatever it showed.
        if (autoClosed) {
            fillInfoRows(
                uiState.date,
                uiState.paxDistance,
                uiState.lateTips,
                uiState.charterPackageText
            )
        }
        // The label container follows showNewDateUi alone, independent of the charter text checked
        // above.
        val labelContainer =
            if (uiState.showNewDateUi) detailLayoutBinding.llNewLabels else detailLayoutBinding.llLabels
        labelContainer.removeAllViews()
        uiState.labels?.forEachIndexed { index, label ->
            if (label.text?.contains("%s") == true) {
                // Text parts split at %s are joined by a divider image
                val richLabel = mutableListOf<RichTextDetail>()
                // Splitting on %s gives the plain parts: "A%sB" becomes A, space, divider image,
                // space, B. An empty part is skipped together with its divider, so "%sB" shows
                // only B.
                val parts = label.text.split("%s")
                parts.forEachIndexed { i, s ->
                    if (s.isNotEmpty()) {
                        richLabel.add(
                            RichTextDetail(
                                text = s,
                                textSize = label.textSize?.toFloat() ?: 12F,
                                textColor = label.textColor ?: "#5E6266"
                            )
                        )
                        // No divider follows the last part.
                        if (i < parts.size - 1) {
                            richLabel.add(
                                RichTextDetail(text = " ", textSize = label.textSize?.toFloat() ?: 12F)
                            )
                            richLabel.add(
                                RichTextDetail(id = "hitch_order_label_split")
                            )
                            richLabel.add(
                                RichTextDetail(text = " ", textSize = label.textSize?.toFloat() ?: 12F)
                            )
                        }
                    }
                }
                // A single-line rich text view with the same rounded background and padding as the
                // plain labels.
                val textView = RichTextView(this).apply {
                    setRichText(
                        RichTextEntity(
                            maxLines = 1,
                            richTextDetailList = richLabel
                        )
                    )
                    background = GradientDrawable().apply {
                        setColor((label.backgroundColor ?: "#F8F9FA").toColor())
                        // Eight radii, an x and a y for each corner, so all four corners are
                        // rounded by 4dp.
                        cornerRadii = FloatArray(8) { 4.dpFloat }
                    }
                    setPadding(4.dp, 2.dp, 4.dp, 2.dp)
                }
                labelContainer.addView(
                    textView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Every label after the first is spaced 6 from the one before it.
                        marginStart = if (index > 0) 6.toDp() else 0
                    }
                )
            } else {
                // Labels without %s are plain single-line text ending in an ellipsis, gray by
                // default.
                val textview = TextView(this).apply {
                    text = label.text
                    textSize = label.textSize?.toFloat() ?: 12F
                    setTextColor((label.textColor ?: "#879099").toColor())
                    background = GradientDrawable().apply {
                        setColor((label.backgroundColor ?: "#F8F9FA").toColor())
                        cornerRadii = FloatArray(8) { 4.dpFloat }
                    }
                    setPadding(4.dp, 2.dp, 4.dp, 2.dp)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    // Only the label with id 1 is clickable and may show the one-time tip.
                    if (label.id?.toInt() == 1) {
                        setOnClickListener {
                            onLabelClick(this@HitchDriverPreOrderDetailActivityV2, this, label, it)
                        }
                        val sp = HitchSPConfig.getSpHandle(this@HitchDriverPreOrderDetailActivityV2)
                        val key = HitchSPConfig.getLabelTipShownKey()
                        val shown = sp.getBoolean(key, false)
                        if (!shown) {
                            // Show the label tip once, a second after the label is laid out
                            if (pendingRunnable == null) {
                                pendingRunnable = Runnable {
                                    showPoolTipOnce(sp, this@HitchDriverPreOrderDetailActivityV2, this, label)
                                }
                            }
                            // The same task is also reachable by the global layout listener, which
                            // runs and clears it.
                            postDelayed(pendingRunnable, 1000)


                            // Labels are removed on every render; removing the callback on detach
                            // keeps the delayed tip from running for a view that is no longer
                            // shown.
                            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) = Unit

                                override fun onViewDetachedFromWindow(v: View) {
                                    if (pendingRunnable != null) {
                                        v.removeCallbacks(pendingRunnable)
                                    }
                                }
                            })
                        }
                    }
                }
                labelContainer.addView(
                    textview,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = if (index > 0) 6.toDp() else 0
                    }
                )
            }
        }
        // Tag items go into the tag view with a light rounded background; without tags the view is
        // hidden.
        if (hasTags) {
            detailLayoutBinding.orderTagView?.apply {
                setGroupBackgroundConfig(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.parseColor("#F4F7FA"))
                        cornerRadius = 4.dp.toFloat()
                    }
                )
            }
            detailLayoutBinding.orderTagView?.isVisible = true
            detailLayoutBinding.orderTagView?.setData(uiState.tagItems)
        } else {
            detailLayoutBinding.orderTagView?.isVisible = false
        }
        detailLayoutBinding.tvStartAddress.text = uiState.startAddress


        detailLayoutBinding.tvStartDistance.text = uiState.startDistance
        detailLayoutBinding.llWaypoints.removeAllViews()
        // One row is inflated per waypoint; an empty list hides the container.
        uiState.waypointList.takeIf { it.isNotEmpty() }?.forEachIndexed { index, waypointItem ->
            detailLayoutBinding.llWaypoints.visibility = View.VISIBLE
            val itemBinding = HitchdriverItemWaypointBinding.inflate(
                LayoutInflater.from(this),
                detailLayoutBinding.llWaypoints,
                false
            )
            itemBinding.tvWaypoint.text = waypointItem.text
            detailLayoutBinding.llWaypoints.addView(itemBinding.root)
        } ?: run {
            detailLayoutBinding.llWaypoints.visibility = View.GONE
        }


        // When the state has no start distance, a distance passed in the intent is used instead,
        // converted to an integer, formatted and suffixed with km; an absent or empty extra leaves
        // the text as set above.
        if (uiState.startDistance.isNullOrEmpty()) {
            val startCommon = intent?.getStringExtra("key_start_distance_common").orEmpty()
            if (startCommon != "") {
                detailLayoutBinding.tvStartDistance.text =
                    startCommon.toIntOrDefault(0).toDecimalText().plus("km")
            }
        }

        detailLayoutBinding.tvEndAddress.text = uiState.endAddress
        detailLayoutBinding.tvEndDistance.text = uiState.endDistance
        // Same intent fallback for the end distance.
        if (uiState.endDistance.isNullOrEmpty()) {
            val endCommon = intent?.getStringExtra("key_end_distance_common").orEmpty()
            if (endCommon != "") {
                detailLayoutBinding.tvEndDistance.text =
                    endCommon.toIntOrDefault(0).toDecimalText().plus("km")
            }
        }



        // Posted so the width adjustments read measured views.
        detailLayoutBinding.tvStartAddress.post {
            adjustTitleMaxWidth(this)
        }
        detailLayoutBinding.tvEndAddress.post {
            adjustSubtitleMaxWidth(this)
        }



        // Notes are shown only when non-empty.
        detailLayoutBinding.tvNotes.apply {
            show(!uiState.notes.isNullOrEmpty())
            text = uiState.notes
        }
        detailLayoutBinding.ivCall.show(uiState.enableCall == true)
        detailLayoutBinding.ivIm.show(uiState.showIM == true)
        // The unread badge shows only when the count is above zero and IM is shown; a null count
        // counts as 0.
        detailLayoutBinding.tvUnreadCount.apply {
            show((uiState.unReadImCount ?: 0) > 0 && uiState.showIM == true)
            text = (uiState.unReadImCount ?: 0).toString()
        }



        // The old-route banner is visible exactly when the state carries route banner info, and it
        // is exposed on every render that shows it.
        binding.clTopOldRouteInfo.root.isVisible = uiState.routeBannerInfo != null
        uiState.routeBannerInfo?.let { routeBannerInfo ->
            with(binding.clTopOldRouteInfo) {
                tvTitle?.text = routeBannerInfo.title
                tvStartAddress.text = routeBannerInfo.startAddressTitle
                tvEndAddress.text = routeBannerInfo.endAddressTitle
                // showTitle swaps the address pair for the rich content line.
                groupAddress?.isVisible = !routeBannerInfo.showTitle
                rtvContent?.isVisible = routeBannerInfo.showTitle
                rtvContent?.setRichText(routeBannerInfo.content)
                tvButton?.text = routeBannerInfo.buttonText
                layoutClick?.setOnClickListener {
                    onRouteBannerClick(routeBannerInfo, this@HitchDriverPreOrderDetailActivityV2, it)
                }
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_BANNER)
        }


        // Decides the top more-orders banner from the match info: hidden when there is none or
        // when the main view model says to hide it, otherwise chosen by jumpType.
        mainViewModel.getMatchDriverInfo()?.let { data ->


            if (mainViewModel.shouldHideTopMoreOrders()) {
                binding.clTopMoreOrderRouteInfo.root.isVisible = false
            } else {
                val ubtBaseParams = mainViewModel.newUbtBaseParams
                // Tracking parameters copied from the base map, with missing keys sent as empty
                // strings.
                val ubtCsnParams = arrayOf(
                    "pax_journey_guid" to ubtBaseParams["pax_journey_guid"].orEmpty(),
                    "driv_journey_guid" to ubtBaseParams["driv_journey_guid"].orEmpty(),
                    "driv_route_guid" to ubtBaseParams["driv_route_guid"].orEmpty(),
                    "pax_journey_status" to ubtBaseParams["pax_journey_status"].orEmpty(),
                    "source_before_reply" to ubtBaseParams["source_before_reply"].orEmpty()
                )
                when {
                    // jumpType 2 shows the driver's own trip and opens the high-match page; it
                    // needs both driver positions, the entrance switch and a non-empty jump URL,
                    // and the banner is hidden when any of them is missing.
                    data.jumpType?.toInt() == 2 -> {


                        val driverStartPos = data.driverStartPos
                        val driverEndPos = data.driverEndPos
                        val isNeedShowTopExchangeBanner =
                            shouldShowHighMatchEntrance()
                        binding.clTopMoreOrderRouteInfo.root.isVisible =
                            driverStartPos != null && driverEndPos != null && isNeedShowTopExchangeBanner &&
                                    !data.highMatchJumpUrl.isNullOrEmpty()
                        if (driverStartPos != null && driverEndPos != null && isNeedShowTopExchangeBanner &&
                            !data.highMatchJumpUrl.isNullOrEmpty()
                        ) {


                            with(binding.clTopMoreOrderRouteInfo) {
                                tvTag?.text = "行程"
                                // The short address is preferred and the long address is used only
                                // when the short one is empty.
                                val titleTxt = driverStartPos.shortAddr.ifEmpty { driverStartPos.longAddr }
                                val subTitleTxt = driverEndPos.shortAddr.ifEmpty { driverEndPos.longAddr }
                                tvStartAddress?.text = titleTxt
                                tvEndAddress?.text = subTitleTxt
                                // Weights for the two address views are set after layout so both
                                // fit the shared width.
                                postTextViewUpdate(tvStartAddress, tvEndAddress, titleTxt, subTitleTxt)
                                tvMore?.text = "更多顺路单"
                                layoutClick?.setOnClickListener {
                                    onMatchMoreOrdersClick(ubtCsnParams, data, this@HitchDriverPreOrderDetailActivityV2, it)
                                }
                            }
                            if (binding.clTopMoreOrderRouteInfo.root.isVisible) {
                                HitchUbt.trackExpose(
                                    HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_MORE_ORDERS,
                                    *ubtCsnParams
                                )
                            }
                        }
                    }
                    // jumpType 1 shows the journey line; it needs both line positions and the
                    // entrance switch but no jump URL, and its click goes to
                    // onMoreOrdersCloseClick. When the condition fails this branch does not touch
                    // visibility.
                    data.jumpType?.toInt() == 1 -> {
                        val startPosition = data.journeyLineStartPosition
                        val endPosition = data.journeyLineEndPosition
                        val isNeedShowTopExchangeBanner =
                            shouldShowHighMatchEntrance()


                        if (startPosition != null &&
                            endPosition != null && isNeedShowTopExchangeBanner
                        ) {
                            binding.clTopMoreOrderRouteInfo.root.isVisible = true


                            binding.clTopMoreOrderRouteInfo.apply {
                                tvTag?.text = "路线"
                                val titleTxt = startPosition.shortAddr.ifEmpty { startPosition.longAddr }
                                val subTitleTxt = endPosition.shortAddr.ifEmpty { endPosition.longAddr }
                                tvStartAddress?.text = titleTxt
                                tvEndAddress?.text = subTitleTxt
                                postTextViewUpdate(tvStartAddress, tvEndAddress, titleTxt, subTitleTxt)
                                tvMore?.text = "更多顺路单"
                                layoutClick?.setOnClickListener {
                                    onMoreOrdersCloseClick(ubtCsnParams, this@HitchDriverPreOrderDetailActivityV2, it)
                                }
                            }
                        }


                        // The exposure is sent only when the banner ended up visible.
                        if (binding.clTopMoreOrderRouteInfo.root.isVisible) {
                            HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_MORE_ORDERS,
                                *ubtCsnParams
                            )
                        }
                    }
                    else -> {
                        binding.clTopMoreOrderRouteInfo.root.isVisible = false
                    }
                }
            }
        } ?: run {
            binding.clTopMoreOrderRouteInfo.root.isVisible = false
        }
    }

    /**
     * Registers this page with the CTI helper.
     */
    override fun initCtiCommonFunction() {
        CTICommonFunctionHelper.register(this)
    }





    /**
     * Shows the alternate-cancel confirmation built from main config; when no state can be built
     * nothing is shown and nothing is tracked.
     */
    fun showAlternateCancelDialog() {
        val state = buildAlternateCancelDialogState() ?: return
        // ubt 埋点（取消弹窗确认曝光）
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_ALTERNATE_CANCEL_CONFIRM,
            "alternate_scene" to if (consoleVM.isAlternateScene()) "1" else "0"
        )

        // The dialog's action goes to onAlternateCancelDialogAction; the third callback argument
        // is not used.
        HitchRetentionDialog.show(this, state) { dialog, action, _ ->
            onAlternateCancelDialogAction(dialog, action)
        }
    }

    /**
     * Detainment manager used for the quit and countdown detainment requests and the onResume
     * checks; it is a separate lazy from detainmentManager.
     */
    private val detainmentDialogManager: HitchDriverDetainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(this)
    }



    /**
     * 设置开始前司机延迟时间的弹窗回调
     *
     * @param paxJourneyGuid 行程id
     */
    private fun setStartLateWarningCallback(
        dialog: HitchBaseDialog,
        driverLateWarningEntity: DriverLateWarningEntity?,
        paxJourneyGuid: String,
        hitchRouteAddr: HitchRouteAddr
    ) {
        // After the driver picks a time the plan time is stored. A non-empty late-warning time for
        // the chosen date opens the late warning dialog; an empty one goes straight to receiving
        // the order with the new address.
        val callback: ((Date) -> Unit) = {
            consoleVM.submitAction(HitchDriverPreUIAction.SetPlanTime(TimeUtils.date2String(it)))
            val time = HitchDateUtils.getLateWarningTime(TimeUtils.a(it).toString())
            if (time.isNotEmpty()) {
                showLateWarningDialog(paxJourneyGuid, time, hitchRouteAddr, driverLateWarningEntity?.cancelButtonText, driverLateWarningEntity?.confirmButtonText)
            } else {
                // 修改司机时间成功，走原有流程
                consoleVM.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }
        }
        // Only these two dialog types receive the callback; any other HitchBaseDialog is shown
        // without one.
        when (dialog) {
            is HitchDriverStartTimeDialog -> dialog.setTimeSelectedListener(callback)
            is HitchNewDriverStartTimeDialog -> dialog.setCallback(callback)
        }
        dialog.show(supportFragmentManager)
    }

    private fun getRouteShortAddr(item: PreOrderRouteItem): String? {
        return item.addr.shortAddr
    }



    /**
     * 填充订单信息行：日期距离 + 延迟提示
     */
    fun fillInfoRows(
        dateDistanceText: String?,
        paxDistanceText: String?,
        delayText: String,
        charterPackageText: String?
    ) {
        // The row container is emptied each call, so rendering again replaces rows instead of
        // appending them.
        val container = getDetailLayoutBinding().infoRowContainer
        container.removeAllViews()

        // 第一行：日期距离
        if (!dateDistanceText.isNullOrEmpty()) {
            val dateText = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = dateDistanceText
                setTextColor(ContextCompat.getColor(this@HitchDriverPreOrderDetailActivityV2, R.color.hlph_hitch_texticon_primary))
                textSize = 14f
                paint.isFakeBoldText = true
            }
            container.addView(dateText)
        }


        // 包车文案非空时优先展示包车文案，否则展示 paxDistanceText
        val showTagText = (charterPackageText?.takeIf { it.isNotEmpty() } ?: paxDistanceText)
        // The divider image and the charter or distance text are added only when that text exists.
        if (!showTagText.isNullOrEmpty()) {
            val divider = ImageView(this@HitchDriverPreOrderDetailActivityV2).apply {
                tag = "divider"
                layoutParams = ViewGroup.MarginLayoutParams(12.dp, 20.dp)
                load("https://m.example/2528f27c_Group%201.png")
            }
            container.addView(divider)

            val charter = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = showTagText
                setTextColor(ContextCompat.getColor(this@HitchDriverPreOrderDetailActivityV2, R.color.hlph_hitch_texticon_primary))
                textSize = 14f
                paint.isFakeBoldText = true
            }
            container.addView(charter)
        }
        // 延迟提示
        if (delayText.isNotEmpty()) {
            // 间隔
            val divider = View(this).apply {
                tag = "divider"
                // An invisible 6dp by 1 pixel spacer separates the delay tip from the item before
                // it.
                layoutParams = ViewGroup.LayoutParams(6.dp, 1)
            }
            container.addView(divider)

            val delay = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = delayText
                // The delay tip is red on a rounded light background so it stands out from the
                // primary-colored rows.
                setTextColor(Color.parseColor("#FF2919"))
                textSize = 12f
                paint.isFakeBoldText = true
                setPadding(
                    dp2px(4), dp2px(2),
                    dp2px(4), dp2px(2)
                )
                setBackgroundResource(R.drawable.hitchdriver_shape_bg_radius_4_fff0f0)
            }
            container.addView(delay)
        }
    }





    /**
     * 不可换单时，按当天的记录判断是否需要显示挽留弹窗
     */
    private fun shouldShowDetainmentDialog(): Boolean {
        // Retention is considered only when the order cannot be alternated; then the manager
        // decides for scene 10 with today's date formatted as yyyyMMdd, so each day is counted
        // separately.
        val orderInfo = mainVM.getMatchDriverInfo()
        val canAlternate = orderInfo?.matchOrder?.alternateInfo?.canAlternate == true
        if (!canAlternate) {
            if (detainmentDialogManager.shouldShow(10, DateTime.now().toString("yyyyMMdd"))) {
                return true
            }
        }
        return false
    }

    private fun showAuthErrorDialog(code: Int, errorMsg: String) {
        // 199：按钮为去修改；501：超时图标；196/501：标题为认证中
        val btnStr = getString(if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known)
        val builder = HMUIDialogHelper.Builder06(this)

        // Code 501 uses the timeout icon, every other code the error cross.
        val icon = if (code == 501) R.drawable.hitch_auth_timeout_ic else R.drawable.hitch_error_cross
        // Codes 196 and 501 show the loading title; all others the failure title.
        val title = if (code == 196 || code == 501) {
            getString(R.string.hitch_auth_loading)
        } else getString(R.string.hitch_ali_auth_failed)
        // The drawable is forced non-null, so the resource must exist.
        builder.setIcon(ContextCompat.getDrawable(this, icon)!!)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.addButton(IDialogContentProvider.ButtonParams().also {
            it.setText(btnStr)
            it.setType(0)
            // Only code 199 acts on click, restarting registration with the current order code and
            // finishing this page; other codes do nothing in this listener.
            it.setOnClickListener {
                if (code == 199) {

                    HitchRegisterRouterHelper.startAgin(
                        errorCode = code,
                        orderCode = consoleVM.consoleUiState.value.orderInfo?.orderCode ?: "",
                        finishCurrentPage = true,
                        activity = this)
                }
            }
        })
        builder.build().show()

    }

    /**
     * All order card views live inside this included layout.
     */
    private fun getDetailLayoutBinding(): HitchdriverLayoutPreOrderDetailBinding {
        return binding.hitchdriverLayoutPreOrderDetail
    }

    private fun showAgentOrderPhoneCallDialog(data: AgentOrderPhoneCallAlertInfo, legacyTrackParams: Bundle?) {
        val dialog = HitchPreAgentOrderCallDialog.newInstance(data, legacyTrackParams)
        // A null result from the dialog is ignored; true or false is stored in the order info view
        // model.
        dialog.setOnPhoneClickListener { hasClickPhone ->
            if (hasClickPhone != null) {
                orderInfoVM.submitAction(HitchDriverPreUIAction.SetHasClickPhone(hasClickPhone))
            }
        }
        dialog.show(supportFragmentManager)
    }

    private fun dismissSafeAuthDialog() {
        alertDialog?.dismiss()
    }

    private fun showSafeAuthLoadingDialog() {
        val builder = HMUIDialogHelper.Builder06(this)
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.hitch_driver_safe_auth)!!)
        // A trailing line break is appended to the title.
        builder.setTitle(getString(R.string.hitch_driver_safe_auth_loading) + "\n")
        alertDialog = builder.build()
        alertDialog?.show()
    }

    /**
     * Always dismisses any existing ban dialog first, so a fresh dialog is built, bound and shown
     * on every call; DSL clicks go to the banned view model and URL jumps open a web page.
     */
    private fun showBanDialog(msgInfo: HitchDriverBanPageMsgInfo) {
        dismissBanDialog()
        if (banDialog == null) {
            banDialog = HitchDriverBanDialog().also {
                it.setOnActionListener(object : HitchDriverBanDialog.OnBanDialogActionListener {
                    override fun onDslClick(params: Map<String, Any>) {
                        bannedViewModel.submitAction(HitchDriverPreOrderBannedUIAction.DslClick(params))
                    }

                    override fun onJumpUrl(jumpUrl: String) {
                        HitchWebStarter.start(this@HitchDriverPreOrderDetailActivityV2, jumpUrl)
                    }

                })
            }
            banDialog?.bindData(msgInfo)
        }
        // Shown only when not already showing, which guards against showing the same dialog twice.
        if (banDialog?.isShowing != true) {
            banDialog?.show(supportFragmentManager)
        }
    }

    /**
     * Computes the listen-order delay on the IO dispatcher. A configured bonusDelay is in seconds,
     * so 5 gives 5000 ms; a bonusDelay of -1 or no config falls back to
     * getMaxDelayMinutes().millis, and no order info returns 0.
     */
    private suspend fun getListenOrderDelayTime(): Long {
        return withContext(Dispatchers.IO) {
            var delayTime = 0L
            consoleVM.consoleUiState.value.orderInfo?.let {
                val config = it.orderAlternateConfig
                if (config != null && config.bonusDelay != -1L) {
                    delayTime = (1000 * config.bonusDelay)
                } else {
                    delayTime = getMaxDelayMinutes().millis
                }
            }
            delayTime
        }
    }
    private val orderInfoViewModel: Lazy<HitchDriverPreOrderInfoVM> =
        lazy { ViewModelProvider(this)[HitchDriverPreOrderInfoVM::class.java] }

    /**
     * When true, receive-order clicks go through the banned view model first; null or false sends
     * them to the console.
     */
    var pkBannerLoaded: Boolean? = null

    private val phoneVerificationLazy = lazy { PhoneVerification(this) }
    private val guideViewLazy = lazy { HitchPkCardStatusHelper.isGuideViewNeedShow() }
    fun getMainVm(): HitchDriverPreMainVM {
        return mainViewModel.value
    }

    fun getPhoneVerification(): PhoneVerification {
        return phoneVerificationLazy.value
    }

    fun getGuideEnabled(): Boolean {
        return guideViewLazy.value
    }

    fun getMagicEmpty(): MagicInfo {
        return MagicInfo.Builder().build()
    }

    fun getPkBannerListener(): PkBannerLoadStateListener {
        return errorViewLazy.value
    }

    fun getOrderInfoVm() :HitchDriverPreOrderInfoVM {
        return orderInfoViewModel.value
    }

    fun getBannedVm(): HitchDriverPreOrderBannedViewModel {
        return bannedViewModel.value
    }

    /**
     * 展示包车提醒弹窗
     */
    fun showCharterReminderDialog(
        response: HiResponse<HitchDriverPrePeerResponse>,
        dialogList: ArrayList<HitchPeerDialogInfo>,
        paxJourneyGuid: String
    ) {
        val reminderConfig = MainConfigMgr.getConfigInfo(this)?.charterReminderConfig

        // When the fatigue rules say not to show the reminder, the order is confirmed immediately
        // instead.
        if (!HitchCharterReminderFatigueManager.shouldShow(this, reminderConfig)) {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
            return
        }

        val dialog =
            HitchDriverCharterReminderDialog.newInstance(
                fragmentManager = supportFragmentManager,
                dialogList = dialogList,
                paxJourneyGuid = paxJourneyGuid,
                confirmButtonText = response.data?.warnButtonText ?: "\u786e\u5b9a\u5e76\u62a2\u5355",
                dialogTitleText = response.data?.dialogTitle,
                dialogTopDesc = response.data?.dialogTopDesc
            )

        // Confirming the reminder confirms the order.
        dialog.setOnReminderConfirmed {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
        }

        dialog.setItemClickCallback(CharterReminderItemClick(dialog))

        // Counted as shown as soon as it is created, before the driver responds.
        HitchCharterReminderFatigueManager.markShown(this)

        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_RECEIVE_REMINDER, hashMapOf(
                "pax_journey_guid" to paxJourneyGuid,
                "warnType" to "4",
                "charter" to getMainVm().getMatchDriverInfo()?.matchOrder?.charterPackageText.orEmpty()
            )
        )
    }

    fun showChooseCarDialog(
        receiveCarInfo: DriverReceiveCarInfo,
        receiveType: Int
    ) {
        // The car info is stamped with the current pax journey guid before either dialog reads it;
        // the dialogs appear once the lifecycle has reached created.
        receiveCarInfo.paxJourneyGuid = getMainVm().getPaxJourneyGuid()
        lifecycleScope.launchWhenCreated {
            if (receiveCarInfo.hasCar()) {
                HitchDriverChoiceCarDialogV2().apply {
                    getDialog()?.setOnDismissListener {
                        // For the two public-order receive types the dialog's switch value is
                        // copied into the car info on dismiss; for any other type the switch is
                        // reset to false.
                        if (receiveType == VerifyFaceActionKey.RECEIVE_PUBLIC_ORDER || receiveType == VerifyFaceActionKey.CURRENT_PUBLIC_ORDER) {
                            receiveCarInfo.isAutoSwitch =
                                isSelectCurrentReceiveOrderSwitch.value
                        } else {
                            isSelectCurrentReceiveOrderSwitch.value = false
                        }
                    }
                }.show(supportFragmentManager, "createPageChooseCarDialog")
            } else {
                HitchDriverChoiceCarNoBindDialogV2().apply {
                    // Only the first car is offered; without a carServerId no old car info is
                    // passed.
                    val car = receiveCarInfo.driverCarInfo?.carDTOList?.getOrNull(0)
                    val carInfo = car?.carServerId?.let {
                        HitchBindedCarInfo(
                            it,
                            receiveCarInfo.driverCarInfo?.driverMobile,
                            receiveCarInfo.paxJourneyGuid,
                            car.licensePlate,
                            car.csLevelCarModel
                        )
                    }
                    setOldCarInfo(carInfo)
                    setCarInfo(false, receiveCarInfo.driverCarInfo?.getCarInfo())
                    setReceiveType(receiveType)
                }.show(supportFragmentManager, "createPageChooseCarDialog")
            }
        }
    }

    /**
     * 展示Magic banner视图
     */
    fun showMagicBanner(magicBannerInfo: MagicBannerInfo?) {
        magicBannerInfo?.let {
            // A null info does nothing; in the console's banner mode the smooth variant of the
            // load is used.
            if (getConsoleVm().isBannerMode()) {
                getDetailLayoutBinding().p?.loadBannerSmooth(it)
            } else {
                getDetailLayoutBinding().p?.loadBanner(it)
            }
        }
    }

    /**
     * 初始化顶部订单池入口
     */
    fun initPrePool() {
        // Top pool state is applied on every change, and the two events open the pool order list
        // or the passenger list dialog with type 2.
        observeState(getTopPoolEntranceVM()) { state ->
            applyTopPoolState(state)
        }
        observeEvent(getTopPoolEntranceVM()) { even ->
            when (even) {
                is HitchDriverPreUIEvent.StartPoolOrderListActivity -> {
                    startPoolOrderListActivity(even.matchDriverInfo)
                }
                is HitchDriverPreUIEvent.ShowPaxListDialog -> {
                    val dialog =
                        HitchPeerPassengerDialog.createDialog(
                            2,
                            even.paxList
                        )
                    dialog.show(supportFragmentManager)
                }
            }
        }
        getPoolBinding().f.setOnClickListener {
            onPoolCardClick(it)
        }
    }

    fun showCallDialog(imCallUserInfo: ImCallUserInfo, callInfo: DriverCheckAllowCallResponse) {
        val dialog = HitchCallDialog.createDialog(
            imCallUserInfo,
            callInfo.hasSupportVoiceCall,
            callInfo.hasSupportPhoneCall,
            callInfo.phoneCallSubtitle,
            callInfo.voiceCallSubtitle
        )
        // Confirming places the call through the order info view model, and a non-null check
        // result records whether the phone option was used.
        dialog.setOnCallConfirmed {
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.CallPhone(callInfo))
        }
        dialog.setOnCallChecked {
            it?.let {
                getOrderInfoVm().submitAction(HitchDriverPreUIAction.SetHasClickPhone(it))
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * 初始化PK卡横幅
     */
    fun initPkCardBanner() {
        lifecycle.addObserver(getPkCardBanner())
        // Success and failure both end in onPkCardBannerLoadFinished; other events are ignored.
        observeEvent(getPkCardBannerVM()) {
            when (it) {
                is HitchDriverPkCardBannerUIEvent.LoadPkCardBannerSuccess -> {
                    onPkCardBannerLoadFinished()
                }

                HitchDriverPkCardBannerUIEvent.LoadPkCardBannerFailed -> {
                    onPkCardBannerLoadFinished()
                }
                else -> {}
            }
        }
    }

    /**
     * 展示底部接单栏
     */
    fun showBottomConsoleView() {
        // The first call, while the view's alpha is still 0, fades it in over 100 ms, tracks the
        // button exposure and installs the click handlers; later calls, once alpha is no longer 0,
        // only track an update exposure.
        if (binding.f.alpha == 0f) {
            binding.f.animate()
                ?.setDuration(100)?.alpha(1f)?.start()
            getConsoleVm().submitAction(HitchDriverPreUIAction.ExposeReceiveOrderButton)
            binding.i.setOnClickListener {
                onPriceDetailClick(it)
            }

            binding.C.setReceiveOrderButtonClickCallback { isCantChangePrice ->
                getConsoleVm().submitAction(HitchDriverPreUIAction.BottomButtonOnClick)
                // A logged-in driver under audit only gets tracking; otherwise a loaded PK banner
                // routes the click through the banned view model, and in every other case the
                // console handles it.
                if (isLoggedIn() && HitchDriverAuditManager.isAuditing()) {
                    dispatchUbtTrack(true)
                } else if (pkBannerLoaded == true) {
                    getBannedVm().submitAction(
                        HitchDriverPreOrderBannedUIAction.InitBanned(isCantChangePrice)
                    )
                } else {
                    getConsoleVm().submitAction(
                        HitchDriverPreUIAction.OnBottomButtonClicked(isCantChangePrice)
                    )
                }
            }
        } else {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ExposeReceiveOrderButtonUpdate)
        }
    }


    /**
     * 展示封禁待支付弹窗
     */
    fun showBanCenterDialog(data: HitchDriverBanPageMsgInfo) {
        // The right button pays the ban amount with alert code 2011, reloads the order detail and
        // tracks the payment click, reporting a missing amount as 0.
        HitchDialogUtils.showCommonAlertDialog(
            owerActivity = this,
            commonAlertInfo = data.banCommonAlertMsg?.commonAlert,
            rightBtnClick = { _, _, _ ->
                getConsoleVm().submitAction(
                    (HitchDriverPreUIAction.PayOrderNeedPay(isPayLowZero = true,
                                                            totalBanAmount = data.banCommonAlertMsg?.totalBanAmount,
                                                            banRecords = data.banCommonAlertMsg?.banRecords,
                                                            cancelOrderNo = data.banCommonAlertMsg?.cancelOrderNo,
                                                            alertCode = 2011))
                )
                getMainVm().submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false))
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK__PAY_FROM_ORDER,
                    "code" to "2011",
                    "order_id" to getMainVm().getPaxJourneyGuid(),
                    "amount" to (data.banCommonAlertMsg?.totalBanAmount ?: 0).toString()
                )

            })
    }
    fun showCommonAlterDialog(commonAlert: ErrorDialogData) {
        PlatformDialogV2Helper.showDialog(
            this,
            PlatformDialog02AdapterImpl(
                data = commonAlert,
                clickFunc = { _, _, targetUrl ->
                    if (!targetUrl.isNullOrEmpty()) {
                        HitchWebStarter.start(this, targetUrl)
                    }
                }
            )
        ).show()
    }

    fun initPublicReview() {
        // Renders only the magic banner field of the public review state, so other state changes
        // do not reload the banner.
        observeState(getPublicReviewVM(), HitchDriverPrePublicReviewUIState::magicBannerInfo) { info ->
            onMagicBannerInfo(info)
        }

        observeEvent(getPublicReviewVM()) { event ->
            when (event) {
                is HitchDriverPreUIEvent.ShowToast -> {
                    showToast(event.toast)
                }

                is HitchDriverPreUIEvent.StartWeb -> {
                    startWeb(event.url, event.code)
                }

                else -> {}
            }
        }

        with(getDetailLayoutBinding().mbvBanner) {
            this.onBannerVisibilityStateListener = object : OnBannerVisibilityStateListener {
                override fun onVisibilityStateChange(visibility: Int) {
                    onBannerVisibilityStateChanged()
                    if (visibility == View.VISIBLE) {
                        val shape = GradientDrawable().apply {
                            gradientType = GradientDrawable.LINEAR_GRADIENT
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM

                            // The top uses the state's background color, falling back to a fixed
                            // light color when it is null or empty, and fades to a gray at the
                            // bottom.
                            val topColor =
                                getPublicReviewVM().uiState.value?.bgColor?.takeIf { it.isNotEmpty() }
                                    ?: "#ffeaf8ff"

                            colors = intArrayOf(
                                topColor.toHitchColor(), // 顶部
                                "#F0F2F5".toHitchColor(),
                                "#F0F2F5".toHitchColor()
                            )

                            // 只给上方两个角圆角
                            cornerRadii = floatArrayOf(
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                0f,
                                0f,
                                0f,
                                0f
                            )
                        }

                        getDetailLayoutBinding().viewBannerBg.background = shape
                    } else {
                        // When the banner is not visible a fixed gradient resource replaces the
                        // computed one.
                        getDetailLayoutBinding().viewBannerBg.setBackgroundResource(R.drawable.hitch_shape_gradient_00f8f9fa_fff0f2f5)
                    }
                }
            }

            this.onBannerCubeCallNativeListener = object : OnBannerCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>, position: Int) {

                    val reviewType = params["clickBanner"] as? String
                    // An empty click value is treated as absent, so nothing is tracked and nothing
                    // opens.
                    val reviewTypeStr = if (reviewType.isNullOrEmpty()) {
                        null
                    } else {
                        reviewType
                    }
                    if (reviewTypeStr != null) {
                        val map = hashMapOf(
                            "warnType" to reviewTypeStr,
                            "pax_journey_status" to "10",
                            "pageVersion" to "2",
                            "source_before_reply" to mainVM.beforeSource
                        )
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_WARN, map)

                        // Type 6 opens the break-promise tips with fixed arguments and type 12 the
                        // communication suggestion; other types are only tracked.
                        if (reviewTypeStr == "6") {
                            consoleVM.submitAction(
                                HitchDriverPreUIAction.ClickBreakPromiseTips(
                                    "5", false
                                )
                            )
                        } else if (reviewTypeStr == "12") {
                            showCommunicationSuggestion()
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMMUNICATION_SUG)
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示乘客失约
     */
    fun showCommonAlterDialog(
        commonAlert: ErrorDialogData,
        paxJourneyGuid: String,
        alterCode: Int?
    ) {
        // failcode is added only when an alert code exists.
        val bundle = HashMap<String, String>(4)
        bundle["pax_journey_guid"] = paxJourneyGuid
        if (alterCode != null) {
            bundle["failcode"] = alterCode.toString()
        }
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_JOURNEY_MISS,
            bundle
        )
        PlatformDialogV2Helper.showDialog(
            this,
            PlatformDialog02AdapterImpl(
                data = commonAlert,
                clickFunc = { _, _, targetUrl ->
                    if (!targetUrl.isNullOrEmpty()) {
                        HitchWebStarter.start(this, targetUrl)
                    }
                }
            )
        ).show()
    }

    fun showDriverLowRateTips(msg: String, source: Int, paxGuid: String) {
        // showLowRateTipsDialog runs inside lifecycleScope, so it stops with the activity.
        lifecycleScope.launch {
            showLowRateTipsDialog(msg, source, paxGuid)
        }
    }


    fun initUnAuthClick() {
        // The listed views are intercepted only for a logged-in, unauthenticated driver; their
        // taps then open the unauth URL instead.
        binding.interceptLayout.setInterception(
            listOf(
                binding.curMapPos,
                binding.llMapNavigation,
                getPoolBinding().slPoolGuide,
                getDetailLayoutBinding().mbvBanner,
                getDetailLayoutBinding().ivAvatar,
                getDetailLayoutBinding().ivCall,
                getDetailLayoutBinding().ivIm,
                binding.flBottom
            ),
            isLogin() && HitchDriverAuditManager.isDriverUnAuth()
        ) {
            openDriverUnAuthUrl()
        }
    }

    /**
     * True only when getMaxWaitSeconds() returns exactly 3.
     */
    fun isJourneyReady(): Boolean = getMaxWaitSeconds() == 3

    /**
     * 显示议价气泡
     */
    fun showHaggleBubbleTip(bubbleInfo: PreJourneyDetailV2.DriverImChangeTimeInfo) {
        // 如果没有内容就不显示
        val content = bubbleInfo.content
        if (content.isNullOrEmpty()) return

        // 去找ivIm这个控件
        val ivIm = findViewById<ImageView>(R.id.ivIm) ?: return

        // 如果不可见就不显示
        if (!ivIm.isAttachedToWindow || ivIm.measuredWidth <= 0) return

        // The old bubble's dismiss listener is removed first, so closing it here does not report a
        // click result.
        if (popupWindow?.isShowing == true) {
            popupWindow?.setOnDismissListener(null)
            dismissPopupWindow()
        }
        // If the popup cannot be shown the method stops before recording fatigue or tracking
        // exposure.
        try {
            bubbleClicked = false
            popupWindow =
                HitchPopupWindow.showHaggleBubbleTip(this, ivIm, content) {
                    bubbleClicked = true
                    onHaggleBubbleClicked()
                }
            popupWindow?.setOnDismissListener {
                trackHaggleBubbleClick()
            }
        } catch (e: Exception) {
            return
        }

        // A bubble without its own message id is recorded under the main view model's default id.
        val messageId = bubbleInfo.messageId ?: mainVM.defaultBubbleMessageId()
        haggleBubbleFatigueManager.recordShown(messageId)

        // 气泡一上升，气泡内的文字就埋点曝光
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HAGGLE_BUBBLE_TIP,
            "bubble" to content
        )

        // The close timer starts only after the bubble is on screen.
        startDelayCloseTimer()
    }

    fun getPkCardBanner(): PkCardBanner = pkCardBanner.value

    fun getPkCardBannerVM(): HitchDriverPkCardBannerVM = lazyRewardVm

    fun getPkFailGuideVM(): HitchPKFailWithARGuideViewModel {
        return actionViewLazy.value
    }

    fun getPublicReviewVM(): HitchDriverPrePublicReviewVM = publicReviewVM

    fun getTopPoolEntranceVM(): HitchDriverPreTopPoolEntranceVM = topPoolEntranceVM

    fun getPoolBinding(): HitchdriverPreOrderDetailPoolViewBinding = this.binding.llPoolGuide

    fun showNewAgentCallDialog(
        props: Map<String, Any?>,
        fallbackData: AgentOrderPhoneCallAlertInfo,
        legacyTrackParams: Bundle
    ) {
        // On success the returned number is dialed and a phone click is recorded; on failure the
        // older agent-call alert is shown with the fallback data.
        AgentCallDialogLauncher.showNewAgentCallDialog(
            this,
            props,
            onSuccess = { mobile, _ ->
                HitchDriverOrderCall.callPhone(this, mobile)
                orderInfoVM.submitAction(HitchDriverPreUIAction.SetHasClickPhone(true))
            },
            onFail = {
                showAgentPhoneCallAlert(fallbackData, legacyTrackParams)
            }
        )
    }

    fun openDriverUnAuthUrl(shouldUbt: Boolean = false) {
        if (shouldUbt) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_UNAUTH_ACCEPT_ORDER)
        }
        // Opens nothing when the audit config or its jump URL is missing.
        HitchDriverAuditManager.hitchActivityConfig?.jumpUrl?.let {
            HitchWebStarter.start(this, it)
        }
    }
    fun showNewStartTimeDialog(dialogInfo: HitchDriverPreUIEvent.ShowNewStartTimeDialog) {
        val model = HitchNewDriverStartTimeDialog
        // The default callback stores the picked time and receives the order with the dialog's
        // address.
        val dialog1 = model.newInstance(
                dialogInfo,
                { date ->
                    consoleVM.submitAction(
                            HitchDriverPreUIAction.SetPlanTime(
                                    TimeUtils.date2String(
                                            date
                                    )
                            )
                    )
                    consoleVM.submitAction(
                            HitchDriverPreUIAction.ReceiveOrderWithNewAddr(
                                    dialogInfo.hitchRouteAddr
                            )
                    )
                }
        )
        // With driverGrey 1 and status 1 the late-warning callback replaces the default one before
        // showing; otherwise the dialog shows with the default.
        if (dialogInfo.driverLateWarningEntity?.driverGrey == 1 && dialogInfo.driverLateWarningEntity?.status == 1) {
            setStartLateWarningCallback(
                    dialog1,
                    dialogInfo.driverLateWarningEntity,
                    dialogInfo.paxJourneyGuid,
                    dialogInfo.hitchRouteAddr
            )
        } else {
            dialog1.show(supportFragmentManager)
        }
    }

    /**
     * Returns RESULT_OK with error_type 1 to the caller; finishing is optional.
     */
    fun finishWithResult(needFinishPage: Boolean) {
        val result = Intent()
        result.putExtra("error_type", 1)
        setResult(Activity.RESULT_OK, result)
        if (needFinishPage)  finish()
    }

    fun shouldShowHighMatchEntrance(): Boolean {
        return HitchSp.getDriverConfig().highMatchShowEntrance
    }

    @MainThread
    fun isNavigationPageShowing(): Boolean {
        // Takes the first activity in the list that is neither a scheme activity nor this page and
        // compares its local class name with three navigation-related class names. Any exception,
        // and a list with no such activity, give false.
        try {
            // 取栈中第一个既非调度页也非当前页的 Activity，判断它是否为地图详情或导航相关页面
            val path = ActivityUtils.getActivityList().firstOrNull {
                (it !is HitchSchemeActivity
                        && it !is HitchDriverSchemeActivity
                        && it != this@HitchDriverPreOrderDetailActivityV2
                        )
            }?.localClassName ?: return false

            return path == "com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity" || path == "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity" || path == "com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity"
        } catch (e: Exception) {
        }
        return false
    }

    fun showAuditNotice() {
        // Retry count 2 shows the audit-failed dialog. Otherwise, when ready to receive and the
        // count is not 1, 0 shows the auditing dialog and 4 the add-audit dialog; all other values
        // show nothing.
        if (2 == maxRetryCount) {
            showAuditFailDialog(
                    this,
                    false,
                    isJourneyReady(),
                    { finish() },
                    { gotoFastVerify() })
        } else if (isReadyToReceiveOrder() && maxRetryCount != 1) {
            when (maxRetryCount) {
                0 -> {
                    showAuditingDialog(this, false, isJourneyReady(), { finish() })
                }
                4 -> {
                    showAddAuditDialog(
                            this,
                            false,
                            { finish() },
                            { jumpToAddAuditInfo() }
                    )
                }
            }
        }
    }

    fun gotoFastVerify() {
        // Shows a loading dialog with a 5000 ms value and runs the fast verify flow from its
        // callback in lifecycleScope.
        EcoAuthLoadingDialog.show(
                this,
                "认证中",
                1,
                5000L,
                {
                    lifecycleScope.launch {
                        fastVerifyFlow(this@HitchDriverPreOrderDetailActivityV2)
                    }
                },
                true
        )
    }

    /**
     * True only when maxDelayMinutes is 1, maxWaitSeconds is 3 and no alternate is shown.
     */
    fun isReadyToReceiveOrder() = maxDelayMinutes == 1 &&
            maxWaitSeconds == 3 &&
            !isAlternateShown() &&
            maxDelayMinutes == 1 &&
            maxWaitSeconds == 3 &&
            !isAlternateShown()


    /**
     * 显示带有气泡文本的议价说明PopWindow
     */
    fun showBargainPriceWindow(anchorView: TextView?, label: HitchDriverPreOrderInfoUIState.Label?): PopupWindow? {
        // Returns null when the label has no bubble text or there is no anchor; the caller keeps
        // the returned window.
        val bubbleText = label?.bubbleText?.takeIf {
            it.isNotEmpty()
        }
        val window = if (bubbleText != null && anchorView != null) {
            HitchPopupWindow.showPaxBargainPriceWindow(this, anchorView, bubbleText)
        } else null
        return window
    }


    fun gotoH5VerifyPage() {
        val params = arrayListOf(
                "cityCode" to LocationManager.getInstance().curCityCode,
                "cityName" to LocationManager.getInstance().curCity,
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1",
        )

        val suffix = "aggregate-page/fail-reason"
        // Tries to open the page in the container app first and falls back to the H5 page when
        // that fails.
        lifecycleScope.launch {
            val starter = DriverRegisterStartMPaas
            val openMPaas =
                    starter.getInstance().startApp(this@HitchDriverPreOrderDetailActivityV2, starter.getInstance().getAppId(), Bundle().apply {
                        putString("url", "/www/index.html#/$suffix".toH5Url().appendUrlParams(params))
                    }, 0, null)
            // 小程序容器未能打开时，回退到 H5 页面
            if (!openMPaas) {
                val targetUrl = HitchH5Helper.getPageUrl(suffix).toH5Url().appendUrlParams(params)
                HitchWebStarter.start(
                        this@HitchDriverPreOrderDetailActivityV2,
                        targetUrl
                )
            }
        }
    }

    fun gotoFailReasonPage() {
        // Null city values become empty strings before being added to the URL.
        val params = arrayListOf(
                "cityCode" to (LocationManager.getInstance().curCityCode ?: ""),
                "cityName" to (LocationManager.getInstance().curCity ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1",
        )

        val suffix = "aggregate-page/fail-reason"

        openH5Page(suffix, params)
    }

    fun showPeerDialog(response: HiResponse<HitchDriverPrePeerResponse>, peerStatus: Int?, paxJourneyGuid: String?) {
        val title = response.data?.peerDialogInfo?.title ?: ""
        val body = response.data?.peerDialogInfo?.body ?: listOf()
        val btnDesc = response.data?.warnButtonText ?: "确认"
        // Maps the known peer status to the preselected option: 2 selects 0, 1 selects 1, and
        // anything else, including null, selects nothing (-1).
        val default = if (peerStatus == 2)  {
            0
        } else if (peerStatus == 1) {
            1
        } else -1

        val state = HitchPeerDialog.HitchPeerDialogState(
                title,
                body,
                default,
                btnDesc
        )
        HitchPeerDialog.show(supportFragmentManager, state).setSureListener(
                object : HitchPeerDialog.ISureListener {
                    override fun onClick(select: Int) {
                       // A negative selection is ignored; option 0 becomes peer status 2 and any
                       // other option 1, which is stored before the order is confirmed.
                       if (select >= 0) {
                           val tmpPeerStatus = if (select == 0) 2 else 1
                           consoleVM.submitAction(HitchDriverPreUIAction.SetPeerStatus(tmpPeerStatus))
                           consoleVM.submitAction(HitchDriverPreUIAction.ConfirmOrder)
                           HitchUbt.trackClickHash(
                                   HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                                   hashMapOf(
                                           "updatePeerStatus" to "1",
                                           "pax_journey_guid" to paxJourneyGuid,
                                           "order_status" to "10",
                                           "peerStatus" to tmpPeerStatus.toString()
                                   )
                           )
                       }
                    }
                }
        )
        // The exposure is tracked as soon as the dialog is shown.
        HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,
                hashMapOf(
                        "updatePeerStatus" to "1",
                        "pax_journey_guid" to paxJourneyGuid,
                        "order_status" to "10"
                )
        )
    }

    /**
     * Every action closes the dialog; only action "1" also confirms the alternate cancel. The
     * choice is tracked first.
     */
    fun onAlternateDialogAction(dialog: DialogFragment, action: String) {
        this@HitchDriverPreOrderDetailActivityV2.trackAlternateCancelConfirm(action)
        if (action == "topLeftClose") {
            dialog.dismiss()
        } else if (action == "1") {
            consoleVm.submitAction(HitchDriverPreUIAction.ConfirmCancelAlternate)
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }

    fun jumpToAddAuditInfo() {
        lifecycleScope.launch {
            val starter = HitchAddDriverInfoPageStarter.create(this@HitchDriverPreOrderDetailActivityV2)
            starter.setSourcePage("")
            starter.setPageType("0")
            starter.start()
        }
    }
    @MainThread
    fun showPkExitRetainDialog(
        data: HitchRetentionDialogUIState,
        ubtParams: Map<String, String>
    ) {
        // Action "11" continues the PK, "10" confirms leaving and sends all selected reasons to
        // the console, and topLeftClose only closes. Tracking reports the first selected reason
        // and the remaining PK time when present.
        HitchRetentionDialog
            .show(this, data,
                click = { dialog, action, obj ->
                    when(action) {
                        // 继续PK
                        "11" -> {
                            HitchUbt.trackClickHash(
                                HitchClickEvent("hitch_continue_pk", "hitch_revoke_handup_float"),
                                HashMap<String, String>().apply {
                                    putAll(ubtParams)
                                    data.extendInfoMap["pkRemainingTime"]?.let { this["pk_time"] = it }
                                    this["reason"] = ((obj as? List<*>)?.map { "$it" })?.getOrNull(0).orEmpty()
                                }
                            )
                            // The dialog-side handling waits until the dialog is resumed, so it
                            // does not run against a dialog that is off screen.
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitContinue(dialog)
                            }
                        }
                        // 确认撤单/返回
                        "10" -> {
                            HitchUbt.trackClickHash(
                                HitchClickEvent("hitch_confirm_revoke_button", "hitch_revoke_handup_float"),
                                HashMap<String, String>().apply {
                                    putAll(ubtParams)
                                    data.extendInfoMap["pkRemainingTime"]?.let { this["pk_time"] = it }
                                    this["reason"] = ((obj as? List<*>)?.map { "$it" })?.getOrNull(0).orEmpty()
                                }
                            )
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitConfirm(dialog)
                            }

                            getConsoleVM().submitAction(HitchDriverPreUIAction.ExitPk((obj as? List<*>)?.map { "$it" }.orEmpty()))
                        }
                        // 关闭弹框
                        "topLeftClose" -> {
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitTopLeftClose(dialog)
                            }
                        }
                    }

                }).lifecycle.addObserver(PkExitRetainObserver(ubtParams, data, this))
    }

    fun handleJsAction(params : Map<String, Any>) {
        // Only countdownFinished and bannerClicked are handled; other or missing actions are
        // ignored.
        when(params["action"] as? String) {
            "countdownFinished" -> {
                getConsoleVm().submitAction(HitchDriverPreUIAction.OnCountDownFinished)
            }

            "bannerClicked" -> {
                getConsoleVm().submitAction(HitchDriverPreUIAction.OnPkBannerClicked)
            }
        }

    }

    fun jumpToCarpoolAutoReceiveSettings(event: HitchAutoReceiveGuideUISingleEvent.JumpToCarpoolARSettingPageEvent) {
        // A missing guid is sent as an empty query value.
        val driverOrderGuid = event.driverOrderGuid.orEmpty()
        val routerUri = "appscheme://app.example/hitch_carpool_auto_receive_order_settings?driverOrderGuid=$driverOrderGuid"
        HelloRouter.build(this, routerUri).start()
    }

    fun showPkFailAutoReceiveGuideDialog(dslUrl: String, dslData: HashMap<String, Any>, autoReceive: Boolean) {
        val tag = "PKFailARGuide"
        // Any PK dialog still open is closed so the guide dialog does not stack on it.
        pkDialog?.dismiss()
        // Maps DSL action names to view model actions, page jumps or finishing this page; unknown
        // names do nothing.
        dynamicDialog2 = HitchPKDialogUtil.showDynamicDialog(this, dslUrl, dslData, object :HLPHDynamicDialog.HLPHDialogCallback{
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {}

            override fun action(
                actionName: String,
                viewType: Int,
                actionData: java.util.HashMap<String, Any>?
            ) {
                when(actionName) {

                    "openAutoReceive" -> {
                        Logger.d(tag, "openAutoReceive")
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.OpenAutoReceiveAction(true))
                    }

                    "closeAutoReceive" -> {
                        Logger.d(tag, "closeAutoReceive")
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.CloseAutoReceive)
                    }

                    "openAlternate" -> {
                        Logger.d(tag, "OpenAlternate")
                        getConsoleVM().submitAction(HitchDriverPreUIAction.OpenAlternate)
                    }

                    "closeAlternate" -> {
                        Logger.d(tag, "CloseAlternate")
                        getConsoleVM().submitAction(HitchDriverPreUIAction.CloseAlternate)
                    }

                    "navigateBack" -> {
                        finish()
                    }

                    "jumpToAutoReceiveSettingsPage" -> {
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.JumpSettingsPage)
                    }

                    "closeAndJumpToAutoReceiveSettingsPage" -> {
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.JumpSettingsPage)
                        dynamicDialog2?.dismissDialog()
                    }

                    "closeAndJump" -> {
                        // Finishes even when no URL was given.
                        val url= actionData?.get("url") as? String ?: ""
                        if (url.isNotEmpty()){
                            HitchWebStarter.start(this@HitchDriverPreOrderDetailActivityV2, url)
                        }
                        finish()
                    }

                    "closeAndNavigateBack" -> {
                        dynamicDialog2?.dismissDialog()
                        finish()
                    }

                }

            }

            // Closing the dialog reloads the detail when autoReceive is false, and for orders in
            // the alternate V2 gray reloads again with the second flag and notifies the console.
            override fun dismiss() {
                if (autoReceive.not()) {
                    mainViewModel.submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false))
                }

                if (mainViewModel.matchDriverInfo()?.matchOrder?.alternateV2Gray == true ) {
                    mainViewModel.submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false, true))
                    getConsoleVM().submitAction(HitchDriverPreUIAction.hitAlternateV2)
                }
            }

        })
    }

    fun checkLocationPermissionAndReceiveOrder(autoReceive: Boolean){
        //检查定位权限
        DriverLocalPermissionDelegate(
            this,
            object : DriverLocalPermissionDelegate.PermissionCallback {
                // On permission grant the receive-order click is submitted with the given
                // autoReceive flag; a denial is only tracked.
                override fun onUserAllowPermissions() {
                    pax_journey_guid = "1"
                    getConsoleVM().submitAction(HitchDriverPreUIAction.ClickReceiveOrderButton(autoReceive))
                    Logger.d("checkLocationPermission", " 接单前 成功回调")
                }

                override fun onUserDenied() {
                    Logger.d("checkLocationPermission", " 接单前 失败回调")
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_DRIVER_PRE_ORDER_DETAIL_LOCATION_PERMISSION_ERROR)
                }

                override fun onShowPermissionSettingDialog() {
                    super.onShowPermissionSettingDialog()
                }

            }).checkDriverLocationPermission("clickConfirmPeerInJourneyDetail", getOrderInfoVM().pageLimit())
    }

    /**
     * Sets the bottom view's bottom margin to 42 in compact layout or 44 otherwise, both converted
     * to pixels, and skips the layout update when the value already matches.
     */
    fun updateBottomMargin() {
        val bottom = binding.bottomView ?: return
        val newHeight = if (getConsoleVm().isCompactLayout()) {
            42.toPx()
        } else {
            44.toPx()
        }
        val layoutParams = bottom.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (layoutParams.bottomMargin != newHeight) {
            layoutParams.bottomMargin = newHeight
            bottom.layoutParams = layoutParams
        }
    }

    fun handleDriverOrderStatus(driverOrderStatus: Int) {
        // Status 30 is checked before the >= 20 range, so 30 opens carpool re-matching, 20 to 29
        // and above 30 open the driver tab or home, and anything below 20 opens the match page.
        when {
            driverOrderStatus == 30 -> {
                openCarpoolAgainMatch()
            }

            driverOrderStatus >= 20 -> {
                openDriverTabOrHome()
            }
            else ->{
                openMatchDriverPage()
            }
        }
    }

    fun jumpToEditAuditInfo() {
        lifecycleScope.launch {
            val starter = HitchDriverRegisterPageStarter.create(this@HitchDriverPreOrderDetailActivityV2)
            starter.setSource("")
            starter.setType("0")
            starter.setOrderGuid(getOrderId())
            starter.start()
        }
    }

    fun showPreOrderRouteDialog(event: HitchDriverPreUIEvent.ShowPreOrderRouteDialog) {
        // All four listeners are derived from the same event before the dialog is shown.
        val preOrderRouteDialog = HitchPreOrderRouteDialog.newInstance(event.routeData(), event.orderData())
        preOrderRouteDialog.setOnItemClickListener(routeDialogItemListener(event))
            .setOnDismissListener(routeDialogDismissListener(event))
            .setOnConfirmListener(routeDialogConfirmListener(event, this))
            .setOnCancelListener(routeDialogCancelListener(event))
            .show(supportFragmentManager)
    }
    val pkFailGuideVm by lazy { ViewModelProvider(this).get(HitchPKFailWithARGuideViewModel::class.java) }

    fun showPkResultDialog(alertDslUrl: String?, dslData: HashMap<String, Any>?, pkImproveGray: Boolean) {
        pkDialog?.dismiss()

        val alternateV2Gray = mainViewModel.getMatchDriverInfo()?.matchOrder?.alternateV2Gray

        // Orders in the alternate V2 gray get the auto-receive guide DSL dialog, with a missing
        // URL or data replaced by empty values; others get the plain PK dialog.
        if (alternateV2Gray == true) {
            showPkFailAutoReceiveGuideDialog(alertDslUrl.orEmpty(), dslData ?: HashMap(), pkImproveGray)
        } else {
            HitchPKDialogUtil.showPkDialog(
                this,
                alertDslUrl,
                dslData,
                {
                    val params = it
                    val action = params["action"] as? String
                    // navigateBack finishes; closeAndJump opens a non-empty URL and then finishes
                    // either way; other actions are ignored here.
                    if (action == "navigateBack") {
                        finish()
                    } else if (action == "closeAndJump") {
                        val url = params["url"] as? String
                        if (!url.isNullOrEmpty()) {
                            HitchWebStarter.start(this, url)
                        }
                        finish()
                    }
                },
                ShowPkResultCallback(pkImproveGray, this),
            )
        }
    }

    fun onMatchOrderUpdated(matchOrder: DriverMatchOrderInfo) {
        bindCategorySelectViewFromState()
    }

    fun checkHighMatchBackJump() {
        // Only with the back-list switch on, jumpType 2, no navigation page found and a driver
        // guid present does back route by driver order status.
        if (HitchSp.getGreyConfig().highMatchIsBackList) {
            if (mainViewModel.getMatchDriverInfo()?.jumpType == 2) {
                if (isNavigationPageShowing()) return
                if (mainViewModel.getMatchDriverInfo()?.driverGuid.orEmpty().isNotEmpty()) {
                    handleDriverOrderStatus(mainViewModel.getDriverOrderStatus())
                }
            }
        }
    }

    fun openAutoReceiveGuide() {
        HelloRouter.build(this, "/no_order_auto_receive_page")
            .putExtra("key_receive_open", true)
            .putExtra("key_new_style_city_county_ab", HitchSp.getGreyConfig().noOrderCityDistrictGrey)
            .start()
    }

    /**
     * Rebuilds the category selector from console state. Without the view or without items it is
     * hidden; otherwise it is anchored above the PK banner barrier, bound to the items and given
     * its select and locked-click handlers.
     */
    fun bindCategorySelectViewFromState() {
        val categorySelectView = binding.categorySelectView ?: return

        val state = consoleVm.uiState.value
        val items = state?.categoryCardItems.orEmpty()

        if (items.isEmpty()) {
            categorySelectView.visibility = View.GONE
            return
        }

        val isCompactStyle = consoleVm.isCompactStyle()
        categorySelectView.visibility = View.VISIBLE

        val hasAlternateTip = binding.pkBannerView.visibility == View.VISIBLE || !state?.pkState?.bannerDslUrl.isNullOrEmpty()
        val hasAlternateCard = state?.alternateTipState?.showAlternateTip ?: false

        categorySelectView.setPadding(0,0,0,0)

        // Anchor the selector above the PK banner barrier; add a gap only when something sits below it
        (categorySelectView.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.bottomToTop = R.id.pkBannerBarrier
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            // A 10dp gap is kept only when a PK banner or an alternate card sits below the
            // selector; otherwise it sits flush.
            params.bottomMargin = if (hasAlternateTip || hasAlternateCard) dpToPx(10) else 0
            categorySelectView.layoutParams = params
        }

        categorySelectView.bindData(
            items,
            state?.selectedProductCode ?: 0,
            isCompactStyle,
        )

        categorySelectView.setOnCategorySelected { productCode ->
            consoleVm.submitAction(
                HitchDriverPreUIAction.SwitchCategoryFromMultiSelector(productCode)
            )
        }

        categorySelectView.setOnLockedCategoryClick {
            // The experiment's toast text is used unless blank, otherwise a string resource.
            val text = MultiCategoryExperimentHelper.getLockedCategoryToast().takeUnless { it.isNullOrBlank() }
                ?: getString(R.string.hitch_driver_category_locked_toast)
            forwardToast(text)
        }
    }

    fun handleShowPkResultDialog(event: HitchDriverPreUIEvent.ShowPkResultDialog) {
        // Only the auto-receive guide gray goes through the guide view model; everything else
        // shows the PK result dialog directly.
        if (event.pkResultInfo?.pkFailAutoReceiveGuideGrey == true) {
            pkFailGuideVm.submitAction(
                HitchAutoReceiveGuideUIAction.InitAction(
                    mainViewModel.getMatchDriverInfo(),
                    event.pkResultInfo,
                    event.pkImproveGray
                )
            )
        } else {
            showPkResultDialog(event.pkResultInfo?.alertDslUrl, event.pkResultInfo?.dslData, event.pkImproveGray)
        }
    }

    fun jumpToOrderArSettingPage(event: HitchAutoReceiveGuideUISingleEvent.JumpToOrderARSettingPageEvent) {
        HelloRouter.build(this, "cytavel://cytavel.com/AutoReceiveOrderPage?driverJourneyGuid=${event.driverJourneyGuid.orEmpty()}").start()
    }

    fun showStartTimeDialog(
        timeStart: String?,
        timeEnd: String?,
        driverStartTime: String?,
        passengerStartTime: String?,
        showFriend: Boolean,
        driverLateWarningEntity: DriverLateWarningEntity?,
        hitchRouteAddr: HitchRouteAddr?,
        paxJourneyGuid: String?,
        driverJourneyGuid: String?,
        journeyLineId: String?,
        buttonText: String?,
    ) {
        HitchDriverStartTimeDialog.newInstance(
            timeStart,
            timeEnd,
            driverStartTime,
            passengerStartTime,
            showFriend = showFriend
        ).let { dialog ->

            dialog.setOnFriendCheckedListener {
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsFriendChecked(it))
            }

            dialog.setOnConfirmListener { _, _, _, startTime ->
                consoleVm.submitAction(HitchDriverPreUIAction.SetPlanTime(TimeUtils.date2String(startTime)))
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }

            dialog.setJourneyInfo(paxJourneyGuid, driverJourneyGuid, journeyLineId)

            dialog.setButtonText(buttonText)

            // Status 1 with driverGrey 1 attaches the late-warning callback; status 3 with
            // greyVersion 1 adds a warning tip; otherwise the dialog shows plainly.
            if (driverLateWarningEntity != null && driverLateWarningEntity.driverGrey == 1 && driverLateWarningEntity.status == 1
            ) {
                setStartLateWarningCallback(dialog, driverLateWarningEntity, paxJourneyGuid, hitchRouteAddr)
            } else if (driverLateWarningEntity != null && driverLateWarningEntity.greyVersion == 1 && driverLateWarningEntity.status == 3
            ) {
                dialog.setWarningTip(true, "乘客赶飞机/火车，请确保按时到达")
                dialog.show(supportFragmentManager)
            } else {
                dialog.show(supportFragmentManager)
            }
        }
    }

    fun updatePkBanner(matchOrder: DriverMatchOrderInfo?) {
        val banner = matchOrder?.freePkBannerInfo
        val pkState = matchOrder?.pkInfo?.pkState ?: 0
        // The free PK banner shows only for a simu-optimize order that has banner data and has not
        // started a PK (pkState 0 or missing); otherwise the banner is hidden and the console gets
        // its rounded background back.
        if (matchOrder != null
            && matchOrder.hitSimuOptimizeGray
            && banner != null
            && pkState == 0
        ) {
            binding.layoutFreePkBanner.visibility = View.VISIBLE
            binding.layoutConsole.setBackgroundColor(Color.WHITE)
            // The multi-category experiment uses a card look with 10dp side margins above the
            // placeholder; otherwise the banner spans the full width with a larger bottom padding
            // and aligns to the placeholder's bottom.
            if (MultiCategoryExperimentHelper.isHitExperiment(matchOrder)) {
                binding.layoutFreePkBanner.setBackgroundResource(R.drawable.hitchdriver_shape_simu_free_pk_banner_bg)
                binding.layoutFreePkBanner.setPadding(
                    16.dp2px(),
                    12.dp2px(),
                    16.dp2px(),
                    12.dp2px()
                )
                (binding.layoutFreePkBanner.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    marginStart = 10.dp2px()
                    setMarginEnd(10.dp2px())
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = R.id.spacePlaceholder
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    binding.layoutFreePkBanner.layoutParams = this
                }
            } else {
                binding.layoutFreePkBanner.setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_f0f8ff_ffffff)
                binding.layoutFreePkBanner.setPadding(
                    16.dp2px(),
                    12.dp2px(),
                    16.dp2px(),
                    22.dp2px()
                )
                (binding.layoutFreePkBanner.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    marginStart = 0
                    setMarginEnd(0)
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = R.id.spacePlaceholder
                    bottomMargin = 0
                    binding.layoutFreePkBanner.layoutParams = this
                }

            }

            // An empty or missing icon hides the icon view.
            val request = banner.icon?.takeIf { it.isNotEmpty() }?.let {
                binding.ivFreePkIcon.visibility = View.VISIBLE
                Glide.with(this)
                    .load(it)
                    .into(binding.ivFreePkIcon)
            }
            if (request == null) {
                binding.ivFreePkIcon.visibility = View.GONE
            }

            banner.title?.let {
               binding.tvFreePkTitleV2.setRichText(it)
            }


            binding.cbFreePk.isClickable = true
            // The listener is removed before setChecked so restoring the state does not fire
            // onPoolSwitchChanged; the console's stored value wins over the banner default.
            binding.cbFreePk.setOnCheckedChangeListener(null)
            binding.cbFreePk.setChecked(getConsoleVm().uiState.value?.freePkChecked ?: banner.defaultChecked)
            binding.cbFreePk.setOnCheckedChangeListener(this::onPoolSwitchChanged)
        } else {
            binding.layoutFreePkBanner.visibility = View.GONE
            binding.layoutConsole.setBackgroundResource(R.drawable.hitch_shape_top_radius_12_solid_ffffff)
            // Hiding the banner changes the space below the map, so the extra bottom is
            // recomputed.
            updateBannerExtraBottom()
        }
    }

    @MainThread
    fun hidePkRetentionDialog() {
        // Waits until both the activity and the dialog are resumed; dismissAllowingStateLoss
        // avoids an exception if state was already saved.
        lifecycleScope.launchWhenResumed {
            dialogFragmentRef?.get()?.let { fragment ->
                fragment.lifecycleScope.launchWhenResumed {
                    fragment.dismissAllowingStateLoss()
                }
            }
            // Cleared even when the reference was already empty.
            dialogFragmentRef = null
        }
    }

    fun openH5Page(page: String, list: List<Pair<String, String>>) {
        val url = HitchH5Helper.getH5Url(page).toWebUrl().appendParams(list)
        HitchWebStarter.start(this, url)
    }

    fun showVerifyHitchCheckingDialog() {
        OrderAuthCheckingDialog().apply {
            setConfig(
                OrderAuthCheckingDialogParams().apply {
                    setMainTitleTxt(this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_progress_title))
                    setContentTxt(this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_progress_tip))
                    setPositiveBtnBg(R.drawable.hitch_order_console_button_bg)
                }
            )
            // Hides the dialog and returns true to it.
            setPositiveButtonListener { _, _ ->
                hideVerifyHitchCheckingDialog()
                true
            }
            setCanceledOutside(false)
            show(supportFragmentManager)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_INREVIEW)
        }

    }


    fun initARGuide() {
        // Routes each single event from the PK fail guide view model to a dialog, a page jump, a
        // permission check or a result callback.
        collectSingleEvent(getPkFailGuideVM()) {
            when (it) {
                is HitchAutoReceiveGuideUISingleEvent.ShowPKFailWithARGuideDialog -> {
                    dispatchTrackWithFlag(it.flag, it.matchOrderInfo, it.autoTakeLimit)
                }

                is HitchAutoReceiveGuideUISingleEvent.ClosePKFailDSLDialogEvent -> {
                    (dynamicDialog)?.close()
                    // The page finishes on close; journey-type auto-receive also posts an update
                    // event with refresh set.
                    finish()
                    if (it.autoReceiveType == HitchPKFailWithARGuideViewModel.AutoReceiveType.JOURNEY.code) {
                        EventBus.getDefault().post(HitchTempMatchAutoReceiveUpdateEvent().apply {
                            refresh = true
                        })
                    }
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToNoOrderARSettingPageEvent -> {
                    jumpToNoOrderARSetting()
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToOrderARSettingPageEvent -> {
                    forwardOrderARSetting(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToCarpoolARSettingPageEvent -> {
                    forwardCarpoolARSetting(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.FaceVerifyEvent -> {
                    startFaceVerify(it.matchOrderInfo)
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckAlwaysAllowLocationPermissionEvent -> {
                    dispatchAutoReceiveGuide(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckFloatWindowPermissionEvent -> {
                    dispatchRefreshCard()
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckFloatWindowSwitchEvent -> {
                    dispatchRefreshOrderInfo()
                }

                is HitchAutoReceiveGuideUISingleEvent.OpenAutoReceiveResult -> {
                    // Results are forwarded to the DSL dialog, with a null result sent as false.
                    dynamicDialog?.sendEvent("openRobComplete", listOf(it.result ?: false))
                }

                is HitchAutoReceiveGuideUISingleEvent.CloseAutoReceiveResult -> {
                    dynamicDialog?.sendEvent("closeRobComplete", listOf(it.result ?: false))
                }
            }
        }
    }


    fun openWebWithCityParams(url: String) {
        val params = arrayListOf(
            "cityCode" to LocationManager.getInstance().getCurCityCode(),
            "cityName" to LocationManager.getInstance().getCurCity(),
            "bizScene" to "201",
            "applyMethod" to "10"
        )
        HitchWebStarter.start(this, url.toWebUrl().appendParams(params))
    }
    val lazyValue = lazy {
    }

    /**
     * onCreate binds the first child of the content view, which is this layout.
     */
    override fun getContentView() = R.layout.hitchdriver_activity_layout_pre_order_detail

    /**
     * Fills a tag's text and icon and styles its parent. Text color and size are applied only when
     * a color is given; a remote icon wins over a local placeholder resource, and a failed load
     * hides the icon.
     */
    fun bindTag(tvTag: TextView?, ivTag: ImageView?, tag: OrderTag) {
        if (!tag.text.isNullOrEmpty()) {
            tvTag?.setVisible(true)
            tvTag?.text = tag.text
            tag.textColor?.let {
                tvTag?.setTextColor(it.parseColor())
                tvTag?.setTextSize(tag.fontSize)
            }
        } else {
            tvTag?.setVisible(false)
        }

        if (!tag.icon.isNullOrEmpty()) { // 网络加载icon
            if (ivTag != null) {
                try {
                    ivTag.setVisible(true)
                    // The icon size is changed only when both dimensions are positive.
                    if (tag.iconWidthDp > 0 && tag.iconHeightDp > 0) {
                        ivTag.layoutParams = ivTag.layoutParams?.apply {
                            width = dpToPxInt(tag.iconWidthDp)
                            height = dpToPxInt(tag.iconHeightDp)
                        }
                    }
                    Glide.with(ivTag).load(tag.icon).fitCenter().into(ivTag)
                } catch (e: Exception) {
                    ivTag.setVisible(false)
                }
            }
        } else if (tag.placeHolderImageRes != null && tag.placeHolderImageRes != 0) { // 本地加载icon
            if (ivTag != null) {
                try {
                    ivTag.setVisible(true)
                    Glide.with(ivTag).load(tag.placeHolderImageRes).fitCenter().into(ivTag)
                } catch (e: Exception) {
                    ivTag.setVisible(false)
                }
            }
        } else {
            ivTag?.setVisible(false)
        }

        // Clicking the text forwards to the icon, whose listener handles the tag click.
        tvTag?.setOnClickListener { v -> ivTag.clickIfPresent(v) }
        ivTag?.setOnClickListener { view -> onTagClicked(tag, this, view) }
        (tvTag?.parent as? View)?.let { parent ->
            tag.backgroundColor?.let { parent.background = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; setColor(it.parseColor()); setCornerRadius(dpToPxFloat(tag.cornerRadiusDp)) } }
            // Padding is applied only when at least one side is positive; otherwise the parent
            // keeps its current padding.
            if (tag.paddingLeftDp > 0 || tag.paddingTopDp > 0 || tag.paddingRightDp > 0 || tag.paddingBottomDp > 0) {
                parent.setPadding(dpToPxFloat(tag.paddingLeftDp).toInt(), dpToPxFloat(tag.paddingTopDp).toInt(), dpToPxFloat(tag.paddingRightDp).toInt(), dpToPxFloat(tag.paddingBottomDp).toInt())
            }
        }
    }

    /**
     * 处理收单禁言相关UI事件。
     * 包括启动H5、展示UI、提供订单创建能力等。
     */
    fun initBannedObserver() {
        // Each emission from the banned view model is matched against the single-event types: web,
        // toast, payment, continue receiving, and bottom or center ban dialogs; anything else is
        // ignored.
        observeState(bannedViewModel) { event ->
            when (event) {
                is HitchDriverPreOrderBannedUISingleEvent.StartHitchWeb -> HitchWebStarter.openWeb(this, event.url)
                is HitchDriverPreOrderBannedUISingleEvent.ShowToast -> forwardToast(this, event.msg)
                is HitchDriverPreOrderBannedUISingleEvent.CreateAllPay -> forwardCreateAllPay(this, event)
                is HitchDriverPreOrderBannedUISingleEvent.ContinueReceiveOrder -> getConsoleVM(this).submitAction(HitchDriverPreUIAction.OnBottomButtonClicked(buttonAction = event.buttonAction))
                is HitchDriverPreOrderBannedUISingleEvent.ShowBanBottomDialog -> dispatchBanPageMsg(v = this, info = event.info)
                is HitchDriverPreOrderBannedUISingleEvent.ShowBanCenterDialog -> dispatchBanPageMsgAlt(v = this, info = event.info)
                else -> {}
            }
        }
    }

    fun launchFaceAuth(msg: String) {
        val authListener = object : IFaceAuth.OnAuthListener {
            override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
                HitchFaceToastHelper.launchWithToast(this@HitchDriverPreOrderDetailActivityV2, controller)
            }

            override fun onAuthSuccess(data: AuthSuccessData?) {
                lifecycleScope.launchWhenCreated {
                }
            }

            override fun onAuthFail(errCode: String?, errMsg: String?) {
                lifecycleScope.launchWhenCreated {
                }
            }
        }
        // The before-launch hook lets the helper show its toast around the launch; the exposure is
        // tracked right after the request.
        HitchFaceAuthManager.startFaceAuth(this, msg, authListener)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_AUTO_RECEIVE_ORDER)
    }

    /** 添加 layout change 监听 */
    fun addLayoutChangeListeners() {
        binding.watchedView?.addOnLayoutChangeListener(layoutChangeListener)
        binding.secondWatchedView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Places the fee title from measured positions: half-line top 20, price top 30 and title
     * height 16 give a top margin of 34 pixels. Tops and heights are 0 before layout, so call it
     * after measuring.
     */
    fun alignTopMargin() {
        binding.tvFeeTitle.let { tvFeeTitle ->
            (tvFeeTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                val tvFeeDetailHalfLine = binding.tvFeeDetailHalfLine
                val tvPrice = binding.tvPrice
                lp.topMargin = tvFeeDetailHalfLine.top + tvPrice.top - tvFeeTitle.height
                tvFeeTitle.layoutParams = lp
            }
        }
    }

    fun showVerifyHitchFailDialog() {
        lifecycleScope.launch {
            val resp = HitchDriverRepo.getVerifyHitchFailDialogInfo()
            // A successful response with a common alert shows the server dialog; a failed response
            // or missing data shows a local fallback dialog. The exposure is tracked in both
            // cases.
            if (resp.isSuccess && resp.data != null) {
                resp.data?.commonAlert?.let {
                    DialogHandle<ErrorDialogData>(it, ErrorDialogFactory()).getDialogHandle(
                        Listeners(closeClick = {
                        }, errorBottomRightClick = {
                        }), "201"
                    )?.show(supportFragmentManager)
                }
            } else {
                OrderAuthFailureDialog().apply {
                    OrderAuthFailureDialogParams().apply {
                        positiveTxtColor = R.color.color_0098FE
                        negativeTxtColor = R.color.color_ffffff
                        negativeBg = R.drawable.hitch_auth_faile_button_bg
                        positiveBg = R.drawable.hitch_button_0098fe_border_bg
                        contentTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_reason)
                        positiveTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_detail)
                        negativeTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_back)

                    }.apply { setConfig(this) }
                    setPositiveButtonListener {
                    }
                    setNegativeButtonListener {
                        dismiss()
                    }
                    setShowCloseListener {
                        dismiss()
                    }
                    setCanceledOutside(false)
                }.show(this@HitchDriverPreOrderDetailActivityV2.supportFragmentManager)
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_FAIL)
        }
    }

    fun showVerifyHitchDialog(bean: RegisterHitchContent) {
        OrderAuthDialog().apply {
            OrderAuthDialogParams(title = bean.mainTitle, positiveTxt = bean.buttonTitle, negativeTxt = "").apply params@{
                // The agreement link is set only when exactly two agreement entries exist, and it
                // uses the second one.
                bean.agreeTitle.takeIf { it.size == 2 }?.let { list ->
                    this@params.authAgreementTxt = list[1].text
                    this@params.authAgreementJumpUrl = list[1].jumpUrl
                    this@params.authAgreementColor = R.color.hitch_color_0098FE
                }
                itemData = Lists.transform(bean.subTitle) { it.toItemViewData() } as MutableList<ItemViewData>
                positiveBg = R.drawable.hitch_order_console_button_bg
                checkBoxBg = R.drawable.hitch_cancel_reason_checkbox
            }.apply { setConfig(this) }
            // Confirming dismisses the dialog and starts verification through the console.
            setPositiveButtonListener {
                dismiss()
                getConsoleVM(this@HitchDriverPreOrderDetailActivityV2).submitAction(HitchDriverPreUIAction.OnStartVerify)
            }
            setShowCloseListener {
                dismiss()
            }
            setCanceledOutside(false)
        }.show(supportFragmentManager)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_RECOMMEND)
    }
    /**
     * Delegated view model handles used by initConsole, initMain and the lifecycle callbacks.
     */
    val mainVm by viewModels<HitchDriverPreMainVM>()
    val orderInfoVm by viewModels<HitchDriverPreOrderInfoVM>()
    val consoleVm by viewModels<HitchDriverPreConsoleVM>()
    /**
     * Dialog that receives closeLoading and is dismissed when the haggle price setting is hidden.
     */
    private var routeDialog: HLPHDynamicDialog? = null
    /**
     * Job of the price setting routine, cancelled when a new one starts or the setting is hidden.
     */
    private var pendingJob: Job? = null
    /**
     * Renders the console state, follows four selected fields separately so each handler runs only
     * when its field changes, and handles every console command. The price typeface is loaded
     * last.
     */
    private fun initConsole() {
        renderState(this, consoleVm, ::renderConsoleState)
        collectWithSelector(this, consoleVm, { it.bottomButtonState }, ::onBottomButtonStateChanged)
        collectWithSelector(this, consoleVm, { it.passengerList }, ::onPassengerListChanged)
        collectWithSelector(this, consoleVm, { it.productCode }, ::onProductCodeChanged)
        collectWithSelector(this, consoleVm, { it.pkState }, ::onPkStateChanged)
        collectUICommand(this, consoleVm) { event ->
            when (event) {
                is HitchDriverPreUIEvent.PreCheckLocationPermission -> preCheckLocationPermission(event.nextStep)
                is HitchDriverPreUIEvent.ShowToast -> forwardToast(event.message)
                is HitchDriverPreUIEvent.StartWeb -> startWebPage(event.url, event.title)
                is HitchDriverPreUIEvent.SyncSelectedCategory -> {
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
                    // Inside the AB test only status 10 shows the detail dialog and other statuses
                    // show nothing; outside it the recover dialog is always shown.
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
                    lifecycleScope.launch {
                        unpaidRoutine(this@HitchDriverPreOrderDetailActivityV2)
                    }
                }

                is HitchDriverPreUIEvent.CancelOverrun -> {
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
                        setOnSelectListener(simuSelectCallback())
                        show(supportFragmentManager)
                    }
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
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_INVLID_NOTI,
                        "pax_journey_guid" to event.paxJourneyGuid,
                        "error_code" to event.errorCode.toString(),
                        "driv_journey_guid" to event.driverJourneyGuid,
                        "package_id" to ""
                    )
                }

                is HitchDriverPreUIEvent.ShowHitchCommonAlterTaskDialog -> {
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
                    // The payment routine runs only while resumed.
                    lifecycleScope.launchWhenResumed {
                        hlphPayRoutine(event)
                    }
                }

                is HitchDriverPreUIEvent.StartPayment -> {
                    val fromReceiveOrder = event.fromReceiveOrder

                    HelloAllPay.d(
                        this,
                        AllPayCoreModel(
                            event.payInfo.businessType,
                            event.payInfo.chargeType,
                            formatMoney(event.payInfo.amount),
                            listOf(
                                OrderInfoBean().apply {
                                    this.amount = formatMoney(event.payInfo.amount)
                                    this.guid = event.payInfo.guid
                                    this.type = "1"
                                    this.businessType = event.payInfo.businessType
                                }
                            )
                        ).apply {
                            // BRIEF mode when a historical pay channel is supported, NORMAL
                            // otherwise.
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
                    // Posted so the action button exists and is laid out before the bubble anchors
                    // to it; no button means no bubble.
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
                    // At most one price setting routine runs; a new event cancels the old job
                    // first.
                    pendingJob?.cancel()
                    pendingJob = lifecycleScope.launchWhenResumed {
                        priceSettingRoutine(event)
                    }
                }
                is HitchDriverPreUIEvent.ShowHagglingDialog -> {
                    coroutineJob?.cancel()
                    coroutineJob = lifecycleScope.launchWhenResumed {
                        haggleRoutine(event)
                    }
                }
                is HitchDriverPreUIEvent.HideHagglePriceSettingDialog -> {
                    pendingJob?.cancel()
                    pendingJob = null

                    routeDialog?.dismiss()
                }
                is HitchDriverPreUIEvent.CloseHagglePriceSettingDialogLoading -> {
                    routeDialog?.sendEvent("closeLoading", null)
                }
                is HitchDriverPreUIEvent.HidePkDialog -> {
                    pkDialog?.dismiss()
                }
                is HitchDriverPreUIEvent.HandleQuitDetainment -> {
                    // With a request the detainment dialog is requested behind a loading state;
                    // without one the pool is refreshed and the page closes.
                    event.request?.let {
                        showLoading()
                        detainmentDialogManager.requestDetainmentDialog(
                            it,
                            quitSuccessCallback(),
                            quitFailCallback()
                        )
                    } ?: run {
                        dispatchRefreshPool()
                        finish()
                    }
                }
                is HitchDriverPreUIEvent.HandleCountDownDetainment -> {
                    // A countdown detainment without a request does nothing.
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
                HitchDriverPreUIEvent.Finish -> {
                    finish()
                }
                is HitchDriverPreUIEvent.ShowAlternateCancelDialog -> {
                    showAlternateCancelDialog()
                }
                is HitchDriverPreUIEvent.CloseAlternateResult -> {
                    dynamicDialog?.sendEvent(
                        "closeAlternateComplete",
                        listOf(event.success)
                    )
                }
                is HitchDriverPreUIEvent.OpenAlternateResult -> {
                    dynamicDialog?.sendEvent(
                        "openAlternateComplete",
                        listOf(event.success)
                    )
                }
            }
        }


        // A missing font file leaves the default typeface.
        TypefacesTools.loadTypeface(this, "DINAlternate-Bold.ttf")?.let {
            binding.tvPrice.setTypeface(it)
        }
    }

    private val orderInfoVmLazy by lazy {
        getViewModel<HitchDriverPreOrderInfoVM>()
    }

    fun startDelayCloseTimer() {
        countDownTimer?.cancel()
        // delayCloseTime is in seconds, 0 when unset: 5 gives a 5000 ms timer that closes the
        // change-time popup when it ends. Zero or a negative value starts no timer, though any
        // earlier timer is still cancelled.
        val delayCloseTime = MainConfigMgr.getConfigInfo()?.hitchDriverImChangeTimePopConfig?.delayCloseTime ?: 0
        if (delayCloseTime > 0) {
            countDownTimer = object : CountDownTimer((delayCloseTime * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // no-op
                }

                override fun onFinish() {
                    closeImChangeTimePop()
                }
            }.apply {
                start()
            }
        }
    }

    fun controlTaskManagerMessage(mIsNeedDialog: Boolean): Boolean? {
        // Searches the child fragments of each HitchDriverOrderDetailPreFragment only while
        // nothing is cached.
        if (taskManagerFragment == null) {
            supportFragmentManager.fragments?.forEach { fg ->
                if (fg is HitchDriverOrderDetailPreFragment) {
                    for (it in fg.childFragmentManager.fragments) {
                        if (it is TaskManagerFragment) {
                            taskManagerFragment = it
                            break
                        }
                    }
                }
            }
        }
        // Returns null when no fragment was found; callers compare the result with true, so null
        // does not block them.
        return taskManagerFragment?.manualControlTaskMessage(mIsNeedDialog)
    }

    fun openCarpoolAgainMatch() {
        val uri = "${appScheme()}://${appHost()}/hitch_driver_carpool_again_match?driverJourneyGuid=${mainVm.getMatchDriverInfo()?.driverGuid.orEmpty()}"
        HelloRouter.build(this, uri).start()
    }

    override fun isCurrentPage(id: String): Boolean {
        // Matches an id made of a fixed prefix followed by the pre-order id.
        return TextUtils.equals(id, "hitchDriverPreOrder${mainVm.getPreOrderId()}")
    }

    fun buildRetentionDialogState(): HitchRetentionDialogUIState? {
        try {
            // Builds the retention state from config JSON. Unknown properties are ignored and
            // empty strings read as null; an illustration or button that fails to convert is
            // dropped, and any other error or missing config returns null.
            return MainConfigMgr.getConfigInfoFor(this)?.hitchDriverAlternateConfig?.alternateCancelDialogInfo?.let { info ->
                val objectMapper = ObjectMapper()
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                objectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                val illustrationModule = info.illustration?.let { json ->
                    try {
                        objectMapper.convertValue(json, HitchRetentionDialogIllustrationModule::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                val bottomButtonList = info.buttons?.mapNotNull { json ->
                    try {
                        objectMapper.convertValue(json, HitchRetentionDialogBottomButtonModule::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } ?: emptyList()
                HitchRetentionDialogUIState(
                        title = info.title,
                        desc = info.subTitle,
                        illustration = illustrationModule,
                        bottomButtonList = bottomButtonList
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun openDriverTabOrHome() {
        val routerUri = HelloRouterRegister.getInstance().getRouterHost()
        // Only the "cytavel" router scheme opens the driver bottom tab. Any other scheme starts
        // the hitch home with 2.
        if (routerUri?.scheme == "cytavel") {
            HelloRouter.getService(IMainSubPageRouterService::class.java)
                    ?.goSubPage(
                            this,
                            MainBottomTabConfig.DRIVER_TAB,
                            "${appScheme()}://${appHost()}/app_driver_tab?selected_tab=hitch_driver"
                    )
        } else {
            HitchHomeManager.startHome(this, 2)
        }
    }

    fun startLateWarning(paxJourneyGuid: String, planStartTime: String, hitchRouteAddr: HitchRouteAddr, cancelButtonText: String? = null, confirmButtonText: String? = null) {
        // The reminder is shown at most once per pax journey, tracked by a preference key ending
        // in the guid; a repeated request goes straight to receiving.
        val show = HitchSPConfig.getPreferences(this).getBoolean(HitchSPConfig.getStartLateWarningKey() + paxJourneyGuid, false)
        if (!show) {
            val textSize = DeviceUtil.dp2px(this, 18f)
            val contents = listOf(
                    RichText.Content("请确认在", "#242629", textSize),
                    RichText.Content(planStartTime, "#0098FE", textSize),
                    RichText.Content("前到达乘客起点", "#242629", textSize)
            )
            val content = RichText.create(contents)
            HitchUbt.trackExposeReplacePageHash(HitchPageUbtLogValues.PAGE_HITCH_STARTING_REMIND, consoleVm.getUbtParams())
            val title = "若无法保证，请与乘客沟通其他时间"
            val cancel = cancelButtonText ?: "沟通时间"
            val confirm = confirmButtonText ?: getString(R.string.hitch_match_driver_confirm)
            val dialog = HitchDriverLateDialog(content, title, cancel, confirm)
            dialog.setCancelClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_COMMUNICATION_TIME, consoleVm.getUbtParams())
                orderInfoVmLazy.submitAction(HitchDriverPreUIAction.PreOrderIm(true))
            }
            dialog.setConfirmClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_BUTTON, consoleVm.getUbtParams())
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }
            dialog.setOnDismissListener {
                onStartingRemindDismissed(it)
            }
            dialog.show(supportFragmentManager)
            // Marked as shown right after show is called, not when the driver answers.
            HitchSPConfig.getPreferences(this).putBoolean(HitchSPConfig.getStartLateWarningKey() + paxJourneyGuid, true)
        } else {
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
        }
    }


    fun checkDriverLocalPermission(event: HitchAutoReceiveGuideUISingleEvent.CheckAlwaysAllowLocationPermissionEvent) {
        // Runs once resumed; without location services only a toast is shown.
        lifecycleScope.launchWhenResumed {
            if (HitchAutoReceiveTrajectoryReportManager.isLocationServiceEnabled()) {
                DriverLocalPermissionDelegate(this@HitchDriverPreOrderDetailActivityV2, object : HitchLocationPermissionCallback {

                    override fun onStartAction() {
                        actionViewModel.submitAction(HitchRemindKeepOpenHomeUIAction.UpdateHomeLocationKeepIgnoreExpire)
                        onSubmitEvent(event)
                    }

                    override fun onPermissionNoAllow() {
                        actionViewModel.submitAction(HitchRemindKeepOpenHomeUIAction.UpdateHomeLocationKeepIgnoreExpire)
                    }
                }).checkDriverLocationPermissionWithDefault(
                        "clickNoOrderAutoReceiveOpen",
                        1,
                        "请开启定位权限",
                        "请开启始终允许定位权限，否则无法接单",
                        hashMapOf()
                )
            } else {
                forwardToast("请打开APP定位服务后再进行抢单")
            }
        }
    }

    fun openMatchDriverPage() {
        HitchMatchDriverActivity.launchDriverMatch(this@HitchDriverPreOrderDetailActivityV2, orderGuid = mainVm.getMatchDriverInfo()?.driverGuid
                ?: "", sourceType = 1)
    }

    fun checkFloatWindowPermission() {
        // When the float window is not enabled for scene 5, the guide view model is asked to open
        // the float window switch.
        if (!HitchDriverFloatWindowConfigManager.isFloatWindowEnabled(this, 5)) {
            val pkFailGuideVM = pkFailGuideVM
            pkFailGuideVM.submitAction(HitchAutoReceiveGuideUIAction.OpenFloatWindowSwitchAction)
        }
    }
    fun showPkDialog(alertDslUrl: String, dslData: HashMap<String, Any>) {
        // Loads only while no PK dialog exists; a running load is cancelled, and the dialog is
        // shown only when the DSL loads with SUCCESS.
        if (pkDialog == null) {
            loadJob?.cancel()
            loadJob = lifecycleScope.launchWhenResumed {
                val magicBoxLayout = MagicBoxLayout(this@HitchDriverPreOrderDetailActivityV2)
                val callback = createMagicInfoCallback(this@HitchDriverPreOrderDetailActivityV2)
                val magicInfo = MagicInfo.Builder()
                    .d(callback)
                    .m()
                val errorCode = magicBoxLayout.loadByUrlSuspend(alertDslUrl, dslData, magicInfo, null)
                if (errorCode == DSLParser.ErrorCode.SUCCESS) {
                    lifecycleScope.launchWhenResumed {
                        showPkDialogAfterLoad(alertDslUrl, dslData, magicBoxLayout, magicInfo)
                    }
                }
            }
        }
    }

    fun handleReceiveOrderSuccess(driverJourneyGuid: String, paxJourneyGuid: String, selectedPaxOrder: MatchDriverInfo?, poolFrom: Int) {
        // The success event is posted first, flagged true when poolFrom is not 0.
        EventBus.getDefault().post(ReceiveOrderSuccessEvent(poolFrom != 0).apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
            this.selectedPaxOrder = selectedPaxOrder
            this.poolFrom = poolFrom
        })
        // With a selected order the RN switch picks between startDetail with tracking data and
        // startFromReceiveOrder; without one startDetail is called and the RN detail is reset and
        // preloaded when enabled. The page finishes in every case.
        selectedPaxOrder?.run {
            if (HitchDriverRNOrderDetailManager.isRNDetailEnabled()) {
                val params = DriverAfterToPreRouteParams(
                    matchOrder?.journeyId ?: "",
                    driverJourneyGuid,
                    matchOrder?.productCodes,
                    matchOrder?.ext,
                    matchOrder?.journeyType,
                    matchOrder?.passengerName,
                    matchOrder?.avatar,
                    matchOrder?.avatarIndex,
                    matchOrder?.goodsInfo?.goodsTypeName
                )
                HitchOrderDetailDriverActivity.startDetail(
                    this@HitchDriverPreOrderDetailActivityV2,
                    paxJourneyGuid,
                    driverJourneyGuid,
                    poolFrom = poolFrom,
                    trackingInfo = params
                )
            } else {
                HitchOrderDetailDriverActivity.startFromReceiveOrder(
                    this@HitchDriverPreOrderDetailActivityV2, paxJourneyGuid, driverJourneyGuid, this
                )
            }
        } ?: HitchOrderDetailDriverActivity.startDetail(
            this@HitchDriverPreOrderDetailActivityV2, paxJourneyGuid, driverJourneyGuid, poolFrom = poolFrom
        ).also {
            HitchDriverRNOrderDetailManager.run {
                if (isRNDetailEnabled()) {
                    reset()
                    preloadDetail(driverJourneyGuid, paxJourneyGuid, poolFrom)
                }
            }
        }

        finish()
    }

    fun launchMatchDriver(orderInfo: MatchDriverInfo) {
        orderInfo.apply {
            // The custom start point is copied from the current match info; with multi-category
            // on, the chosen product's code, ext and price are attached as pool-again info with 0
            // for missing values.
            customStartPoint = mainViewModel.matchDriverInfo?.customStartPoint
            if (MultiCategoryExperimentHelper.isMultiCategoryEnabled()) {
                consoleVm.productChooseInfo?.let { productInfo ->
                    orderInfo.matchOrder?.apply {
                        poolAgainInfo = PreJourneyDetailV2.PoolAgainInfo().apply {
                            productCode = productInfo.productCode ?: 0
                            extOther = productInfo.ext
                            actualPrice = productInfo.actualPrice ?: 0
                        }
                    }
                }
            }

            if (HitchDriverPoolOrderDetailManager.isPoolDetailEnabled()) {
                // A known positive start distance from the order card is sent as an integer
                // string, so 3.7 becomes "3"; otherwise the match order's own start distance is
                // used.
                if (orderInfoVM.hasStartDistance && orderInfoVM.startDistance > 0f) {
                    poolAgainStartDistance = orderInfoVM.startDistance.toInt().toString()
                } else {
                    poolAgainStartDistance = orderInfo.matchOrder?.startDistance
                }
            }
        }
        HitchMatchDriverActivity2.start(this, orderInfo)
    }
    fun openAutoReceiveGuide2() {
        // If the float window guide was not shown, the auto-receive guide opens with isTopGuide
        // false.
        if (!HitchDriverFloatWindowConfigManager.tryShowFloatWindowGuide(this, 4)) {
            pkFailGuideVM.submitAction(
                HitchAutoReceiveGuideUIAction.OpenAutoReceiveAction(
                    isTopGuide = false
                )
            )
        }
    }

    /**
     * 打开 Web 页面
     *
     * @param url url
     * @param requestCode startActivityForResult 的请求码
     */
    fun openWebPage(url: String, requestCode: Int?) {
        if (requestCode != null) {
            HitchWebStarter.startForResult(this, url, requestCode)
        } else {
            HitchWebStarter.start(this, url)
        }
    }

    /**
     * 点击返回按钮，判断是否显示挽留
     */
    fun checkQuitDetainment() {
        // Eligible drivers go through a scene 10 detainment request keyed by today's date;
        // otherwise back may reroute by order status and the page finishes.
        if (shouldShowDetainmentDialog()) {
            consoleVm.submitAction(
                HitchDriverPreUIAction.CheckQuitDetainment(
                    model = DriverDetainmentDialogRequest().apply {
                        setScene(10)
                        setPageId("driv_pax_journey_detail")
                        setSpKey(DateTime.now().toString("yyyyMMdd"))
                    }
                )
            )
        } else {
            checkHighMatchBackJump()
            finish()
        }
    }

    /**
     * 订单无效事件
     */
    fun onOrderInvalid(event: HitchDriverPreUIEvent.HitchOrderInvalidEvent) {
        // The order is always recorded as invalid; the action area is hidden only when the event
        // asks for it and the console does not keep content.
        HitchInvalidOrderCheckerManager.addInvalidOrder(event.orderGuid)
        if (event.hideContent) {
            if (!consoleVm.keepsContentOnInvalidOrder) {
                binding.actionContainer?.visibility = View.INVISIBLE
            }
        }
    }

    fun trackAlternateCancelConfirm(buttonClick: String) {
        // topLeftClose maps to "0", "1" to "1" and everything else to "2".
        val button = when (buttonClick) {
            "topLeftClose" -> "0"
            "1" -> "1"
            else -> "2"
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ALTERNATE_CANCEL_CONFIRM,
            "button_click" to button,
            "alternate_scene" to if (consoleVm.isAlternateScene) "1" else "0",
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 301 with data refreshes the driver safe auth.
        if (requestCode == 301 && resultCode == RESULT_OK && data != null) {
            data.getBooleanExtra("key_from_recommend", false)
            consoleVm.submitAction(HitchDriverPreUIAction.GetDriverSafeAuth)
        }
    }

    override fun onBackPressed() {
        // Tracks the back press with base parameters, missing ones as empty strings, then follows
        // the same quit path as the back button.
        val newUbtBaseParams = mainViewModel.newUbtBaseParams
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_PAGE_BACK,
            "pax_journey_guid" to (newUbtBaseParams["pax_journey_guid"] ?: ""),
            "driv_journey_guid" to (newUbtBaseParams["driv_journey_guid"] ?: ""),
            "driv_route_guid" to (newUbtBaseParams["driv_route_guid"] ?: ""),
            "pax_journey_status" to (newUbtBaseParams["pax_journey_status"] ?: ""),
            "source_before_reply" to (newUbtBaseParams["source_before_reply"] ?: ""),
        )
        checkQuitDetainment()
    }
    var createTime = 0L
    var delayRunnable: Runnable? = null
    /**
     * Setup order matters: the binding and map fragment come first because the map observers and
     * all init methods read them, the main view model reads the intent before tracking uses its
     * parameters, and the badge countdown starts last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createTime = System.currentTimeMillis()
        // The layout is inflated by the base class from getContentView, so here it is only bound.
        binding = HitchdriverActivityLayoutPreOrderDetailBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        )
        immersionBar { statusBarDarkFont(true) }
        eventBus()
        hlMessagePusher(messagePushPageUri())
        mapFragment = HitchDriverOrderDetailMapFragment.attach(com.cytavel.hellobikeatlas.R.id.hitchMapContent, supportFragmentManager)
        mHitchDriverOrderDetailMapFragment = mapFragment
        initMapLiveData()

        mainVm.initByIntent(intent)

        //UBT
        val ubtParam = mainVm.newUbtBaseParams
        // Page-enter tracking carries version 2, the main-button status, the line id from the
        // intent, extra parameters, whether record audio permission is granted and the category
        // code, empty when missing.
        ubtParam["pageVersion"] = "2"
        ubtParam["hasClickMainBtn"] = currentStatus

        val currentLineGuid = intent?.getStringExtra("key_line_id") ?: ""
        ubtParam["driv_route_guid"] = currentLineGuid//行程ID

        ubtParam.putAll(mainVm.extraUbtParams())
        // 添加录音权限是否开启字段
        val hasRecordPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        ubtParam["is_record_available"] = if (hasRecordPermission) "1" else "0"

        val categoryCode = mainVm.matchDriverInfo()?.matchOrder?.detailCategoryCode ?: ""
        ubtParam["category_code"] = categoryCode  // 行程类型
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL, ubtParam)

        // Defaults to "1" when no root source was stored.
        val pageSourceFromSp = HitchSPConfig.store().getString("key_driver_page_root_source", "1")

        // Registers this page with the dialog manager; its fragment callback loads the page
        // fragment only once resumed.
        DialogManager.instance.registerPage(
            this,
            "B04",
            UBTParam("hitch", "driv_homepage"),
            { fragment: BlockStyleFragment? ->
                lifecycleScope.launchWhenResumed {
                    loadPageFragment(
                        fragment,
                        pageSourceFromSp,
                        this@HitchDriverPreOrderDetailActivityV2
                    )
                }
            },
            DialogManagerParams(false, true)
        )


        // Collected in lifecycleScope, so the broadcast receiver lives until the activity is
        // destroyed; each mobile change submits a receive with phone verification.
        changeMobileReceiverFLow.onEach {
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification(it))
        }.launchIn(lifecycleScope)

        detailLayoutBinding.titleView.setMaxWidth(ScreenUtils.getScreenWidth(this))
        // Tag layout changes may switch the info icons to compact size.
        detailLayoutBinding.tagLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onTagLayoutChange(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        initPublicReview()
        addLayoutChangeListeners()
        observeBannedEvents()
        initOrderInfo()
        setupViews()
        setupObservers()
        initUnAuthClick()
        initARGuide()
        initConsole()
        initMain()
        HitchLoadSelfAvatarManager.loadSelfAvatar()

        startCountDown()
    }


    override fun onDestroy() {
        // Cleanup runs before super.onDestroy: the handler, animator, posted runnables, countdown,
        // jobs, dialog references, popup and timer are released so no callback runs on the
        // finished page.
        lifecycle.removeObserver(pkCardBanner) //移除 PK 卡片生命周期监听
        consoleVm.submitAction(HitchDriverPreUIAction.LifecycleDestroy)  //通知控制台:页面销毁

        mainHandler.removeCallbacksAndMessages(null) //清空消息
        animator?.cancel()  //停止动画
        binding.refreshView.removeCallbacks(refreshRunnable)
        binding.dismissView.removeCallbacks(dismissRunnable)
        cancelDelayedTask()
        // Page-out tracking repeats the page-enter parameters except the line id and record
        // permission.
        val ubtParam = mainVm.newUbtBaseParams
        ubtParam["pageVersion"] = "2"
        ubtParam["hasClickMainBtn"] = currentStatus
        ubtParam.putAll(mainVm.extraUbtParams())
        val categoryCode = mainVm.matchDriverInfo()?.matchOrder?.detailCategoryCode ?: ""
        ubtParam["category_code"] = categoryCode
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT, ubtParam)


        countDownJob?.cancel() //取消协程任务
        coroutineJob?.cancel() //取消协程任务

        // 将可能存储的引用置空
        countDownJob = null
        coroutineJob = null
        dynamicDialog = null
        secondaryDynamicDialog = null
        dismissPopupWindow()
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 验证码相关事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        consoleVm.submitAction(HitchDriverPreUIAction.HandleVerificationCodeEvent)
    }


    override fun onPause() {
        super.onPause()
        // The badge countdown stops when the page is paused; onResume may start it again.
        cancelDelayedTask()
    }

    override fun onResume() {
        super.onResume()

        orderInfoVm.submitAction(HitchDriverPreUIAction.OnResume)

        // The countdown restarts only when the scene 10 dialog may still show, today is allowed
        // and the driver has not confirmed.
        if (detainmentDialogManager.canShow(10)
            && !confirmOrderClicked
            && detainmentDialogManager.canShowOnDate(
                10,
                DateTime.now().toString("yyyyMMdd")
            )
        ) {
            resetCountDown()
        }
        // The flag is cleared before the click is submitted, so it fires once.
        if (isBottomButtonPending) {
            isBottomButtonPending = false
            consoleVm.submitAction(
                HitchDriverPreUIAction.OnBottomButtonClicked(false)
            )
        }
    }


    /**
     * 取消延时任务
     */
    fun cancelDelayedTask() {
        // Stops the countdown: the running flag drops and the pending refresh task is removed from
        // the handler.
        countDownRunning = false
        refreshTask?.run {
            mainHandler.removeCallbacks(this)
            refreshTask = null
        }
    }


    /**
     * 顺路提示框
     */
    fun showReceiveOrderTips(receivedPaxInfo: ReceivedPaxInfo, comfortableType: Int) {
        // The first callback receives directly, the second marks pooling in both view models; both
        // then receive with phone verification.
        HitchDriverReceiveOrderTipsDialog.newInstance(receivedPaxInfo, comfortableType)
            .setCallbacks({
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsDirectReceiveOrder(true))
                consoleVm.submitAction(
                    HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification()
                )
            }) {
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsPoolingOrder(true))
                mainVm.submitAction(HitchDriverPreUIAction.SetIsPoolingOrder(true))
                consoleVm.submitAction(
                    HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification()
                )
            }.show(supportFragmentManager)

        // innerCity is reported as "1" or "0".
        val innerCityStatus = if (receivedPaxInfo.innerCity) "1" else "0"
        HitchUbt.onEvent(
            this, HitchPageUbtLogValues.PAGE_DIRECT_RECEIVE_ORDER_DIALOG,
            "flagType" to "冲突场景",
            "flagValue" to innerCityStatus
        )
    }

    fun initMain() {
        // DispatchData carries a freshly loaded order: it sets the ban flag, binds the pooling
        // process with the receive source, marks layout readiness, and sends Init to the action,
        // order info, console and top pool view models and to the PK card banner view model.
        observeState(mainVm) { state -> renderState(state) }
        observeEvent(mainVm) {
            when (it) {
                is HitchDriverPreUIEvent.ShowToast -> forwardToast(it.message)
                is HitchDriverPreUIEvent.StartWeb -> startWebPage(it.url, it.title)
                is HitchDriverPreUIEvent.DispatchData -> {
                    mNeedShowBanDialog = it.matchDriverInfo?.matchOrder?.requestBanInfo
                    Logger.info("mNeedShowBanDialog", "mNeedShowBanDialog=$mNeedShowBanDialog")

                    it.matchDriverInfo?.run {
                        poolingProcess.bindOrderInfo(this@HitchDriverPreOrderDetailActivityV2, this.apply {
                            // A non-numeric before source falls back to 10.
                            receiveSourceType =
                                mainVm.beforeSource.toIntOrNull() ?: 10
                        })
                    }

                    // Layout is marked ready only when the order has simultaneous call type
                    // details.
                    setLayoutReady(it.matchDriverInfo?.matchOrder?.simultaneousCallDetail?.simuTypeDetails.isNullOrEmpty().not())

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
                    lifecycleScope.launchWhenResumed {
                        BargainPriceFailBlock(this@HitchDriverPreOrderDetailActivityV2, it)
                    }
                }
                is HitchDriverPreUIEvent.HideHagglingWaitDialog ->{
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

        // Posted once more after wiring so the bubble timer restarts when one exists.
        postLayoutTask()

        // Every slide and state change recomputes the map offset; only settled expanded or
        // collapsed states are reported to the main view model.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.layoutBottomSheet).apply {
            setBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 滑动过程需要重新计算偏移量
                    refreshMapOffset()
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    refreshMapOffset()
                    if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        mainVm.submitAction(HitchDriverPreUIAction.SetExpandStatus(newState))
                    }
                    when (newState) {
                        // Expanded shows a 4dp flat handle with an 8dp top margin; collapsed shows
                        // a 7dp icon with a 5dp top margin.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            // 已展开
                            orderDetailBinding.viewIndicator.apply {
                                setBackgroundResource(R.drawable.hitch_shape_radius_2_solid_f0f3f5)
                                val layoutParams = this.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParams != null) {
                                    layoutParams.height = dp2px(4)

                                    layoutParams.topMargin = dp2px(8)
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
        // Submitted explicitly so the main view model knows the starting state.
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
        // Clicking the handle collapses an expanded sheet; any other state expands it.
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

    /**
     * The two overloads differ only in nullability and so share one erased JVM signature; this one
     * needs its own JVM name.
     */
    @JvmName("handleReceiveOrderSuccessNullable")
    fun handleReceiveOrderSuccess(
        driverJourneyGuid: String?,
        paxJourneyGuid: String?,
        selectedPaxOrder: MatchDriverInfo?,
        poolFrom: Int
    ) {
        processReceiveOrderSuccess(driverJourneyGuid, paxJourneyGuid, selectedPaxOrder, poolFrom)
    }

    var delayedTask: Runnable? = null

    fun onConfirmOrderClick() {
        // A true result from the task manager blocks the confirm; otherwise the confirm is
        // submitted, the detainment countdown is stopped and the click is remembered.
        if (controlTaskManagerMessage(true) == true) return

        consoleVm.submitAction(HitchDriverPreUIAction.ClickConfirmOrder)
        cancelDelayedTask()
        confirmOrderClicked = true
    }

    fun setNeedShowBanDialog(){
        // Makes the next onResume submit a bottom-button click.
        isBottomButtonPending = true
    }

    fun hidePkBanner() {
        binding.pkBanner.gone()
        // 8 == View.GONE
        consoleVm.submitAction(HitchDriverPreUIAction.PKBannerStateChange(8))
        postLayoutTask()
        refreshLayout()
    }

    fun postLayoutTask() {
        // Posts refreshRunnable, which starts the bubble timer again when one exists.
        binding.contentLayout.post(refreshRunnable)
    }

    fun postTextViewUpdate(
        startView: TextView?, endView: TextView?, startText: String?, endText: String?
    ) {
        // Weights are adjusted only when both views exist, after the address layout has been
        // measured.
        if (null != startView && null != endView) {
            binding.includeAddressLayout.root.post {
                adjustTextWeights(startView, startText.orEmpty(), endView, endText.orEmpty())
            }
        }
    }

    fun clickIm() {
        // Click is throttled so that repeated taps do not open the chat twice
        throttleClick {
            // A true result from the task manager blocks IM with a toast; otherwise the unread
            // count is reset to 0 and chat is opened.
            if (controlTaskManagerMessage(false) == true) {
                toast("你由于使用不合规抢单软件，你无法发起沟通")
            } else {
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
        // Decides what to show before confirming: dialog type 4 opens the charter reminder, a
        // non-empty dialog list opens the reminder dialog, type 1 with peer info opens the peer
        // dialog, and anything else, including a failed response, confirms at once.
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
            // Lets the dismiss listener tell a plain close from an accept.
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
                // Accepting still goes through the peer dialog when the response carries one.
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
        getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
    }

    fun handleMatchResponse(
        autoSelectStartTime: Boolean,
        driverMatchInfo: MatchDriverInfo?,
        response: HiResponse<Any>,
        checkAllowCall: DriverCheckAllowCallResponse?
    ) {
        if (response.isSuccess()) {
            driverMatchInfo?.let {
                // Builds the chat entry for a pre-order with the passenger as target; a failed
                // response with code 411 shows low-rate tips and other failures toast the message.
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
                        // Uses the journey line id when it exists, otherwise the driver guid.
                        driverOrderId =
                            if (it.journeyLineId.isNotEmpty()) it.journeyLineId else it.driverGuid
                        this.autoSelectStartTime = autoSelectStartTime
                        fusions = it.type == 213
                        // Excellent-driver is set only when the order has one, voice call is
                        // supported and the agent type is not 1.
                        hasExcellentDriver =
                            (it.matchOrder?.hasExcellentDriver ?: false) && (checkAllowCall?.hasSupportVoiceCall
                                ?: false) && it.matchOrder?.agentType != 1
                        it.matchOrder?.let { info ->
                            hitchPercent = BigDecimal.valueOf(info.hitchPercent).movePointRight(2).toInt().toString()
                        }
                        // Distances that are missing or not integers become 0.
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
        // The badge value is a delay in seconds: "30" posts delayedRefresh after 30000 ms. Zero,
        // negative or missing badges start nothing, though any earlier countdown is still
        // cancelled.
        cancelDelayedTask()
        val countDown = getOrderCountBadge() ?: 0
        if (countDown > 0) {
            isRunning = true
            countDownRunning = true
            val runnable = Runnable { delayedRefresh() }
            refreshTask = runnable
            mainHandler.postDelayed(runnable, countDown * 1000L)
        }
    }

    fun createBannedAllPay(event: HitchDriverPreOrderBannedUISingleEvent.CreateAllPay) {
        lifecycleScope.launchWhenResumed {
            val model = AllPayCoreModel(
                event.payInfo.businessType,
                event.payInfo.chargeType,
                event.payInfo.amount.formatMoney(),
                event.orderId
            )
            model.title = event.payInfo.payMainTitle
            model.subTitle = event.payInfo.paySubTitle
            // After payment returns the order is reloaded.
            HelloAllPay.startPay(this@HitchDriverPreOrderDetailActivityV2, model) {
                getConsoleVm().submitAction(HitchDriverPreUIAction.LoadOrder)
            }
        }
    }

    fun showDetainmentDialog() {
        // Requests the scene 10 countdown detainment keyed by today's date, only when the order
        // cannot be alternated and the manager allows it.
        if (shouldShowDetainmentDialog())
            getConsoleVm().submitAction(
                HitchDriverPreUIAction.CountDownDetainment(
                    DriverDetainmentDialogRequest().apply {
                        scene = 10
                        pageId = "driv_pax_journey_detail"
                        spKey = DateTime.now().toString("yyyyMMdd")
                    }
                )
            )
    }

    fun openIm() {
        // Same check as clickIm without the throttle.
        if (controlTaskManagerMessage(false) == true) {
            toast("你由于使用不合规抢单软件，你无法发起沟通")
        } else {
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.LoadUnReadCount(0))
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.DriverIM)
        }
    }

    fun dismissBanDialog() {
        banDialog?.dismiss()
        banDialog = null
    }

    private fun initMapLiveData() {
        // Route distance and duration from the map go to the order info view model with the main
        // view model's route tag.
        mHitchDriverOrderDetailMapFragment.getDistanceAndDuration().observe(this) {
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
            // Only distinct pickup info is tracked; the card distance is updated only when
            // pickupDistance is positive.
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

    /**
     * Animates a price given in hundredths. Zero at either end does nothing; equal values are set
     * without animation; otherwise a 600 ms animation runs, showing whole numbers when the end is
     * a multiple of 100, for example 1500 but not 1550.
     */
    private fun animatePrice(priceRange: Pair<Int, Int>, tv: TextView?) {
        val start = priceRange.first
        val end = priceRange.second

        if (start == 0 || end == 0) return

        if (start == end) {
            tv?.text = start.formatPrice()
        } else {

            val isWholeAmount = end % 100 == 0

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
        // A window that is not showing leaves the timer running.
        if (popupWindow?.isShowing != true)
            return
        popupWindow?.dismiss()
        countDownTimer?.cancel()
    }

    /**
     * Wires the order card: tag pictures, full state and events all come from orderInfoViewModel,
     * and three card views get click handlers.
     */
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
        // Skips until the map is ready. The extra bottom is the height of the visible primary row,
        // else the visible secondary row, else 0.
        if (!consoleVm.isMapReady()) return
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
        // Restarts the badge countdown from the beginning.
        cancelDelayedTask()
        startCountDown()
    }

    private fun endLateWarning(
        hitchRouteAddr: HitchRouteAddr,
        paxJourneyGuid: String,
        paxPlanArriveTime: String,
        cancelButtonText: String?,
        confirmButtonText: String?
    ) {
        // Reminds at most once per pax journey and only when an arrival time exists; otherwise the
        // order is received directly.
        val endTime = HitchDateUtils.formatArriveTime(paxPlanArriveTime)
        val hasShowEndRemind = HitchSPConfig.sp(this)
            .getBoolean(HitchSPConfig.destinationRemindKeyPrefix() + paxJourneyGuid, false)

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
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }

            dialog.setOnDismissListener {
                onDestinationRemindDismiss()
            }
            dialog.show(supportFragmentManager)
            // Marked as shown right after show, whatever the driver answers.
            HitchSPConfig.sp(this)
                .putBoolean(HitchSPConfig.destinationRemindKeyPrefix() + paxJourneyGuid, true)
        } else {
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
        }
    }

    private fun enableZoom() {
        // Zoom is enabled only once the map is ready.
        if (!consoleVm.isMapReady()) return
        mainViewModel.submitAction(HitchDriverPreUIAction.SetZoom(true))
    }

    private fun routeItemType(item: PreOrderRouteItem): String? {
        // Passenger start, waypoint and end map to "0", "1" and "2"; driver points and my location
        // have no type.
        return when (item) {
            is PreOrderRouteItem.PaxStart -> "0"
            is PreOrderRouteItem.PaxWaypoint -> "1"
            is PreOrderRouteItem.PaxEnd -> "2"
            is PreOrderRouteItem.DriverEnd, is PreOrderRouteItem.DriverStart -> null
            is PreOrderRouteItem.MyLocation -> null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        consoleVm.submitAction(HitchDriverPreUIAction.HandleCommonPostEvent(event))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // TCP order events go to the main view model.
        mainViewModel.submitAction(HitchDriverPreUIAction.TcpEvent(event))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEventNew) {
        // Another accepted order closes this page.
        this.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPoolFirstOrderAcceptEvent) {
        // Only an accept for the journey currently shown triggers the bottom button.
        val info = mainViewModel.matchDriverInfo
        val pool = info?.matchOrder?.journeyId
        if (pool != null && event.journeyId == pool) {
            consoleVm.submitAction(HitchDriverPreUIAction.OnBottomButtonClicked(false))
        }
    }

    companion object {
        // Dimension values in pixels, computed once from the system display density
        val dp12 by lazy { (12 * Resources.getSystem().displayMetrics.density).toInt() }
        val dp32 by lazy { (32 * Resources.getSystem().displayMetrics.density).toInt() }
        val dp10 by lazy { (10 * Resources.getSystem().displayMetrics.density).toInt() }
    
        //根据控制台状态渲染价格、奖励和候补提示
        @JvmStatic
        fun renderConsoleState(activity: HitchDriverPreOrderDetailActivityV2, state: HitchDriverPreConsoleUIState?) {
            // A null state renders nothing.
            state?.let { itx ->
                val binding = activity.binding
                val isSelectCategory = activity.getConsoleVm().isSelectCategory()
                // The rich price title needs the flag, the simu gray and no single-call promo
                // title.
                val enablePriceTitleRichText = itx.enablePriceTitleRichText == true &&  itx.hitSimuOptimizeGray&& !itx.singleCallPromoPriceTitle
                //未PK且可使用免费PK卡
                val isCarType = itx.bottomButtonState.pkState == 0 && itx.bottomButtonState.enableUseFreePkCard
                // 60% of the screen width, so 1080 pixels give 648.
                val maxWidth = (ScreenUtils.getScreenWidth(activity) * 0.6).toInt()
                // In category mode the price area may grow to 216dp; otherwise 0 is used for the
                // free PK card or rich title cases, which ConstraintLayout reads as no maximum.
                val commonWidth = if (isSelectCategory) {
                    216.dp
                } else {
                    if (isCarType || enablePriceTitleRichText) {
                        0
                    } else {
                        216.dp
                    }
                }
                //配置价格宽度
                binding.clPrice?.apply {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        params.apply {
                            width = 0
                            matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
                            matchConstraintMaxWidth = commonWidth
                            constrainedWidth = true
                            if (isSelectCategory) {
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                            }else{
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                            }
                        }
                        this.layoutParams = params
                    }
                }
                //配置操作区宽度
                binding.llOperation.apply {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        if (isSelectCategory) {
                            // The operation area is at least 180dp with a free PK card and 138dp
                            // otherwise; the rich title case caps it at 170dp and the rest at 60%
                            // of the screen.
                            params.matchConstraintMinWidth = if (isCarType) 180.dp else 138.dp
                            params.matchConstraintMaxWidth = maxWidth
                        } else if (isCarType) {
                            params.matchConstraintMinWidth = 180.dp
                            params.matchConstraintMaxWidth = maxWidth
                        } else if (enablePriceTitleRichText) {
                            params.matchConstraintMinWidth = 138.dp
                            params.matchConstraintMaxWidth = 170.dp
                        } else {
                            params.matchConstraintMinWidth = 138.dp
                            params.matchConstraintMaxWidth = maxWidth
                        }
                        this.layoutParams = params
                    }
                }
                //价格title
                itx.enablePriceTitleRichText?.let { isRichText ->
                    binding.llSimuPriceRow?.visible(enablePriceTitleRichText)
                    binding.rtvPriceTitle.visible(isRichText && !enablePriceTitleRichText)
                    binding.llPriceTitle.visible(!isRichText)
                    if (enablePriceTitleRichText) {
                        binding.rtvSimuPriceLeft?.setRichText(itx.priceTitle)
                        // Category mode shows only the left title with a left arrow; otherwise
                        // both titles show and the right one hides when there is no sub title.
                        if(isSelectCategory){
                            //只显示一个title
                            binding.llSimuPriceRight?.visibleGone()
                            binding.rtvSimuPriceRight?.visibleGone()
                            binding.ivSimuPriceArrow?.visibleGone()
                            binding.ivSimuPriceLeftArrow?.apply {
                                visible()
                                Glide.with(activity)
                                    .m("https://static.example/resource/images/15062/IqpoHjE1g3.png?x-oss-process=image/quality,q_80")
                                    .m(this)
                            }
                        }else{
                            //显示两个title
                            binding.ivSimuPriceLeftArrow?.visibleGone()
                            binding.llSimuPriceRight?.visible()
                            binding.ivSimuPriceArrow?.apply {
                                visible()
                                Glide.with(activity)
                                    .m("https://static.example/resource/images/15062/IqpoHjE1g3.png?x-oss-process=image/quality,q_80")
                                    .m(this)
                            }
                            itx.subPriceTitle?.let {
                                binding.rtvSimuPriceRight?.visible()
                                binding.rtvSimuPriceRight?.setRichText(it)
                            } ?: let {
                                binding.rtvSimuPriceRight?.visibleGone()
                            }
                        }
                    } else if (isRichText) {
                        binding.rtvPriceTitle?.setRichText(itx.priceTitle)
                    } else {
                        // The plain title animates from the previous price to the new one.
                        activity.animatePrice(itx.priceFlow, binding.tvPrice)
                    }
                    //单行副标题
                    if (!enablePriceTitleRichText) {
                        itx.subPriceTitle?.let {
                            binding.rtvSingleSubTitle?.visible()
                            binding.rtvSingleSubTitle?.setRichText(it)
                        } ?: let {
                            binding.rtvSingleSubTitle?.visibleGone()
                        }
                    } else {
                        binding.rtvSingleSubTitle?.visibleGone()
                    }
                }
                //奖励提示
                val priceNotify = if (isSelectCategory) {
                    itx.subPriceTitle
                } else {
                    itx.orderRewardRichText
                }
                if (isSelectCategory && !enablePriceTitleRichText) {
                    binding.rtvSimuRewardV2?.visibleGone()
                } else {
                    priceNotify?.run {
                        binding.rtvSimuRewardV2?.setRichText(this)
                        binding.rtvSimuRewardV2?.visible()
                    } ?: run {
                        binding.rtvSimuRewardV2?.visibleGone()
                    }
                }
                //候补提示视图
                binding.clAlternateTip.visible(itx.alternateTipState.showAlternateTip)
                //候补提示显示状态变化时刷新
                if (activity.getConsoleVm().isSelectCategory()) {
                    // Rebinds the selector only when the tip visibility changed, since the
                    // selector's bottom gap depends on it.
                    if (itx.alternateTipState.showAlternateTip != activity.isTimerEnabled) {
                        activity.isTimerEnabled = itx.alternateTipState.showAlternateTip
                        activity.bindCategorySelectViewFromState()
                    }
                }
                //候补提示文字
                itx.alternateTipState.tipText?.let {
                    binding.rtvAlternateTip.setRichText(it)
                }
                //候补提示样式
                if (activity.getConsoleVm().isSelectCategory()) {
                    // Category mode draws the tip as a card with 10dp margins and clears the
                    // background image; otherwise the tip spans the full width and may load a
                    // remote background image.
                    binding.clAlternateTip?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                            params.marginStart = 10.dp
                            params.marginEnd = 10.dp
                            this.layoutParams = params
                        }
                    }
                    binding.clAlternateTip?.setBackgroundResource(R.drawable.hitchdriver_shape_simu_alternate_tip_bg)
                    binding.ivAlternateTipBg?.setImageDrawable(null)
                    binding.ivAlternateTipBg?.background = null
                } else {
                    binding.clAlternateTip?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                            params.marginStart = 0
                            params.marginEnd = 0
                            this.layoutParams = params
                        }
                    }
                    binding.clAlternateTip?.background = null
                    binding.ivAlternateTipBg?.background = null
                    itx.alternateTipState.bgImgUrl?.let { bgImgUrl ->
                        binding.ivAlternateTipBg?.loadImage(bgImgUrl)
                    }
                }
            }
        }

    
        private fun HitchDriverPreOrderDetailActivityV2.delayedRefresh() {
            // Shows the detainment only while the countdown is running and the page is alive.
            if (countDownRunning && !isDestroyed && !isFinishing) {
                showDetainmentDialog()
            }
        }

        private fun HitchDriverPreOrderDetailActivityV2.requestLayoutRefresh() {
            // The added listener runs pendingRunnable after the requested layout pass.
            binding.rootContainer.viewTreeObserver?.addOnGlobalLayoutListener(initLayoutRunnableListener())
            binding.rootContainer.requestLayout()
        }

        /**
         * Splits the shared width between two text views by their text widths when both fit: 100
         * and 50 pixels in 300 give weights 100 and 50. If they do not fit, both keep weight 1 and
         * share equally; coerceAtLeast(1f) keeps an empty text from getting weight 0.
         */
        private fun adjustTextWeights(firstTv: TextView, first: String, secondTv: TextView, second: String) {
            val firstTextWidth = firstTv.paint.measureText(first)
            val secondTextWidth = secondTv.paint.measureText(second)
            val availableWidth = firstTv.width + secondTv.width

            var weight1 = 1f
            var weight2 = 1f

            if (firstTextWidth + secondTextWidth <= availableWidth) {
                // 文本可以完全显示在可用空间内
                // 分配权重，使文本尽可能靠拢
                weight1 = firstTextWidth.coerceAtLeast(1f)
                weight2 = secondTextWidth.coerceAtLeast(1f)
            }

            // 更新我们的权重
            (firstTv.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.horizontalWeight = weight1
                firstTv.layoutParams = it
            }

            (secondTv.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.horizontalWeight = weight2
                secondTv.layoutParams = it
            }
        }
    
    }
}
