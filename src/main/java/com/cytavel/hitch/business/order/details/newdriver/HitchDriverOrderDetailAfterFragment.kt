/*
 * Drives the driver's page for a passenger trip that has already been taken. Each refresh picks
 * one of a cancel view, a finish view or the detail view by passenger status, and fills it from
 * the order data. View callbacks arrive through the callback interfaces and mostly go on to the
 * presenter, or as actions to the view models. The view models' one-shot events come back through
 * initUISingleEvent as toasts, dialogs and reloads. State shared across refreshes is
 * lastOrderStatus, which spots status transitions, plus SharedPreferences flags that limit guides
 * and dialogs to once per journey, once per day or a set count. onCreate wires the presenter,
 * event bus and lifecycle observers, onViewCreated wires the view callbacks and the IM listener,
 * and the destroy callbacks undo them.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverAfterDetail
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationPage
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationVM
import com.cytavel.hitch.business.order.details.newdriver.pre.PkCardBanner
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverCarpoolCardViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverFatigueDrivingViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverCarPoolCardUIState
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchTipsPopupWindowHelper
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitchplatform.widget.HitchInputCodeDialog
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mvi.ktx.createViewModel
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import java.util.HashMap
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.newdriver.dialog.RemindPaxClickGetOnDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverFatigueDrivingUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.showNoContactServiceDialog
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.hitchplatform.widget.guideview.Component
import kotlinx.coroutines.launch
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.marginStart
import com.cytavel.business.hitch.common.phone.PhoneStatusErrorDialogManager
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAutoPostConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverFatigueDrivingUiAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverCarpoolCardUIEvent
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import com.blankj.utilcode.util.ActivityUtils
import kotlin.Lazy
import kotlin.Pair
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverContactPaxTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverNavigationTipsDialog
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.imbundle.ImManager
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFeeReasonDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchComplainedDialog
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderSuccessDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPkCardBannerUIAction
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverCancelOrderView
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.utils.formatScaled
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationUIAction
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import android.content.Intent
import android.provider.Settings
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchHaggleDialogUtil
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchWarnPassengerDialog
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishView2
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishStatusView
import com.cytavel.platform.scan.v2.booltooth.isBluetoothEnabled
import com.cytavel.publicbundle.logger.Logger
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverRemindHighFeeDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverFatigueDrivingUIEvent.HideFatigueDrivingAlert
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchOrderDetailDriverCTIUIEvent.*
import com.cytavel.hitch.business.order.navigation.dialog.HitchChooseStartEndDialog
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import android.os.Bundle
import com.cytavel.hitch.business.im.call.HitchImMissCallHelper
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.entity.ArriveDestSuccessEvent
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderDetailView
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.ext.bindEventBus
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverCarpoolCardUiAction
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.getAppHost
import com.cytavel.hitch.utils.getAppScheme
import com.cytavel.hitchplatform.utils.showCallServiceDialog
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchCancelFeeDescriptionDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAudioRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialogUtil
import com.cytavel.hitch.business.order.details.newdriver.entity.ArriveStartPlaceSuccessEvent
import com.cytavel.hitch.event.CarpoolOrderCancelEvent
import com.cytavel.hitch.event.DriverFastRemindPassenger
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.vehicle.ui.magicbanner.model.DslData

/**
 * Serves as the presenter's view and as the detail, cancel, permission and IM callback, so the
 * views, the presenter and IM all call back into this one fragment.
 */
@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback,
    HitchImMessageListener {
    /**
     * When true, showWechatNotice skips the follow view setup and calls showCarPoolNotice, which
     * hides the view.
     */
    var hasWeChatFollow: Boolean = false

    /**
     * The one dynamic dialog this page keeps. showDynamicDialog ignores new states while it is
     * showing, and refreshOrderDetail dismisses and clears it unless the journey is in the
     * select-time step.
     */
    var dynamicDialog: HLPHDynamicDialog? = null

    /**
     * Set while the prepay priority dialog is up, so showPrePayReminder cannot stack a second one
     * on top. The dialog's dismiss listener clears it.
     */
    var isReminderShowing: Boolean = false

    /**
     * checkCommunicateGuide stays silent while this dialog is showing, so the guide never covers
     * the prepay reminder.
     */
    var payDialog: HitchDriverPayDialog? = null

    /**
     * Limits the audio record suggestion in openOrderChat to one showing per fragment instance.
     */
    var audioRecordDialogShown: Boolean = false

    /**
     * Passenger journey status recorded at the end of the previous refreshOrderDetail, 0 before
     * the first one. Checks compare the new status against it to detect transitions such as 30 to
     * 40 or into 60, so it is overwritten only after those checks have run.
     */
    var lastOrderStatus: Int = 0

    /**
     * Built by ensureLocationEnable on first need and then reused, so repeated failed location
     * checks show the same dialog instead of creating new ones.
     */
    var locationTipDialog: HitchLocationTipDialog? = null

    /**
     * checkMissCallList returns at once while this is 0.
     */
    var retryCount: Int = 0

    /** Whether the last missed-call query found any, and how many. */
    private var hasMissCall = false
    private var missCallCount = 0

    /**
     * While true, showMissCallCount returns without querying the helper.
     */
    private var hasPendingDialog = false

    private var needRefresh: Boolean = true

    /**
     * Built on first access from the activity, the vm view model and this fragment as the view.
     * The apply block hands the new presenter to vm, so the two are wired together before either
     * is used. The factory of viewModel also reads presenter, so creating viewModel builds the
     * presenter first.
     */
    val presenter: HitchDriverOrderDetailAfterPresenterImpl by lazy {
        HitchDriverOrderDetailAfterPresenterImpl(mActivity, vm, this).apply {
            this@HitchDriverOrderDetailAfterFragment.vm.setPresenter(this)
        }
    }

    /** The hosting detail page; null while it is finishing or when it is another page. */
    private val orderDriverDetail: IHitchOrderDriverAfterDetail?
        get() = activity?.takeUnless { it.isFinishing } as? IHitchOrderDriverAfterDetail

    /**
     * Scoped to this fragment through ViewModelProvider. It receives the presenter inside
     * presenter's initializer.
     */
    private val vm: HitchOrderDetailDriverViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailDriverViewModel::class.java)
    }

    private val pkCardBannerVM by lazy {
        viewModel<HitchDriverPkCardBannerVM>()
    }

    private val driverModifyJourneyOperationVM by lazy {
        viewModel<DriverModifyJourneyOperationVM>()
    }

    private val driverModifyJourneyOperationPage by lazy {
        DriverModifyJourneyOperationPage(this)
    }

    private val carpoolVMLazy: Lazy<HitchDriverCarpoolCardViewModel> = lazy {
        viewModel<HitchDriverCarpoolCardViewModel>()
    }

    private val fatigueDrivingVM by lazy {
        viewModel<HitchDriverFatigueDrivingViewModel>()
    }

    /**
     * Read from the AB test once per fragment. It is one of the four conditions in
     * onCarpoolCardUIStateChanged.
     */
    private val driverRetainGrey: Boolean by lazy { driverRetainGrey() }

    /**
     * Intent flag of the launching activity, read once. A missing activity, intent or extra all
     * count as false.
     */
    private val carpoolClosed: Boolean by lazy {
        activity?.intent?.getBooleanExtra(
            "key_carpool_close_show",
            false
        ) ?: false
    }

    /**
     * The lifecycle observer added in onCreate and removed in onDestroy. getPkCardBanner returns
     * this same instance, which keeps add and remove symmetric.
     */
    @get:JvmName("pkCardBannerLazy")
    private val pkCardBanner by lazy { PkCardBanner(this, 2) }

    /**
     * Added to the lifecycle and removed from it together with the pk card banner and the modify
     * journey page.
     */
    private val finish2 by lazy { DriverDetailFinish(this) }

    /**
     * Built on first use from the attached activity, with this fragment as both callbacks.
     * stepCallback reports each call step. call, callPassenger and onlineService go through it and
     * do nothing when it is null.
     */
    private val hitchDriverAfterOrderCall by lazy {
        activity?.let {
            HitchDriverOrderCall(
                it,
                this@HitchDriverOrderDetailAfterFragment,
                this@HitchDriverOrderDetailAfterFragment
            ).apply {
                stepCallback = hitchDriverAfterOrderCallStep()
            }
        }
    }

    /**
     * Created on first use. showMissCallCount and checkMissCallList query it with the current
     * passenger journey guid.
     */
    @get:JvmName("missCallHelperLazy")
    private val missCallHelper by lazy { MissCallHelperProvider() }

    /**
     * Kept so removeDriverPaxObserver can detach the observer that observeDriverPaxJourney
     * attached.
     */
    var driverPaxJourneyObserver: Observer<DriverPaxJourney?>? = null

    /**
     * Set only when the driver finishes typing a code, so showCodeError and dismissInputCodeDialog
     * act on the dialog that submitted it.
     */
    var inputCodeDialog: HitchInputCodeDialog? = null

    private var isDataLoaded: Boolean = false

    /**
     * True until the first onFragmentHide, which tracks the page-out once and then clears it.
     */
    private var isGuideShown: Boolean = true

    /**
     * Non-null exactly while a highway fee guide exists. showHighwayFeeGuide2 sets it, the guide's
     * dismiss listener clears it, and highwayGuideIsShowing reads it.
     */
    var highwayFeeGuide: Guide? = null

    private fun driverRetainGrey(): Boolean = HitchABTestManager.isGrey(EXP_DRIVER_CARPOOL_RETAIN)

    /** Reports which path a call to the passenger took (HitchDriverOrderCall's step codes 0-4). */
    private fun hitchDriverAfterOrderCallStep(): (Int, DriverPaxJourney) -> Unit = { step, pax ->
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_ORDER_DETAIL_PHONE_CALL,
            "pass_journey_guid" to pax.passengerJourneyGuid,
            "call_step" to step.toString()
        )
    }

    /** The bubble is on screen: the tip counts as shown (status 1). */
    private fun realShowTipsCallback(ubtParams: HashMap<String, String>): () -> Unit = {
        OldDriverPopupManager.updateTipsStatus(1)
    }

    /** The bubble went away on its own: forget it and count the tip as closed (status 2). */
    private fun realShowTipsDismiss(): () -> Unit = {
        OldDriverPopupManager.popupWindow = null
        OldDriverPopupManager.updateTipsStatus(2)
    }

    /**
     * Anchors the phone error bubble to the menu node with this nodeId; if the menu list or the
     * node is missing, nothing happens. OldDriverPopupManager holds a single popup for all
     * callers. The first call shows it 10 dp below the anchor and tracks its exposure. Later calls
     * only move a bubble that is still showing, to 6 dp below the node, and track nothing.
     */
    private fun realShowTips(
        nodeId: String,
        ubtParams: HashMap<String, String>, changePhoneTips: String
    ) {
        getOrderDetailView()?.findViewById<MagicBoxLayout>(R.id.menuActionList)?.findViewByNodeId(nodeId)?.let {
            if (OldDriverPopupManager.popupWindow == null) {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_ORDER_PHONE_ERROR_BUBBLE, ubtParams)
                OldDriverPopupManager.popupWindow = HitchTipsPopupWindowHelper.showPopup(
                    HitchTipsPopupWindowHelper.PopupConfig(
                        activity = mActivity,
                        anchor = it,
                        text = changePhoneTips,
                        yOff = dp2px(10),
                        showCallback = realShowTipsCallback(ubtParams),
                        dismissCallback = realShowTipsDismiss(),
                    )
                )
            } else {
                OldDriverPopupManager.popupWindow?.let { popupWindow ->
                    // Only move the bubble that is already on screen
                    if (popupWindow.isShowing)
                        HitchTipsPopupWindowHelper.updatePopup(
                            popupWindow,
                            it,
                            yOff = dp2px(6),
                        )
                }
            }
        }
    }

    /**
     * Called for each carpool card state. The state always reaches the detail view at the end,
     * whether or not the retain flag was added.
     */
    private fun onCarpoolCardUIStateChanged(state: HitchDriverCarPoolCardUIState) {
        // Asks the host detail activity whether dialog 6 is enabled. Any other host counts as
        // disabled.
        val retainEnabled = (activity as? HitchOrderDetailDriverActivity)?.isDialogEnabled(6) ?: false
        // The retain flag is set only when all four conditions hold. Otherwise the card DSL is
        // passed on unchanged. canShowDialog is asked last, as a true answer records the dialog
        // as shown. Before the detail loads, the journey guid falls back to an empty string.
        if (retainEnabled && driverRetainGrey && !carpoolClosed &&
            (activity as? HitchOrderDetailDriverActivity)?.canShowDialog(
                6,
                presenter.driverOrderDetail?.driverJourneyGuid ?: ""
            ) == true
        ) {
            // Let the carpool card show the retain dialog
            (state.dslData as? MutableMap<String, Any>)?.put("showRetainDialog", true)
        }
        getOrderDetailView()?.updateCarpoolDslData(state)
    }

    private fun onReminderDialogDismiss(dialogInterface: DialogInterface?){
        isReminderShowing = false
    }

    private fun onHelperViewClick(view: View){
        HMUIDialogHelper.hideDialogForLoading(view)
    }

    /**
     * Page-out tracking for the auto post-pay confirm dialog, keyed by the passenger journey guid.
     * The dialog interface is not used.
     */
    private fun trackReminderDialogOut(driverPaxJourney: DriverPaxJourney,dialogInterface: DialogInterface?){
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.DRIV_POST_PAY_REPLY_REMIND_FLOAT_OUT,
            "pax_journey_guid" to driverPaxJourney.passengerJourneyGuid
        )
    }

    /**
     * Tracks the prepay priority page-out, then schedules checkCommunicateGuide 100 ms later. By
     * then payDialog is no longer showing, so the guide check is not blocked by it.
     */
    private fun onPrepayPriorityDismiss(driverPaxJourney: DriverPaxJourney,dialogInterface: DialogInterface?){

        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_OUT,
            "pax_journey_guid" to driverPaxJourney.passengerJourneyGuid
        )
        showPaxJourneyDelayed(driverPaxJourney, 100)
    }

    private fun onCancelBlameClick(view: View){
        presenter.cancelBlamePassenger()
    }

    /**
     * Tapping the follow view hands the notice to the presenter after a one second delay.
     */
    private fun onFollowStatusClick(wxNoticeItem: WechatNoticeItem,view: View){
        view.runDelayed(1000L) {
            presenter.onWechatNoticeClick(wxNoticeItem)
        }
    }

    /**
     * Posted to the view's queue, so the presenter updates the follow layout visibility after the
     * current click has been handled.
     */
    fun onFollowStatusDelayClick(view: View){
        view.post {
            presenter.updateWechatNoticeLayoutVisible()
        }
    }

    /**
     * Key listener of the dynamic dialog. Back is consumed on both down and up, so the dialog does
     * not close on its own. On up the dialog is dismissed and the whole activity finishes. Other
     * keys return false and fall through.
     */
    private fun onBackKeyDismiss(dialogInterface: DialogInterface?,keyCode: Int, event: KeyEvent): Boolean{
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == android.view.KeyEvent.ACTION_UP) {
                dynamicDialog?.dismiss()
                activity?.finish()
            }
            return true
        }
        return false
    }

    /**
     * Requests the communicate guide unless it was already shown for this journey or within the last day.
     */
    fun checkCommunicateGuide(driverPaxJourney: DriverPaxJourney){
        if (isActivityFinish()) {
            return
        }
        if (payDialog?.isShowing == true) {
            return
        }
        if (getOrderDetailView()?.navigationGuideShow == true) {
            return
        }
        // Per passenger journey flag, written by showGuide when the guide is shown.
        val paxHasShowed = HitchSPConfig.getSpHandle(mActivity)
            .getBoolean("key_driver_call_phone_tips_order_${driverPaxJourney.passengerJourneyGuid}",false)

        // True when the guide was shown less than ONE_DAY_TIMESTAMP ms ago. With no stored time
        // the default 0 makes the difference huge, so the check is false.
        val timeHasSHowed = System.currentTimeMillis() - HitchSPConfig.getSpHandle(mActivity)
            .getLong(
                "key_driver_call_phone_tips_times",
                0
            ) < ONE_DAY_TIMESTAMP

        if (paxHasShowed||timeHasSHowed) {
            return
        }

        // && binds tighter than ||, so status 20 alone is enough, or status 30 together with
        // prepay priority 1. Example: status 30 with prepay status 0 sends no request.
        if (driverPaxJourney.orderStatus == 20 ||
            driverPaxJourney.prePayPriorityStatus == 1 &&
            driverPaxJourney.orderStatus == 30
        ) {
            presenter.getCommunicateGuide()
        }
    }

    /** Forgets the highway fee guide once it is dismissed. */
    private fun highwayFeeGuideVisibility() = object : GuideBuilder.OnVisibilityChangedListener {
        override fun onShown() {}

        override fun onDismiss() {
            highwayFeeGuide = null
        }
    }

    /** The guide's bubble below the highway fee banner; a tap on it closes the guide. */
    private fun highwayFeeGuideComponent(
        title: String,
        subtitle: String,
        fragment: HitchDriverOrderDetailAfterFragment,
        res: android.content.res.Resources
    ) = object : Component {
        // Inflated without a parent. Tapping anywhere on the bubble dismisses the guide held in
        // the fragment's highwayFeeGuide.
        override fun getView(inflater: android.view.LayoutInflater?): View? =
            inflater?.inflate(R.layout.hitch_layout_highway_fee_guide, null)?.apply {
                findViewById<android.widget.TextView>(R.id.tvGuideTitle)?.text = title
                findViewById<android.widget.TextView>(R.id.tvGuideSubtitle)?.text = subtitle
                setOnClickListener { fragment.highwayFeeGuide?.dismiss() }
            }

        override fun getAnchor() = Component.ANCHOR_BOTTOM

        override fun getFitPosition() = Component.FIT_CENTER

        override fun getXOffset() = 0

        // The bubble sits padding_5 below the highlighted target.
        override fun getYOffset() = res.getDimensionPixelSize(R.dimen.padding_5)
    }

    /**
     * Highlights target under a dimmed layer, with the title bubble below it. The vertical
     * highlight padding is padding_5 minus the target's own top or bottom padding. The horizontal
     * padding is minus padding_12 on each side. The guide dismisses itself on touch.
     */
    fun showHighwayFeeGuide2(target: View,title: String,subtitle:String){

        // Without an attached activity no guide is built.
        val activity = activity ?: return
        val res = activity.resources
        val highwayFeeGuide = GuideBuilder().apply {
            setTargetView(target)
            setAlpha(204)
            setHighTargetGraphStyle(0)
            setHighTargetPaddingTop(res.getDimensionPixelSize(R.dimen.padding_5) - target.paddingTop)
            setHighTargetPaddingBottom(res.getDimensionPixelSize(R.dimen.padding_5) - target.paddingBottom)
            setHighTargetPaddingLeft(-res.getDimensionPixelSize(R.dimen.padding_12))
            setHighTargetPaddingRight(-res.getDimensionPixelSize(R.dimen.padding_12))
            setHighTargetCorner(res.getDimensionPixelSize(R.dimen.hitch_12dp))
            setAutoDismiss(true)
            setOnVisibilityChangedListener(highwayFeeGuideVisibility())
            addComponent(highwayFeeGuideComponent(title, subtitle, this@HitchDriverOrderDetailAfterFragment, res))
        }.createGuide()
        // Stored before show, so the dismiss listener and highwayGuideIsShowing see this guide.
        this.highwayFeeGuide = highwayFeeGuide
        highwayFeeGuide?.show(activity)
    }

    fun onInputCodeDialogDismiss(dialogInterface: DialogInterface?){
        trackPaxJourneyClick(HitchClickUbtLogValues.CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_DISMISSED)
    }

    fun onRecordGuideDismiss(dialogInterface: DialogInterface?){
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_RECORD_GUIDE_FLOAT_OUT,presenter.newUbtBaseParams)
    }

    /**
     * Layout listener of the back view. It recomputes the follow view margins only when the bounds
     * really moved, not on every layout pass.
     */
    fun onLayoutChanged(view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
    ){
        if (left != oldLeft || top != oldTop
            || right != oldRight || bottom != oldBottom) {
            setWeChatFollowLayoutMargin()
        }
    }

    /**
     * A null dsl URL becomes an empty string and null dsl data an empty map. The fatigue status
     * key is passed through unchanged.
     */
    fun showFatigueAlert(uiState: HitchDriverFatigueDrivingUIState){
        getOrderDetailView()?.showFatigueDrivingAlert(uiState.dslUrl ?: "",
            uiState.dslData?: emptyMap(),
            uiState.fatigueStatusKey)
    }

    /**
     * Tracks the tap, then, for a journey that needs an unpaid reminder, shows the navigation tips
     * dialog on the first MAX_COUNT_OF_USE_NAVI taps instead of navigating. The counter is stored
     * per passenger journey under a user-suffixed key: counts 0, 1 and 2 show the dialog and
     * become 1, 2 and 3; at 3 navigation starts. Navigation also needs location services and
     * location permission; either one missing shows the same toast.
     */
    fun startNavigation(){

        val clickParams = presenter.newUbtBaseParams
        clickParams["pageVersion"] = "1"
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION,
            clickParams
        )

        val hasClickedNaviCount = HitchSPConfig.getSpHandle(mActivity).getInt(
            HitchSPConfig.withUserSuffix("${presenter.driverPaxJourney?.passengerJourneyGuid}"))

        if (presenter.driverPaxJourney?.needUnpaidReminder == true&&hasClickedNaviCount<MAX_COUNT_OF_USE_NAVI) {
            //先弹这个
            HitchSPConfig.getSpHandle(mActivity).putInt(HitchSPConfig.withUserSuffix("${presenter.driverPaxJourney?.passengerJourneyGuid}"),hasClickedNaviCount+1)
            showNavigationTipsDialog()
            val ubtBaseParams = presenter.newUbtBaseParams
            ubtBaseParams["type"] = "1"
            HitchUbt.trackPageHash(
                HitchPageUbtLogValues.PAGE_DRIV_NAVIGATION_REMIND,
                ubtBaseParams
            )
            return
        }
        if (checkLocationEnabled()) {
            // mActivity is asserted non-null here.
            if (VehiclePermissionDelegate.hasLocationPermission(mActivity!!)) {
                // The navigation itself is a suspend action run in coroutine.
                coroutine.launch {
                    MapNavigationAction(this@HitchDriverOrderDetailAfterFragment).run()
                }
            } else {
                toast("当前定位未开启，请开启后再导航")
            }
        } else {
            toast("当前定位未开启，请开启后再导航")
        }
    }

    /**
     * Keeps the guide only when the status equals oldOrderStatus and the journey still asks for
     * the guide. A status change or a null journey dismisses it. Example: old 30 and new 30 with
     * the flag keeps it; old 30 and new 40 dismisses it.
     */
    private fun dismissHighwayFeeGuide(oldOrderStatus:Int?, driverPaxJourney: DriverPaxJourney?){
        if (oldOrderStatus == driverPaxJourney?.orderStatus
            &&driverPaxJourney?.highwayFeeInfo?.shouldShowHighwayFeeGuide == true) {
            return
        }
        highwayFeeGuide?.dismiss()
    }

    /**
     * The dialog's click asks the presenter to remind the passenger to get on, and then closes the
     * dialog.
     */
    override fun showDriverOrderAlert() {
        val reminderDialog = RemindPaxClickGetOnDialog()

        reminderDialog.clickListener = {
            presenter.remindPaxClickGetOn()
            reminderDialog.dismiss()
        }

        reminderDialog.show(childFragmentManager)
    }

    /**
     * Observed in refreshCarpoolDslData. Its isInitialized state tells whether the observers are
     * already registered.
     */
    private val carpoolCardViewModelLazy: Lazy<HitchDriverCarpoolCardViewModel> = createViewModel { HitchDriverCarpoolCardViewModel() }
    /**
     * Receives OnOrderDetailRefreshed from refreshOrderDetailView on every detail view refresh.
     */
    private val fatigueViewModel by createViewModel { HitchDriverFatigueDrivingViewModel() }

    /**
     * Builds tracking params, with empty strings for a missing order or journey and the error
     * reason taken from finishState. It then posts realShowTips to the menu list, so the node
     * lookup runs on the next turn of that view's queue. Without the menu list view, no bubble
     * appears.
     */
    fun reportCallPhoneError(nodeId: String, changePhoneTips: String, finishState: Int) {
        val map = hashMapOf(
            "driv_journey_guid" to (presenter.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_guid" to (presenter.driverPaxJourney?.passengerJourneyGuid ?: ""),
            "pass_journey_status" to (presenter.driverPaxJourney?.let { it.orderStatus.toString() } ?: ""),
            "error_reason" to PhoneStatusErrorDialogManager.getErrorReason(finishState)
        )
        getOrderDetailView()?.findViewById<MagicBoxLayout>(R.id.menuActionList)?.post {
            realShowTips(nodeId, map, changePhoneTips)
        }
    }

    /**
     * Delegates to the host activity with the caller's callback. Without a host there is no
     * refresh and no callback.
     */
    override fun refreshOrder(success: ((DriverOrderDetail?) -> Unit)?) {
        getDetailActivity()?.exRefreshOrder(success)
    }

    /**
     * The pool guide gets the presenter's beforeSource. The selected-passenger hint is hidden when
     * the guide is hidden or when more than one pool passenger exists.
     */
    override fun showPoolGuide(show: Boolean, guideData: CarPoolGuide?) {
        getOrderDetailView()?.showPoolGuide(show, guideData, presenter.beforeSource)
        if (!show || presenter.poolPaxArray.size > 1) {
            getOrderDetailView()?.hideSelectedPax()
        }
    }

    /**
     * Only detaches the observer; driverPaxJourneyObserver keeps its value.
     */
    fun removeDriverPaxObserver() {
        driverPaxJourneyObserver?.let {
            viewModel.driverPaxJourney.removeObserver(it)
        }
    }

    /**
     * Carpool journeys switch the detail view to the new top area and refresh its DSL data. The
     * fatigue view model is told about every refresh, carpool or not.
     */
    fun refreshOrderDetailView() {
        val showNewTopView = presenter.driverOrderDetail?.hitJourneyCarPool == true
        getOrderDetailView()?.showNewTopView(showNewTopView)
        if (showNewTopView) { // 新顶部样式
            refreshCarpoolDslData()
        }

        fatigueViewModel.submitAction(
            HitchDriverFatigueDrivingUiAction.OnOrderDetailRefreshed(presenter.driverOrderDetail, presenter.driverPaxJourney, 0)
        )
    }

    /**
     * The first call reads carpoolCardViewModelLazy.value inside observeEvent, which initializes
     * it. isInitialized therefore keeps the event and state observers from being registered twice.
     * Every call then asks for fresh DSL data.
     */
    fun refreshCarpoolDslData() {
        if (!carpoolCardViewModelLazy.isInitialized()) {
            observeEvent(carpoolCardViewModelLazy.value) { event ->
                when (event) {
                    is HitchDriverCarpoolCardUIEvent.Toast -> {
                        toast(event.message)
                    }

                    is HitchDriverCarpoolCardUIEvent.Navigate -> {
                        // A Navigate with needCheck opens the URL only while the activity is
                        // alive; without needCheck the URL opens directly. No activity means
                        // nothing opens.
                        activity?.let { act ->
                            if (event.needCheck) {
                                if (ActivityUtils.isActivityAlive(act)) {
                                    HitchWebStarter.startUrl(act, event.url)
                                }
                            } else {
                                HitchWebStarter.startUrl(act, event.url)
                            }
                        }
                    }
                }
            }
            observeState(carpoolCardViewModelLazy.value) { state ->
                onCarpoolCardUIStateChanged(state)
            }
        }
        refreshCarpoolDsl()
    }

    /**
     * Hidden as INVISIBLE rather than GONE, so the follow view is still measured and doOnLayout
     * gets its real height. After the margins change it turns visible on the next layout, so it
     * does not flash at the old position.
     */
    fun setWeChatFollowLayoutMargin() {
        getWeChatFollowView()?.visibility = View.INVISIBLE
        getWeChatFollowView()?.let { followView ->
            // Align the follow view vertically with the driver image and place it right after it
            followView.doOnLayout { view ->
                val followViewHeight = view.height
                val imageViewHeight = driverImageView?.height ?: 0
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val marginTop =
                    (driverImageView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                // Centers the view vertically on the image: the image's top margin plus half the
                // height difference. Example: image top margin 10, image 48 px and follow view 24
                // px give 10 + (48 - 24) / 2 = 22. A missing image counts as height 0 and margin
                // 0.
                params.topMargin = marginTop + (imageViewHeight - followViewHeight) / 2
                val marginStart = driverImageView?.marginStart ?: 0
                // Places it right after the image with a 4 dp gap: the image's start margin, plus
                // the image width, plus 4 dp.
                params.marginStart = marginStart + (driverImageView?.width ?: 0) + 4.dp2px()
                view.layoutParams = params
                view.doOnLayout {
                    view.visibility = View.VISIBLE
                }
            }
        }
    }

    /** A new status of the passenger journey refreshes the journeys whose location is reported. */
    private fun refreshJourneyState(driverPaxJourney: DriverPaxJourney) {
        if (driverPaxJourney.orderStatus != lastOrderStatus) {
            HitchLocationReportManager.getRecordJourney()
        }
    }

    /**
     * Shows the selected-passenger hint once per match journey id, remembered in the data SP. An
     * empty id never shows it.
     */
    fun showSelectedPaxOnce() {
        val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
        if (journeyId.isNotEmpty()) {
            val showed = HitchSp.getDataSp().isDriverSelectedPaxShowed(journeyId)
            if (!showed) {
                getOrderDetailView()?.showSelectedPax(matchDriverInfo)
                HitchSp.getDataSp().setDriverSelectedPaxShowed(journeyId, true)
            }
        }
    }

    /**
     * Records the per-journey flag and the time that checkCommunicateGuide reads, so the guide
     * appears at most once per passenger journey and once per day. An empty guide records nothing
     * and shows nothing.
     */
    override fun showGuide(guide: String) {
        if (guide.isNotEmpty()) {
            HitchSPConfig.getSpHandle(mActivity).putBoolean("key_driver_call_phone_tips_order_${presenter.driverPaxJourney?.passengerJourneyGuid}", true)
            HitchSPConfig.getSpHandle(mActivity).putLong("key_driver_call_phone_tips_times", System.currentTimeMillis())
            getOrderDetailView()?.showCallPhoneTips(guide)
        }
    }

    /**
     * topIcon is passed as the dialog content. Taps outside do not cancel the dialog.
     */
    fun showAlertDialog(title: String, topIcon: String) {
        val dialog: HitchBaseDialog = HitchAlertDialog.createSingleButton(outsideCancel = false)
            .setTitle(title)
            .setContent(topIcon)
        dialog.show(childFragmentManager)
    }

    /**
     * Needs an AppCompatActivity context and a passenger journey, otherwise it does nothing. A
     * finished change refreshes the order. When the manager reports no QR code, the presenter
     * shows the highway fee QR dialog.
     */
    fun showCancelHighwayFeeDialog() {
        val appCompatActivity = context as? AppCompatActivity ?: return
        val driverJourney = presenter.driverPaxJourney ?: return
        val driverJourneyGuid = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
        val passengerJourneyGuid = driverJourney.passengerJourneyGuid
        val status = driverJourney.orderStatus
        HitchDriverHighwayFeeDialogManager.showCancelHighwayFeeDialog(
            appCompatActivity,
            driverJourneyGuid,
            passengerJourneyGuid,
            status,
            {
                exRefreshOrder()
            }
        ) { hasQR ->
            if (!hasQR) {
                presenter.showHighwayFeeQRDialog(presenter.driverOrderDetail)
            }
        }
    }

    /**
     * Shown at most once per passenger journey: the flag is checked first and written just before
     * the dialog shows. It requires auto confirm and status 30. A missing popupInfo returns before
     * the flag is written, so a later refresh can still show the dialog.
     */
    fun showAutoPostConfirmDialog(driverPaxJourney: DriverPaxJourney) {
        val alreadyShowed = HitchSPConfig.getSpHandle(this.mActivity).getBoolean("${HitchSPConfig.driverAutoConfirmDialogOrderKey()}_${driverPaxJourney.passengerJourneyGuid}", false)
        if (alreadyShowed) return
        if (driverPaxJourney.postPayAutoConfirm && driverPaxJourney.orderStatus == 30) {
            val popupInfo = driverPaxJourney.popupInfo ?: return
            HitchSPConfig.getSpHandle(this.mActivity).putBoolean("${HitchSPConfig.driverAutoConfirmDialogOrderKey()}_${driverPaxJourney.passengerJourneyGuid}", true)
            val dialog = HitchDriverAutoPostConfirmDialog.newInstance(
                popupInfo,
                driverPaxJourney.passengerJourneyGuid
            )
            // The dialog's call button goes through the same callPassenger path as the detail
            // view, tracking included.
            dialog.setCallPhoneCallBack(object : HitchDriverAutoPostConfirmDialog.CallPhoneCallBack {
                override fun onCallPhone() {
                    this@HitchDriverOrderDetailAfterFragment.callPassenger()
                }

            })
            dialog.setOnDismissListener {
                trackReminderDialogOut(driverPaxJourney, it)
            }
            dialog.show(childFragmentManager)
            HitchUbt.onEvent(this.mActivity, HitchPageUbtLogValues.PAGE_DRIVER_AUTO_CONFIRM_DIALOG,
                Pair("additionType", "订单信息"), Pair("additionValue", HashMap<String, String?>().apply {
                    put("order_id", driverPaxJourney.passengerJourneyGuid)
                }.toJson())
            )
            HitchUbt.trackPage(HitchPageUbtLogValues.DRIV_POST_PAY_REPLY_REMIND_FLOAT)
        }
    }

    /**
     * When the follow view exists but is hidden, this sets up margin alignment and wires two
     * clicks: the view's click goes to onFollowStatusClick, the close icon's to
     * onFollowStatusDelayClick. It then tracks exposure. An already visible or missing view is
     * left alone.
     */
    override fun showWechatNotice(wxNoticeItem: WechatNoticeItem) {
        if (!hasWeChatFollow) {
            if (getWeChatFollowView()?.isVisible == false) {
                setupLayoutListener()
                getWeChatFollowView()?.setOnClickListener { v ->
                    onFollowStatusClick(wxNoticeItem, v)
                }
                weChatFollowView?.setOnClickListener { v ->
                    onFollowStatusDelayClick(v)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIVER_DETAIL_TOP_WX_FOLLOW,
                    Pair("scene_id", "14"), Pair("userRole", "2"),
                    Pair("user_new_id", DBAccessor.getInstance().getUserInfo().userNewId)
                )
            }
        } else {
            showCarPoolNotice()
        }
    }

    /**
     *@describe 修改高速费弹窗
     */
    fun showChangeHighwayFeeDialog() {

        (context as? AppCompatActivity)?.let { activity ->
            paxJourney?.apply {
                // Missing highway fee amounts default to 0. On completion the order refreshes;
                // when the manager reports false, the QR dialog shows for the order detail.
                HitchDriverHighwayFeeDialogManager.showHighwayFeeDialog(
                    activity,
                    orderDetail?.driverJourneyGuid ?: "",
                    passengerJourneyGuid, orderStatus,
                    HighwayFeeChargeModel(
                        highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                        highwayFeeInfo?.maxHighwayFee ?: 0,
                        highwayFeeInfo?.minHighwayFee ?: 0,
                        highwayFeeInfo?.needPayHighwayFee ?: 0,
                        highwayFeeInfo?.highwayFeeModifyPriceDialogData
                    ),
                    {
                        refreshOrder(null)
                    }) {
                    if(!it) {
                        presenter.showHighwayFeeQRDialog(orderDetail)
                    }

                }
            }
        }
    }

    /**
     *@describe 显示联系乘客的弹窗
     */
    fun showContactPassengerDialog() {
        val dialog = HitchDriverContactPaxTipsDialog.newInstance()
        // The left button calls the passenger and the right button opens IM, each tracking its own
        // click.
        dialog.setListener(object : HitchDriverContactPaxTipsDialog.OnItemClickListener {
            override fun onLeftClick() {
                callPassenger()
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CALL_PHONE)
            }

            override fun onRightClick() {
                driverIM()
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_IM)
            }
        })
        dialog.show(childFragmentManager)
    }

    /**
     *@describe 展示司机邀请
     */
    fun showDriverInvite() {
        // Creates an insert ad view, attaches DriverInviteAdListener and starts loading.
        // refreshOrderDetail calls this when a status 60 journey is refreshed.
        val mAdView: HBInsertAdView = HBInsertAdView(mActivity)
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID") //设置广告位ID
        mAdView.setOnAdInsertEventListener(DriverInviteAdListener()) //设置监听回调
        mAdView.loadAd()
    }


    /**
     *@describe 隐藏微信公众号关注视图
     */
    override fun showCarPoolNotice() {
        getWeChatFollowView()?.visibility = View.GONE
    }

    /**
     * Swipes the control back to its start. onPause calls it as well.
     */
    override fun updatePeerStatus() {
        getOrderDetailView()?.swipeToStart()
    }

    /**
     *@describe 显示导航提示弹窗
     */
    fun showNavigationTipsDialog() {
        // Left button: tracks the click and asks the presenter for the reminder. Right button:
        // tracks a page event and a click event with the same fields, then offers the contact
        // passenger dialog.
        val dialog = HitchDriverNavigationTipsDialog.createInstance()
        dialog.setOnItemClickListener(object : HitchDriverNavigationTipsDialog.OnItemClickListener {
            override fun onLeftClick() {
                val map = HashMap<String, Any?>()
                map["driver_id"] = ImManager.getCurrentUserId()
                map["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                map["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                map["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_NAVI,
                    "flagType" to "\u672a\u786e\u8ba4\u884c\u7a0b\u7ee7\u7eed\u5bfc\u822a",
                    "flagValue" to map.toJson())
                presenter.getReminder()
            }

            override fun onRightClick() {
                val pageMap = HashMap<String, Any?>()
                pageMap["driver_id"] = ImManager.getCurrentUserId()
                pageMap["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                pageMap["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                pageMap["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchPageUbtLogValues.PAGE_DIALOG_DRIVER_CONTACT_TIPS,
                    "flagType" to "\u672a\u652f\u4ed8\u5bfc\u822a\u5f39\u7a97\u8054\u7cfb\u4e58\u5ba2",
                    "flagValue" to pageMap.toJson())
                val clickMap = HashMap<String, Any?>()
                clickMap["driver_id"] = ImManager.getCurrentUserId()
                clickMap["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                clickMap["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                clickMap["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CONTACT,
                    "flagType" to "\u672a\u786e\u8ba4\u884c\u7a0b\u8054\u7cfb\u4e58\u5ba2",
                    "flagValue" to clickMap.toJson())
                showContactPassengerDialog()
            }
        })
        dialog.show(childFragmentManager)
    }

    /**
     * @description 拼车弹窗提示
     * @param tips 提示词
     */
    override fun showTips2(tips: String) {
        getOrderDetailView()?.showPoolTips(tips)
        if (tips.isNotEmpty()) {
            getOrderDetailView()?.hideSelectedPax()
        }
    }

    /**
     * 展示预支付优先接单司机提醒弹窗
     */
    fun showPrePayReminder(driverPaxJourney: DriverPaxJourney) {
        // Only for prepay priority journeys in status 30. It is skipped when already shown for
        // this passenger journey, when the per-user flag is set, or while a reminder is up.
        if (driverPaxJourney.prePayPriorityStatus != 1 || driverPaxJourney.orderStatus != 30) return
        // 必须是预支付优先接单, 且订单状态为30
        if (HitchSPConfig.getSpHandle(mActivity)
                .getBoolean(HitchSPConfig.driverShowPrePayDialogKey() + "_" + driverPaxJourney.passengerJourneyGuid, false)
            || HitchSPConfig.getSpHandle(mActivity)
                .getBoolean(HitchSPConfig.driverShowPrePayDialogKey() + "_" + DBAccessor.getInstance().getUserAccessor().getUserGuid(), false)
            || isReminderShowing) {
            return
        }
        // The per-journey flag is written before showing, so later refreshes of this journey do
        // not show it again.
        HitchSPConfig.getSpHandle(mActivity).putBoolean(HitchSPConfig.driverShowPrePayDialogKey() + "_" + driverPaxJourney.passengerJourneyGuid, true)
        isReminderShowing = true
        payDialog = HitchDriverPayDialog.newInstance(driverPaxJourney.passengerJourneyGuid)
        // The dialog's callback sets the per-user flag, which suppresses this reminder on every
        // later journey of this user.
        payDialog?.setCallback {
            HitchSPConfig.getSpHandle(this.mActivity)
                .putBoolean(HitchSPConfig.driverShowPrePayDialogKey() + "_" + DBAccessor.getInstance().getUserAccessor().getUserGuid(), true)
        }
        payDialog?.setOnDismissListener { onReminderDialogDismiss(it) }
        payDialog?.show(childFragmentManager)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT)
        // This listener is set after show. It also clears isReminderShowing, then tracks the
        // page-out and schedules the communicate guide.
        payDialog?.setOnDismissListener {
            onReminderDialogDismiss(it)
            onPrepayPriorityDismiss(driverPaxJourney, it)
        }
    }

    /**
     * Returns an empty list when the host is not the after-detail page or is finishing.
     */
    override fun getRoutePathInfos(): List<RoutePathInfo> {
        val driverOrderDetailVo = orderDriverDetail
        return driverOrderDetailVo?.getRoutePathInfos() ?: ArrayList()
    }

    /** 途经点类型：1 当前乘客起点，2 当前乘客终点，3 同行乘客起点，4 同行乘客终点 */
    override fun getSelectedIndexes(): MutableList<Int?> {
        val currentGuid = presenter.driverPaxJourney?.passengerJourneyGuid
        // Example: with current guid A, points [A START, B END, A END] map to [1, 4, 2].
        return getRoutePathInfos().map<RoutePathInfo, Int?> {
            val start = it.pointType == "START"
            if (it.orderGuid == currentGuid) (if (start) 1 else 2) else (if (start) 3 else 4)
        }.toMutableList()
    }

    /** 乘客尚未确认，不发起导航，提示司机先联系乘客 */
    override fun showEmptyRoute() {
        showContactPassengerDialog()
    }

    /**
     * Needs a non-empty reason list and an attached fragmentManager. Remind only closes the
     * dialog. Contact calls the passenger and tracks with status -1 when unknown. Exposure is
     * tracked after show, with status 0 when unknown.
     */
    override fun showDriverFeeTips(
        reasons: List<DriverFeeReason>?,
        mainTitle: String?,
        subTitle: String?
    ) {
        if (reasons != null && reasons.isNotEmpty()) {
            fragmentManager?.let {
                val dialog = HitchDriverFeeReasonDialog.newInstance(
                    ArrayList(reasons),
                    mainTitle,
                    subTitle
                )
                dialog.onRemindClick = {
                    dialog.dismiss()
                }
                dialog.onContactClick = {
                    callPassenger()
                    DetailDriverUbt.Click.FEE_DIALOG_CONTACT_PASSENGER
                        .putBusinessInfo("driv_journey_guid", orderDetail?.driverJourneyGuid)
                        .putBusinessInfo("pass_journey_guid", paxJourney?.passengerJourneyGuid)
                        .putBusinessInfo(
                            "pass_journey_status",
                            paxJourney?.orderStatus ?: -1
                        )
                        ?.let { event -> HiUBT.getInstance().track(event) }
                }
                dialog.show(it)
                DetailDriverUbt.Expose.DRIVER_FEE_TIPS_DIALOG
                    .putBusinessInfo("driv_journey_guid", presenter.driverOrderDetail?.driverJourneyGuid)
                    .putBusinessInfo("pass_journey_guid", presenter.driverPaxJourney?.passengerJourneyGuid)
                    .putBusinessInfo(
                        "pass_journey_status",
                        presenter.driverPaxJourney?.orderStatus ?: 0
                    )
                    ?.let { event -> HiUBT.getInstance().track(event) }
            }
        }
    }

    /**
     * Reached from the failed tail number validation event. It shows the message and clears the
     * typed code in the stored dialog.
     */
    fun showCodeError(errorMsg: String?) {
        inputCodeDialog?.apply {
            showErrorMsg(errorMsg)
            clearCode()
        }
    }

    /**
     * Removes both selection tags for the passenger from the default SP. refreshOrderDetail calls
     * this when the journey reaches a finished state.
     */
    fun clearMapRouteSelectTag(passengerGuid: String?) {
        HitchSPConfig.defaultSpHandle()
            .remove("key_driver_map_route_select_tag_true_$passengerGuid")
        HitchSPConfig.defaultSpHandle()
            .remove("key_driver_map_route_select_tag_false_$passengerGuid")
    }

    /**
     * Needs the activity's fragment manager. Exposure is tracked before show. Closing, succeeding
     * and allowing all reload the order through exRefreshOrder.
     */
    fun complained(complainInfo: ComplainInfo?) {
        activity?.supportFragmentManager?.let {
            beforeShowComplained()
            HitchComplainedDialog.getInstance(complainInfo).apply {
                setCloseComplainCallBack { reloadDetailAfterComplain() }
                setComplainSuccess { reloadDetailAfterComplain() }
                setAllowComplainCallBack { reloadDetailAfterAllowComplain() }
            }.show(it)
        }
    }

    fun dismissInputCodeDialog() {
        inputCodeDialog?.dismiss()
    }

    /**
     * Reached from showFreeOrderDialog's confirm. The right button starts the free-order request
     * in lifecycleScope and closes the dialog when its one result arrives, success or error. The
     * exposure tracking adds the max and chosen amounts to the map that freeOrderUbtParams
     * returns.
     */
    fun showFreeOrderConfirmDialog(
        driverOrderGuid: String?,
        paxOrderGuid: String?,
        amount: Int,
        blessText: String?,
        maxAmount: Int
    ) {
        context?.let { context ->

            val textSize = DeviceUtil.dp2px(context, 18f)

            val richText = RichText.create(
                listOf(
                    RichText.Content("是否确认为乘客减免", "#242629", textSize, style = 1),
                    RichText.Content(amount.formatMoney(), "#FE7619", textSize, style = 1),
                    RichText.Content("元", "#242629", textSize, style = 1),
                )
            )

            HitchDriverFreeOrderConfirmDialog(
                richText,
                "确认后车费不可撤回，确认减免后从您的油费中扣除给乘客"
            ).apply {
                onRightClick = {
                    freeOrderFlow(driverOrderGuid, paxOrderGuid, amount, blessText)
                        .onEach { dismiss() }
                        .launchIn(lifecycleScope)
                }
            }.show(childFragmentManager)
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_FREEFEE_SECONDCONFIRM,
                presenter.freeOrderUbtParams.apply {
                    put("driv_order_amount", maxAmount.toString())
                    put("value_freefee", amount.toString())
                }
            )
        }
    }

    /** Frees the passenger's order by amount from the driver's fare; emits the one result. */
    private fun freeOrderFlow(driverOrderGuid: String?, paxOrderGuid: String?, amount: Int, greeting: String?): Flow<Resource<Any>> = flow {
        // Null guids and greeting are sent as empty strings. A failure keeps the server's code and
        // message in the error resource.
        val res = HitchDriverRepo.freePassengerOrder(driverOrderGuid.orEmpty(), paxOrderGuid.orEmpty(), amount, greeting.orEmpty())
        if (res.isSuccess) emit(Resource.newSuccess(code = res.code)) else emit(Resource.newError(code = res.code, msg = res.msg))
    }

    /**
     * Runs block only when location is usable. With the grey switch off, block runs at once.
     * Otherwise block needs location services and location permission. If either is missing, block
     * does not run; the page tracks the miss and shows the cached location tip dialog unless it is
     * already showing.
     */
    fun ensureLocationEnable(block: () -> Unit) {
        coroutine.launch {
            val driverSwitch = HitchGreyConfigManager.isGreyEnabled(mActivity, "driver.location.auth.check")
            if (!driverSwitch) {
                block()
                return@launch
            }
            val isGpsEnable = checkLocationEnabled()
            val isIntEnable = VehiclePermissionDelegate.hasLocationPermission(mActivity)

            if (isGpsEnable && isIntEnable) {
                block()
            } else {
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_NO_LOCATION_PERMISSION,
                    presenter.newUbtBaseParams
                )

                var dialog = locationTipDialog
                if (dialog == null) {
                    dialog = HitchLocationTipDialog.Builder().apply {
                        setLeftAction { locationTipDialog?.dismiss() }
                        setRightAction(LocationSettingsAction(this@HitchDriverOrderDetailAfterFragment))
                    }.build()
                    locationTipDialog = dialog
                }
                if (!dialog.isShowing) {
                    val ubtBaseParams = presenter.newUbtBaseParams
                    // 3: GPS and permission both off, 2: GPS off, 1: permission missing
                    val type = if (!isGpsEnable && !isIntEnable) {
                        "3"
                    } else if (!isGpsEnable) {
                        "2"
                    } else {
                        "1"
                    }
                    // Maps the base params' passenger status to a tracking status: 10 gives 2, 30
                    // gives 3, 40 or 50 gives 4, anything else empty. Example: GPS off, permission
                    // granted and status 30 give type 2 and status 3.
                    val status = when (ubtBaseParams["pax_journey_status"]) {
                        "10" -> "2"
                        "30" -> "3"
                        "40", "50" -> "4"
                        else -> ""
                    }
                    val paxJourneyGuid = ubtBaseParams["pax_journey_guid"]
                        ?: ""
                    val map = hashMapOf(
                        "status" to status,
                        "pax_journey_guid" to paxJourneyGuid,
                        "type" to type
                    )
                    // The dismiss listener is attached after show, and the page-out tracks the
                    // same map.
                    dialog.show(childFragmentManager, "location tip")
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT, map)
                    dialog.setOnDismissListener {
                        HitchUbt.trackPageOutHash(
                            HitchPageOutUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,
                            map
                        )
                    }
                }
            }
        }
    }
    /**
     * Looked up again on each access.
     */
    private val remoteConfigueService
        get() = ConfigCenterManager.instance().getModuleConfig("hitch")

    /**
     * True when the remote config holds a non-empty value for FEATURE_FLAG_INTERRUPT. Read once
     * per fragment.
     */
    val isFeatureFlagEnabled: Boolean by lazy {
        !remoteConfigueService.getString(FEATURE_FLAG_INTERRUPT, null).isNullOrEmpty()
    }

    /**
     * Passes the city switch to the dialog. On confirm, the confirmation dialog follows only when
     * both journey guids are non-empty, while the click is tracked either way with the max and
     * chosen amounts.
     */
    fun showFreeOrderDialog(paxJourney: DriverPaxJourney, freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo, maxAmount: Int) {
        val orderDetail = orderDetail
        val dialog = HitchDriverFreeOrderDialog.newInstance(freeOrderTextInfo, maxAmount, orderDetail?.freeOrderCitySwitch)
        dialog.ubtParams = presenter.freeOrderUbtParams
        dialog.onConfirm = { oFreeOrderRangeEntity, blessText ->
            val driverJourneyOrderGuid = presenter.driverOrderDetail?.driverJourneyGuid
            if (!driverJourneyOrderGuid.isNullOrEmpty() && paxJourney.passengerJourneyGuid.isNotEmpty()) {
                showFreeOrderConfirmDialog(presenter.driverOrderDetail?.driverJourneyGuid ?: "", paxJourney.passengerJourneyGuid, oFreeOrderRangeEntity, blessText, maxAmount)
            }
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_FORFREE, presenter.freeOrderUbtParams.apply {
                put("driv_order_amount", maxAmount.toString())
                put("value_freefee", oFreeOrderRangeEntity.toString())
            })
        }
        dialog.show(childFragmentManager)
    }

    /**
     * Loading data is the same as refreshOrderDetail.
     */
    override fun loadData() {
        refreshOrderDetail()
    }

    // The order is already taken on this page; only the pre-order page receives one.
    override fun receiveOrder(addr: HitchRouteAddr?, planTime: String) {
    }

    /**
     * Rebuilds the page from paxJourney, paxArray and orderDetail. Exactly one of the cancel,
     * finish or detail views is shown, chosen by passenger status: -1 cancel, 60 finish, 40 or 50
     * with arrival at destination finish, anything else detail. No passenger journey but an order
     * shows the unmatched cancel view. Checks that compare against lastOrderStatus run before it
     * is updated near the end.
     */
    fun refreshOrderDetail() {
        HuskyAPM.pageLoadFinishTime(this)
        // The view model learns the current guids before the presenter receives the data.
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.UpdateDriverPaxJourneyAndDriverOrderDetail(paxJourney?.passengerJourneyGuid, orderDetail?.driverJourneyGuid))
        presenter.setData(paxJourney, paxArray, orderDetail)
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RemoveAutoReceiveSuccessFloatWindowMsgAction)
        // A changed journey requests modify info: the driver variant for work order type 2,
        // otherwise the general request with false. clickCheckModifyJourney sends true.
        if (presenter.driverOrderDetail?.journeyChanged == true) {
            if(presenter.driverOrderDetail?.workOrderType == 2) {
                viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RequestDriverModifyJourneyInfo)
            } else {
                viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RequestModifyJourneyInfo(false))
            }
        }
        paxJourney?.let { driverPaxJourney ->
            if (driverPaxJourney.orderStatus == -1) {
                getOrderDetailView()?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.setCancelOrderData(driverPaxJourney, presenter.driverOrderDetail)
                cancelOrderView?.show()
                cancelOrderView?.ubtParams = presenter.newUbtBaseParams
            } else if (driverPaxJourney.orderStatus == 60) {
                getOrderDetailView()?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.hide()
                finishOrderView2?.show()
                finishOrderView2?.setUbtParams(presenter.newUbtBaseParams)
                finishOrderView2?.setDriverPreFinishData(driverPaxJourney, orderDetail, paxArray, orderDetail?.driverJourneyGuid
                        ?: "", orderDetail?.phoneCallSubtitle ?: "")
                pkCardBannerVM.submitAction(HitchDriverPkCardBannerUIAction.Init(driverPaxJourney.pkCardBannerInfo))
                presenter.checkRecommendBuyVip()
                val shouldShowHighwayQrcodeAlertInFinish = driverPaxJourney.highwayFeeInfo?.shouldShowHighwayQrcodeAlertInFinish == true
                // The QR alert appears only on a transition into 60 seen by this page. A first
                // load (0) or a refresh already at 60 skips it. Example: 50 then 60 shows it; 60
                // then 60 does not.
                if (shouldShowHighwayQrcodeAlertInFinish && lastOrderStatus != 60 && lastOrderStatus != 0) {
                    presenter.showHighwayFeeQRDialogWithSuspend(orderDetail)
                }
                showDriverInvite()
                HitchSiNanManager.postSiNanData("hitch_driv_driv_journey_detail_60")
                clearMapRouteSelectTag(driverPaxJourney.passengerJourneyGuid)
            } else {
                finishOrderView2?.hide()
                cancelOrderView?.hide()

                if ((driverPaxJourney.orderStatus == 40 || driverPaxJourney.orderStatus == 50) && driverPaxJourney.arrivalDestination) {
                    getOrderDetailView()?.hide()
                    finishOrderView2?.show()
                    finishOrderView2?.setDriverPreFinishData(driverPaxJourney, orderDetail, paxArray, orderDetail?.driverJourneyGuid
                            ?: "", orderDetail?.phoneCallSubtitle ?: "")
                    finishOrderView2?.setUbtParams(presenter.newUbtBaseParams)
                    presenter.checkRecommendBuyVip()
                    clearMapRouteSelectTag(driverPaxJourney.passengerJourneyGuid)
                } else {
                    getOrderDetailView()?.show()
                    refreshOrderDetailView()
                    finishOrderView2?.hide()
                    getOrderDetailView()?.setDetailData(driverPaxJourney, orderDetail, paxArray
                            , orderDetail?.driverJourneyGuid ?: ""
                            , orderDetail?.phoneCallSubtitle ?: "")
                    getOrderDetailView()?.ubtParams = presenter.newUbtBaseParams
                    // With one passenger or none, the selected-passenger hint shows once; with
                    // several, it is hidden.
                    val paxSize = presenter.driverOrderDetail?.paxJourneys?.size ?: 0
                    if (paxSize <= 1) {
                        showSelectedPaxOnce()
                    } else {
                        getOrderDetailView()?.hideSelectedPax()
                    }
                    showMissCallCount()
                }
            }

            presenter.getCarPoolGuide()
            // A change from 30 to 40 between two refreshes may show the arrive-start guide.
            if (lastOrderStatus == 30 && driverPaxJourney.orderStatus == 40) {
                showArriveStartGuideIfNeeded()
            }
            showPrePayReminder(driverPaxJourney)

            // Also compares against lastOrderStatus from the previous refresh.
            refreshJourneyState(driverPaxJourney)
            showAutoPostConfirmDialog(driverPaxJourney)

            // Arrival tip: status 50, or status 40 for level-crowd 2 with an effective completion
            val orderFromKsb = orderDetail?.hitTheDriverLevelCrowd == 2
            if (driverPaxJourney.orderStatus == 50 || driverPaxJourney.orderStatus == 40 && orderFromKsb && driverPaxJourney.effectiveComplete == true) {
                // Shown only before arrival and while the arrive-dest tips SP flag is unset. The
                // presenter is then told to close the tips.
                if (!driverPaxJourney.arrivalDestination && !HitchSPConfig.getSpHandle(mActivity).getBoolean(HitchSPConfig.driverArriveDestTipsKey(), false)) {
                    getOrderDetailView()?.showArriveDestTips()
                    presenter.setCloseArriveDestTips(true)
                }
            }
            presenter.getDriverRecoverInfo()
            presenter.checkShouldShowAudioRecordDialog()
            // Finished or canceled states ask for common rules: 2 for canceled, 3 for the finished
            // ones, matching the views chosen above.
            if (driverPaxJourney.orderStatus == -1 || driverPaxJourney.orderStatus == 60 || (driverPaxJourney.orderStatus == 50 || driverPaxJourney.orderStatus == 40) && driverPaxJourney.arrivalDestination) {
                presenter.getCommonRules(if (driverPaxJourney.orderStatus != -1) 3 else 2)
            }

            // Updated after every comparison above. A missing journey stores 0.
            lastOrderStatus = this.paxJourney?.orderStatus ?: 0

            // Select-time journeys go to the presenter's dialog check. Otherwise any dynamic
            // dialog is closed and forgotten, then the haggle check or the plain receive success
            // check runs, depending on haggleWorkId.
            if (driverPaxJourney.afterReceiveSelectTime) {
                presenter.checkSelectTimeDialog()
            } else {
                dynamicDialog?.dismiss()
                dynamicDialog = null
                if (driverPaxJourney.haggleWorkId.isNotEmpty()) {
                    presenter.checkHaggleSuccess()
                } else {
                    presenter.checkReceiveSuccess()
                }
            }
            updateFollowPrompt(driverPaxJourney.orderStatus)

            // The manager decides from the order's window info whether the vehicle image guidance
            // shows.
            HitchDriverUploadVehicleImageManager.showGuidanceDialog(context, orderDetail?.driverJourneyGuid, orderDetail?.upVehicleImageGuidedWindowInfo)
        } ?: run {
            // No passenger journey but an order shows the unmatched cancel view with canceled
            // rules (2). With neither, the page is left as it was.
            orderDetail?.let { driverOrderDetail ->
                getOrderDetailView()?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.show()
                cancelOrderView?.setUnMatchCancelOrderData(driverOrderDetail)
                cancelOrderView?.ubtParams = presenter.newUbtBaseParams
                presenter.getCommonRules(2)
            }
        }

    }

    /**
     * Looked up from the view on each access. It is null before onViewCreated and after the view
     * is gone.
     */
    val cancelOrderView: HitchDriverCancelOrderView?
        get() = view?.findViewById<HitchDriverCancelOrderView>(R.id.cancelDetail)

    /**
     * Shows the amount already freed, formatted by formatScaled. Without a context nothing shows.
     */
    fun showFreeOrderSuccessDialog(amount: Int) {
        context?.let {
            val textSize = DeviceUtil.dp2px(it , 18f)
            val richText = RichText.create(
                    listOf(
                            RichText.Content("已为TA减免", "#242629", textSize, false, false, null, 1),
                            RichText.Content(amount.formatScaled(), "#FE7619", textSize, false, false, null, 1),
                            RichText.Content("元", "#242629", textSize, false, false, null, 1)
                    )
            )
            val dialog = HitchDriverFreeOrderSuccessDialog(richText, "感谢你的慷慨，祝你每程愉快")
            dialog.show(childFragmentManager)
        }
    }

    /**
     * Builds an error dialog from commonAlert through the factory, with an empty click listener. A
     * null alert shows nothing.
     */
    fun showFreeOrderTipDialog(context: AppCompatActivity, commonAlert: ErrorDialogData?) {
        commonAlert?.let {
            val dialog =
                    DialogHandle(it, ErrorDialogFactory()).getDialogHandle(
                            Listeners(null, null, { }, null),
                            "201"
                    )
            dialog?.show(context.supportFragmentManager)
        }
    }
    /**
     * Created on first use. getModifyJourneyOperationPage returns it, onCreate adds it to the
     * lifecycle, and it shows and dismisses the modify journey dialogs.
     */
    private val modifyJourneyPageLazy =
        lazy {
            DriverModifyJourneyOperationPage(this, this.mActivity)
        }

    /**
     * Target of refreshCarpoolDsl's action; getCarpoolCardViewModel returns it.
     */
    private val carpoolCardViewModel = lazy {
        ViewModelProvider(this).get(HitchDriverCarpoolCardViewModel::class.java)
    }

    fun getCarpoolCardViewModel(): HitchDriverCarpoolCardViewModel = carpoolCardViewModel.value

    /**
     * Ignores new states while a dialog is showing. Otherwise a new dialog with onBackKeyDismiss
     * as its key listener is shown and kept in dynamicDialog. Without a context nothing shows.
     */
    fun showDynamicDialog(dialogState: HLPHDynamicDialogState) {
        if (dynamicDialog?.isShowing() == true) {
            return
        }
        context?.let { ctx ->
            HLPHDynamicDialog(ctx).apply {
                setOnKeyListener { di, i, event -> onBackKeyDismiss(di, i, event) }
            }.also {
                it.show(dialogState)
                dynamicDialog = it
            }
        }
    }

    override fun getPeerStatusList(): List<Int> {
        return orderDriverDetail?.getPeerStatusList() ?: arrayListOf()
    }


    /**
     * Posted on the detail view after the delay. Without that view there is no check.
     */
    fun showPaxJourneyDelayed(driverPaxJourney: DriverPaxJourney, delayTime: Int) {
        getOrderDetailView()?.postDelayed({ checkCommunicateGuide(driverPaxJourney) }, delayTime.toLong())
    }

    /**
     * Confirm asks the presenter to add the passenger to the blacklist and closes; cancel only
     * closes.
     */
    override fun addToBlackList() {
        val dialog = HitchBottomTipDialog.Builder().apply {
            title = getString(R.string.hitch_add_it_to_black_list)
            subtitle = getString(R.string.hitch_add_black_list_tip)
            setLeftButton(getString(R.string.hitch_cancel)) { it.dismiss() }
            setRightButton(getString(R.string.hitch_confirm)) {
                presenter.addToBlack()
                it.dismiss()
            }
        }.build()
        dialog.show(childFragmentManager)
    }

    /**
     * Shows the guide in whichever of the detail or finish view is visible. If neither is visible,
     * nothing shows.
     */
    fun showHighwayFeeGuide3(title: String, subtitle: String) {
        if (getOrderDetailView()?.visibility == View.VISIBLE) {
            getOrderDetailView()?.showHighwayFeeGuide(title, subtitle)
        } else if (finishOrderView2?.visibility == View.VISIBLE) {
            finishOrderView2?.showHighwayFeeGuide(title, subtitle)
        }
    }

    override fun applyPlatformJoin() {
        presenter.showApplyPlatformJoin()
    }

    override fun applyPlatformJoinNew() {
        presenter.showApplyPlatformJoinNew()
    }

    override fun applyPlatformJoinReconfirm() {
        presenter.showApplyPlatformJoinReConfirm()
    }

    /**
     * Runs only after the location checks pass. Status 40 normally goes through afterPeer; every
     * other status arrives directly.
     */
    override fun arriveDest() {
        ensureLocationEnable {
            if (paxJourney?.orderStatus == 40) {
                // Level crowd drivers whose trip already counts as complete arrive directly
                if (orderDetail?.hitTheDriverLevelCrowd == 2 && paxJourney?.effectiveComplete == true) {
                    presenter.arriveDest()
                    return@ensureLocationEnable
                }
                presenter.afterPeer()
            } else {
                presenter.arriveDest()
            }
        }
    }

    /**
     * The loading indicator shows before ArriveStartAction runs in coroutine.
     */
    override fun arriveStart() {
        ensureLocationEnable {
            showLoading()
            coroutine.launch {
                ArriveStartAction(this@HitchDriverOrderDetailAfterFragment).run()
            }
        }
    }

    /**
     * Runs the success action only when the arrive-start SP flag is true.
     */
    fun showArriveStartGuideIfNeeded() {
        val isPopupNeeded = HitchSPConfig.getSpHandle(mActivity).getBoolean(HitchSPConfig.getArriveStartKey(), false)
        if (isPopupNeeded) {
            coroutine.launch {
                ArriveStartSuccessAction(this@HitchDriverOrderDetailAfterFragment).run()
            }
        }
    }


    /**
     * Returns false for every input, so clicks are not blocked.
     */
    override fun blockFragmentClickEvent(mIsNeedDialog: Boolean): Boolean? = false

    fun onJourneyInfoChanged(address: HitchRouteAddr?, planTime: String, quotation: Int?) {
    }

    /**
     * The general call flow. Nothing happens when the order call helper is null.
     */
    fun call() {
        hitchDriverAfterOrderCall?.call(childFragmentManager, presenter.driverOrderDetail, presenter.driverPaxJourney)
    }


    /**
     * Tracks first, then the helper places the call; its callback tracks the number it used.
     */
    override fun callPassenger() {
        callPassengerUbt()
        hitchDriverAfterOrderCall?.callPassenger(presenter.driverOrderDetail, presenter.driverPaxJourney) {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIVER_ORDER_DETAIL_PHONE_CALL
                    , "pass_journey_guid" to (presenter.driverPaxJourney?.passengerJourneyGuid ?: "")
                    , "call_no" to it
            )
        }
    }

    /**
     * Adds the virtual number (empty when none) and is_for_others, which is 1 only for agentType
     * 1.
     */
    override fun callPassengerUbt() {
        val params = presenter.newUbtBaseParams
        params["call_x"] = presenter.driverPaxJourney?.virtualMobile ?: ""
        params["is_for_others"] = if (presenter.driverPaxJourney?.agentType == 1) "1" else "0"
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CALL_PAX, params)
    }

    override fun callPolice() {
        coroutine?.launch {
            OneKeyReportPoliceActivity.startCallPolice(
                    mActivity,
                    businessType = 2,
                    driverOrderDetail = presenter.driverOrderDetail,
                    currentPaxGuid = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
            )
        }

    }

    /**
     * Two buttons. Type 1 only hides the dialog through the helper. Type 0 confirms giving up and
     * asks the presenter to cancel the blame.
     */
    override fun cancelBlame() {

        val okParams = IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.hitch_passenger_confirm_dialog_left))
            setButtonType(1)
            setOnClickListener {
                onHelperViewClick(it)
            }
        }
        val cancelParams =
                IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.hitch_confirm_giveup))
                    setButtonType(0)
                    setOnClickListener {
                        onCancelBlameClick(it)
                    }
                }

        val dialog = HMUIDialogHelper.Builder02(mActivity).run {
            setMessage(getString(R.string.hitch_is_give_up_blame))
                .addButton(okParams)
                .addButton(cancelParams)
                .build()
        }
        dialog.show()

    }

    override fun cancelOrder() {
        presenter.preCancelOrder()
    }

    override fun cancelPlatformJoin() {
        presenter.cancelApplyPlatformJoin()
    }


    fun getModifyJourneyOperationPage(): DriverModifyJourneyOperationPage = modifyJourneyPageLazy.value


    /**
     * Shows the passenger's unread IM count on both the detail and the cancel view. Without a
     * journey nothing changes.
     */
    fun resetMissCallRedDot() {
        presenter.driverPaxJourney?.let { journey ->
            val unreadCount = HitchImManager.getUnreadCount(journey.passengerId)
            getOrderDetailView()?.resetRedDot(unreadCount)
            cancelOrderView?.resetRedDot(unreadCount)
        }
    }

    override fun checkExpenses() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION, presenter.newUbtBaseParams)
        presenter.checkExpenses()
    }

    /**
     * Fetches the missed call list for the journey. A non-empty list shows a count of 0 on the
     * detail view.
     */
    override fun checkMissCallList() {
        if (retryCount == 0) return
        coroutine.launch {
            val helper = missCallHelper
            val list = helper.fetchMissedCallList(presenter.driverPaxJourney?.passengerJourneyGuid)
            if (!list.isNullOrEmpty()) {
                getOrderDetailView()?.showMissCallCount(0)
            }
        }
    }

    /**
     * Maps the matching source to a break-promise code: poolingFrom 1 gives 4 and 2 gives 5.
     * Otherwise type 1, 2 and 3 pass through, and anything else is null. Example: poolingFrom null
     * with type 2 gives 2.
     */
    override fun clickBreakPromise(paxOrderGuid: String?) {
        val rushOrder = when (matchDriverInfo?.poolingFrom) {
            1 -> 4
            2 -> 5
            else -> {
                when (matchDriverInfo?.type) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> null
                }

            }
        }
        orderDriverDetail?.showBreakPromise(paxOrderGuid, rushOrder)
    }

    /**
     * throttleClick drops rapid repeats. The true flag marks this request as coming from a click,
     * while refreshOrderDetail sends false.
     */
    fun clickCheckModifyJourney() {
        throttleClick {
            viewModel.submitAction(
                HitchOrderDetailDriverCTIUIAction.RequestModifyJourneyInfo(true)
            )
        }
    }

    fun clickCheckOvertimeWaiting(workNo: String) {
        throttleClick {
            viewModel.submitAction(
                HitchOrderDetailDriverCTIUIAction.ClickBannerOvertimeWaiting(workNo)
            )
        }
    }

    override fun clickComplain() {
    }

    override fun clickCurMap() {
        orderDriverDetail?.showCurMap()
    }

    /**
     * Forwards all five values unchanged to the modify journey view model.
     */
    fun clickDriverModifyJourney(
        passengerJourneyId: String,
        driverOrderId: String,
        passengerId: String,
        modifyType: Int,
        modifySource: Int
    ) {
        modifyJourneyViewModel.submitAction(
            DriverModifyJourneyOperationUIAction.ClickDriverModifyJourneyAction(
                passengerJourneyId,
                driverOrderId,
                passengerId,
                modifyType,
                modifySource
            )
        )
    }

    override fun clickFirstPoolPax(poolPax: DriverPaxJourney) {
        orderDriverDetail?.showFirstPoolPax(poolPax)
    }

    /**
     * Three outcomes, each tracking the click once. City switch on with the limit switch
     * explicitly false shows the monthly-limit dialog; a null limit switch counts as not limited.
     * Otherwise, an amount already freed shows the success dialog. Otherwise the free-order dialog
     * needs a positive maxFreeAmount, non-null titles and non-empty amount text; without them
     * nothing shows.
     */
    override fun clickFreeOrder(paxJourney: DriverPaxJourney) {
        val freeOrderCitySwitch = orderDetail?.freeOrderCitySwitch == true
        val freeOrderLimitSwitch = !(orderDetail?.freeOrderLimitSwitch ?: true)
        if (freeOrderCitySwitch && freeOrderLimitSwitch) {
            (context as? AppCompatActivity)?.run {
                showFreeOrderTipDialog(
                    this,
                    ErrorDialogData().apply {
                        alert = Box().apply {
                            showCloseButton = true
                        }
                        title = DialogText().apply {
                            text = "减免车费说明"
                            color = "#242729"
                            size = 18F
                        }
                        content = DialogText().apply {
                            text = "本月减免车费次数已使用完，无法减免车费，下月自动恢复"
                            color = "#5A6066"
                            size = 14F
                        }
                        buttonList = arrayOf(
                            ButtonListData().apply {
                                title = "确定"
                                color = "#FFFFFF"
                                clickAutoClose = true
                                gradientColors = arrayOf("#007CF0", "#00C4FA")
                            }
                        )
                    }
                )
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
                presenter.freeOrderUbtParams
            )
            return
        } else if ((paxJourney.freeAmount ?: 0) > 0) {
            val freeAmount = paxJourney.freeAmount ?: 0
            showFreeOrderSuccessDialog(freeAmount)
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
                presenter.freeOrderUbtParams
            )
            return
        }

        orderDetail?.run {
            freeOrderTextInfo?.let { freeOrderTextInfo ->
                paxJourney.maxFreeAmount?.takeIf { it > 0 }?.let { maxFreeAmount ->
                    freeOrderTextInfo.freeAmountTextInfo?.run {
                        if (freeOrderTextInfo.freeAmountTitles == null || isEmpty())
                            return@run
                        showFreeOrderDialog(paxJourney, freeOrderTextInfo, maxFreeAmount)
                    }
                }
            }
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
            presenter.freeOrderUbtParams
        )
    }

    /**
     * Runs a highway fee action chosen by clickType "1" to "7". Other values, a non-AppCompat
     * context or no journey do nothing. Missing fee amounts default to 0. Types 1 and 6 open
     * collect money, 2 modify price, 3 input, 4 the notify dialog, 5 the charge detail and 7 the
     * QR dialog. The dialogs that change amounts refresh the order when done.
     */
    override fun clickHighwayFeeBanner(clickType: String) {
        (context as? AppCompatActivity)?.let { activity ->
            presenter.driverPaxJourney?.run {
                val driverJourneyId: String = orderDetail?.driverJourneyGuid ?: ""
                val passengerJourneyId: String = this.passengerJourneyGuid
                val orderStatus: Int = this.orderStatus
                val chargeModel = HighwayFeeChargeModel(
                    this.highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                    this.highwayFeeInfo?.maxHighwayFee ?: 0,
                    this.highwayFeeInfo?.minHighwayFee ?: 0,
                    this.highwayFeeInfo?.needPayHighwayFee ?: 0)
                when (clickType) {
                    "1" -> {
                        // apply sets on the shared chargeModel the dialog data for this case
                        // before it is passed on.
                        HitchDriverHighwayFeeDialogManager.showCollectMoneyDialog(activity, driverJourneyId, passengerJourneyId, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeCollectMoneyDialogData
                        }) {
                            exRefreshOrder()
                        }
                    }
                    "2" -> {
                        //车主修改过路费金额
                        HitchDriverHighwayFeeDialogManager.showModifyPriceDialog(activity, driverJourneyId, passengerJourneyId, orderStatus, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeModifyPriceDialogData
                        }, {
                            exRefreshOrder()
                        })
                    }
                    "3" -> {
                        HitchDriverHighwayFeeDialogManager.showHighwayFeeInputDialog(activity, driverJourneyId, passengerJourneyId, orderStatus, {
                            exRefreshOrder()
                        })
                    }
                    "4" -> {
                        showHighwayFeeNotify(this.highwayFeeInfo?.highwayFeeNotifyData, "2")
                    }
                    "5" -> {
                        HitchDriverHighwayFeeDialogManager.showChargeDetailDialog(activity, chargeModel)
                    }
                    "6" -> {
                        HitchDriverHighwayFeeDialogManager.showCollectMoneyDialog(activity, driverJourneyId, passengerJourneyId, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeCollectMoneyDialogData
                        }) {
                            this@HitchDriverOrderDetailAfterFragment.refreshOrder {
                            }
                        }
                    }
                    "7" -> {
                        presenter.showHighwayFeeQRDialog(orderDetail)
                    }
                }
            }
        }
    }

    /**
     * The same instance as driverModifyJourneyOperationVM, resolved on first use.
     */
    val modifyJourneyViewModel by lazy { driverModifyJourneyOperationVM }

    override fun driverComplainNew(complain: ComplainStatus?, complainType: Int, paxJourneyId: String) {
    }

    /**
     * Tracks the chosen peer status together with the journey status and guid, each as the text
     * null when missing. It then asks the presenter to change the status.
     */
    override fun clickPeer(status: Int) {
        HitchUbt.trackClickHash(
            event = HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_CLICK,
            params = hashMapOf(
                "peerStatus" to status.toString(),
                "order_status" to presenter.driverPaxJourney?.orderStatus.toString(),
                "pax_journey_guid" to presenter.driverPaxJourney?.passengerJourneyGuid.toString()
            )
        )
        presenter.modifyPeerStatus(status)
    }

    override fun doBlame() {
        presenter.getDriverBlamePre()
    }

    override fun clickNavigation() {
    }

    override fun driverComplain() {
    }

    /**
     * Blocks pooling when the seats are used up: a seatCount not above the first passenger
     * journey's count shows a toast. Example: 4 seats with 4 passengers gives the toast; 4 seats
     * with 3 tracks the click and opens pooling with the first pax.
     */
    override fun clickPoolGuide() {
        val driverJourney = presenter.driverPaxJourney
        if (driverJourney != null) {
            val goodsMaxCount = presenter.driverOrderDetail?.seatCount ?: 0
            val requestCount = presenter.driverOrderDetail?.paxJourneys?.firstOrNull()?.passengerCount ?: 0
            if (goodsMaxCount <= requestCount) {
                toast(getString(R.string.hitch_pool_seat_count_tips))
                return
            }
            trackCarpoolAgainClick(presenter.beforeSource)
            HitchMatchDriverActivity2.startPoolingPassengers(
                mActivity, presenter.driverOrderDetail?.driverJourneyGuid ?: "",
                driverJourney, paxArray.firstOrNull()
            )
        }
    }

    /**
     * Collects the reminder result in coroutine; without a journey no request is sent. Results are
     * checked in order. Success shows a success toast, codes 1 and 2 a plain toast, and code 3 a
     * confirm dialog if the data carries one. Any other result with a message toasts it.
     */
    override fun clickRemindPassenger(needPushMsgType: String?, block: () -> Unit) {
        coroutine?.run {
            val currJourney = presenter.driverPaxJourney ?: return@run
            viewModel.remindPassengerConfirm(
                paxJourneyGuid = currJourney.passengerJourneyGuid,
                orderStatus = currJourney.orderStatus,
                needPushMsgType = needPushMsgType.orEmpty()
            ).onEach {
                when {
                    it is Resource.Success -> {
                        context?.let { cont ->
                            HMUIToast.Companion.toastSuccess(cont, it.message)
                        }
                    }
                    it.code == 1 || it.code == 2 -> {
                        toast(it.message)
                    }
                    it.code == 3 -> {
                        it.data?.prohibitPopup?.let { alert ->
                            HitchConfirmDialog(
                                alert.hintTitle.orEmpty(),
                                "",
                                alert.hintCancel.orEmpty(),
                                alert.hintConfirm.orEmpty(),
                                null,
                                // The caller's block runs only on the right button;
                                // the left one only closes the dialog.
                                { block() },
                                1 to 2
                            ).show(childFragmentManager)
                        }
                    }

                    !it.message.isNullOrEmpty() -> {
                        toast(it.message)
                    }
                    else -> {

                    }
                }
            }.launchIn(this)
        }
        // Picks the tracking event by status: 20 confirms the journey, 40 or 50 confirm arrival,
        // and other statuses track nothing. Missing guids become empty strings.
        presenter.driverPaxJourney?.orderStatus.let {
            when (it) {
                20 -> {
                    DetailDriverUbt.Click.REMIND_PASSENGER_CONFIRM_JOURNEY
                }
                40,
                50 -> {
                    DetailDriverUbt.Click.REMIND_PASSENGER_CONFIRM_ARRIVED
                }
                else -> null
            }
        }.apply {
            this?.putBusinessInfo("pass_journey_status", presenter.driverPaxJourney?.orderStatus ?: 0)
            this?.putBusinessInfo("pass_journey_guid", presenter.driverPaxJourney?.passengerJourneyGuid.orEmpty())
            this?.putBusinessInfo("driv_journey_guid", presenter.driverOrderDetail?.driverJourneyGuid.orEmpty())
        }?.run {
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Collected in lifecycleScope. Errors toast their message and other non-success results are
     * ignored.
     */
    override fun clickRemindPassengerPopup(needPushMsgType: String?, block: () -> Unit) {
        presenter.driverPaxJourney?.run {
            viewModel.remindPassengerConfirmPopup(
                paxJourneyGuid = this.passengerJourneyGuid
            ).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // The popup needs reasons and both titles before it is shown
                        result.data?.run {
                            if (reason.isNullOrEmpty()
                                || mainTitle.isNullOrEmpty()
                                || subTitle.isNullOrEmpty()
                            ) {
                                return@onEach
                            }
                            showDriverFeeTips(reason, mainTitle, subTitle)
                        }
                    }
                    is Resource.Error -> {
                        toast(result.message)
                    }
                    else -> {
                    }
                }

            }.launchIn(this@HitchDriverOrderDetailAfterFragment.lifecycleScope)
        }
    }

    override fun clickSafeCenter() {
        presenter.openSafetyCenter()
    }

    override fun clickSecondPoolPax(poolPax: DriverPaxJourney) {
        orderDriverDetail?.run {
            selectPoolPax(poolPax)
        }
    }

    /**
     * Takes the same path as granted permissions: it shows the call service dialog.
     */
    override fun customerService() {
        onUserAllowPermissions()
    }

    fun determineWhetherToShowHighFeeGuide() {
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.DetermineWhetherToShowHighFeeGuide)
    }

    /**
     * The view model validates the code. A failure comes back as
     * ShowErrorMsgWhenValidateTailNumberFailed and reaches showCodeError. Both the finished input
     * and the dismissal are tracked.
     */
    fun showInputPaxTailNumberDialog(title: RichTextEntity, fixedCode: String) {
        val dialog = HitchInputCodeDialog.Companion.newInstance(
            inputTitle = title, uiExtraAction = true, tailNumber = fixedCode
        )
        with(dialog) {
            setOnInputCodeFinishCallback { dialog, _, passengerCode ->
                inputCodeDialog = dialog
                viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ValidatePaxTailNumber(passengerCode))
                trackPaxJourneyClick(HitchClickUbtLogValues.CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_INPUT_FINISHED)
            }
            setOnDismissListener {
                onInputCodeDialogDismiss(it)
            }
        }
        dialog.show(childFragmentManager)
    }

    private val fatigueDrivingViewModel by lazy { viewModel<HitchDriverFatigueDrivingViewModel>() }

    /**
     * Null without an activity or extras; otherwise the intent flag, default false. Read once.
     */
    val driverDetailFinish: Lazy<Boolean?> = lazy {
        activity?.let { activity ->
            val bundle = activity.intent?.extras
            bundle?.getBoolean("driver_detail_finish", false)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_order_detail_after
    }

    /**
     * Opens chat with the passenger as the driver (role 2, source 2), not as a pre-order. Missing
     * fields become empty strings, 0, or journey type 1.
     */
    override fun driverIM() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_IM, presenter.newUbtBaseParams)
        val targetUserId = presenter.driverPaxJourney?.passengerId ?: ""
        var entity = HitchImDataEntity()
        entity.targetUserId = targetUserId
        entity.targetUserName = presenter.driverPaxJourney?.name ?: ""
        entity.targetUserAvatarUrl = presenter.driverPaxJourney?.avatar ?: ""
        entity.targetUserAvatarIndex = presenter.driverPaxJourney?.avatarIndex ?: 0
        entity.orderId = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
        entity.allowSendMsg = presenter.driverPaxJourney?.allowSendMsg ?: 0
        entity.userRole = 2
        entity.sourceType = 2
        entity.isPreOrder = false
        entity.journeyType = presenter.driverPaxJourney?.journeyType ?: 1

        entity.driverOrderId = presenter.driverOrderDetail?.driverJourneyGuid.orEmpty()
        HitchChatActivity.start(mActivity, entity)
    }

    /**
     * Fragment argument, false when absent. Read once.
     */
    private val fatigueEnabled by lazy {
        arguments?.getBoolean(DriverConstant.INTENT_FATIGUE_FEATURE, false) ?: false
    }

    /**
     * The finish view that refreshOrderDetail uses for status 60 and for arrival at the
     * destination.
     */
    val finishOrderView2: HitchDriverOrderFinishView2?
        get() = view?.findViewById(R.id.finishOrderDetail2)

    /** The award and multi-task card of a finished order. */
    val finishOrderView: HitchDriverOrderFinishStatusView?
        get() = view?.findViewById(R.id.finishOrderDetail)

    override fun showAwardResult(awardResult: AwardResult?) {
        finishOrderView?.setAwardResult(awardResult)
    }

    override fun updateRemindCount(index: Int) {
        finishOrderView?.updateAwardResult(index)
    }

    /** Taking a task, or a stage's award (index is the stage), goes back through the presenter. */
    override fun showMultiTaskResult(multiTaskResult: MultiTaskResult?) {
        // A stage index outside stageOffers does nothing, and the title bar URL opens only while
        // an activity is attached.
        finishOrderView?.showMultiTask(multiTaskResult, { presenter.takeMultiTask(listOf(it)) }, { task, index ->
            task.stageOffers.getOrNull(index)?.let { presenter.takeMultiTaskAward(task.taskGuid, it.stageNo, index) }
        }, { task -> activity?.let { HitchWebStarter.startUrl(it, task.titleBarUrl) } })
    }

    override fun showConfirmDialog(taskStatus: String, startDate: String, expireDate: String) {
        finishOrderView?.setMultiTaskStatusAndDate(taskStatus, startDate, expireDate)
    }

    override fun showPeerStatusChange(index: Int, received: Boolean) {
        finishOrderView?.setMultiTaskAwardStatus(index, received)
    }

    override fun getComplainStatus() {
    }

    override fun exRefreshOrder() {
        // 刷新数据
        getDetailActivity()?.exRefreshOrder()
    }

    override fun expandView(expand: Boolean) {
        getDetailActivity()?.setRouteVisible(expand)
    }

    /**
     * With the depart experiment on and the order not yet departed (departureStatus 0), there are
     * two paths. If the config wants background location and it is missing, the always-location
     * dialog shows; otherwise the driver goes to the start place. No context in that case does
     * nothing. Every other case arrives at the start place.
     */
    override fun goOrArriveStart() {
        // 如果有出发ab实验，且未出发，则去往上车点，否则到达上车点
        if (HitchABTestManager.isGrey(EXP_DRIVER_DEPART)) {
            val orderDetail = orderDetail
            if (orderDetail != null && orderDetail.departureStatus == 0) {
                context?.let { context ->
                    val useBackgroundLocation = HitchSp.getConfig().driverAllowedOpenLocationPermission
                    if (useBackgroundLocation && !VehiclePermissionDelegate.hasBackgroundLocationPermission(context)) {
                        showAlwaysLocationDialog()
                        return
                    }

                    goStartPlace()
                }
                return
            }
        }
        arriveStart()
    }

    /**
     * Bluetooth on and location permission granted lead to afterPeer(2). Otherwise it tracks, with
     * pool 1 when more than one pax journey exists, and offers the location settings. A failure to
     * open the settings is logged, and the dialog closes either way.
     */
    override fun goStartPlace() {
        val list = orderDetail?.paxJourneys
        val pool = if ((list?.size ?: 0) > 1) "1" else "0"
        if (isBluetoothEnabled(mActivity) && VehiclePermissionDelegate.hasLocationPermission(mActivity)) {
            presenter.afterPeer(2)
        } else {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_GO_START_PLACE,
                presenter.newUbtBaseParams.apply {
                    put("driv_depart_pool", pool)
                    put("driv_click_depart_notice_type", "1")
                })
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_NO_LOCATION_PERMISSION,
                presenter.newUbtBaseParams)
            val dialog = HitchLocationTipDialog.Builder().apply { setRightAction {
                try {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (e: Exception) {
                    Logger.error("open location setting error!", e)
                }
                it.dismiss()
            } }.build()
            dialog.show(this.childFragmentManager, "location tip")
        }
    }

    fun hideTips() {
        OldDriverPopupManager.dismissPopup()
    }

    override fun gotoEvaluate(evaluate: Int) {
        presenter.gotoEvaluate(evaluate)
    }

    override fun showDslBanner(dslUrl: String?, dslData: HashMap<String, Any?>?) {
        (context as? AppCompatActivity)?.let { activity ->
            HitchHaggleDialogUtil.showDialog(activity, dslUrl, dslData)
        }
    }

    /**
     * Also triggered by DriverFastRemindPassenger on the event bus.
     */
    fun fastRemindPassenger() {
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.FastRemindPassenger)
    }

    /**
     * At most five times in total for this SP store: counts 0 to 4 show the dialog and store count
     * + 1, and at 5 it returns false. The return value tells whether the dialog showed.
     */
    fun showWarnPassengerDialog(): Boolean {
        val count = HitchSPConfig.getSpHandle(mActivity).getInt("sp_warn_passenger", 0)
        // 最多弹出5次
        return if (count < 5) {
            HitchWarnPassengerDialog.newInstance().setContent(getString(R.string.hitch_driver_warn_passenger_content)).show(childFragmentManager)
            HitchSPConfig.getSpHandle(mActivity).putInt("sp_warn_passenger", count + 1)
            true
        } else {
            false
        }
    }

    /**
     * Records whether the helper returned a count (null means none) and shows the count, 0 when
     * null.
     */
    fun showMissCallCount() {
        if (hasPendingDialog) return
        coroutine.launch {
            val call = missCallHelper.fetchMissedCallCount(presenter.driverPaxJourney?.passengerJourneyGuid)
            hasMissCall = call != null
            missCallCount = call ?: 0
            getOrderDetailView()?.showMissCallCount(missCallCount)
        }
    }

    /**
     * Aligns at once when the back view is already laid out, then again on later bound changes.
     * Each call adds another layout listener.
     */
    fun setupLayoutListener() {
        orderBackView?.let {
            if (it.isLaidOut) {
                setWeChatFollowLayoutMargin()
            }
            it.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            }
        }
    }

    fun highwayGuideIsShowing(): Boolean = highwayFeeGuide != null

    /**
     * Maps one-shot view model events to UI actions: toasts, loading, dialogs, speech and reloads.
     * Empty branches are events this page takes no action on. onViewCreated calls this once.
     */
    fun initUISingleEvent() {
        observeSingleEvent(viewModel) {
            when (it) {
                is ShowSuccessToast -> {
                    if (!TextUtils.isEmpty(it.message)) {
                        context?.let { ctx -> HMUIToast.toastSuccess(ctx, it.message) }
                    }
                }
                is ShowFailToast -> {
                    if (!TextUtils.isEmpty(it.message)) {
                        context?.let { ctx -> HMUIToast.toastFail(ctx, it.message) }
                    }
                }
                is ShowToast -> {
                    toast(it.message)
                }
                is RefreshBannerMsg -> {
                    presenter.getBannerMsg()
                }
                is RefreshOrder -> {
                    getDetailActivity()?.reloadDetail()
                }
                is ShowLoading -> {
                    // The default loading text is used when the event carries none.
                    showLoading(it.message ?: getString(R.string.loading_msg))
                }
                is HideLoading -> {
                    hideLoading()
                }
                is ShowHighFeeGuide -> {
                    showHighwayFeeGuide3(it.title, it.content)
                }
                is ShowInputTailNumberDialog -> {
                    showInputPaxTailNumberDialog(it.title, it.content)
                }
                is ShowInfoToast -> {
                    if (!TextUtils.isEmpty(it.message)) {
                        HMUIToast.toastWarning(mActivity, it.message)
                    }
                }
                is ShowErrorMsgWhenValidateTailNumberFailed ->
                    showCodeError(it.message)
                is PlayTTS -> TTSServiceManager.playTTS(
                    mActivity,
                    TtsMsg(it.text, priority = "high", interrupt = true).apply {
                        // The speech is tagged with a fixed cancel id, so it can be cancelled by
                        // that id.
                        extend = HashMap<String, Any>().apply {
                            this["cancelId"] = "hitch_driver_arrive_dest_cancel_tts"
                        }
                    }
                )
                is ShowAlertDialog -> {
                    showAlertDialog(it.title, it.content)
                }
                is ArriveDestSuccessRefreshOrder -> {
                }
                is CheckRecordStatus -> {
                }
                is DismissInputTailNumberDialog -> {
                    // Closing the tail number dialog reloads the detail.
                    getDetailActivity()?.reloadDetail()
                }
                is ShowBanner -> {
                }
                ShowCancelHighwayFeeDialog -> {
                }
                ShowChangeHighwayFeeDialog -> {
                }
                is ShowHighwayFeeChargeTipDialog -> {
                }
                is ShowPeerDialog -> {
                }
                is RouterEvent -> {
                    HitchWebStarter.startUrl(mActivity, it.url)
                }
                is ShowComplainDialog -> {
                    complained(it.complainInfo)
                }
                is UpdateMapAddress -> {
                    ((context as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                        HitchChooseStartEndDialog::class.java.name
                    ) as? HitchChooseStartEndDialog)?.updateAddress(it.address, it.location)
                    // Any address update also makes sure location reporting is running, whether or
                    // not the choose dialog was found.
                    HitchLocationReportManager.ensureReportRunning()
                }
                is ShowDriverModifyJourneyDialog -> {
                    getModifyJourneyOperationPage().showDialog(it.driverModifyJourneyDialog)
                }
                is DismissDriverModifyJourneyDialog -> {
                    getModifyJourneyOperationPage().dismissDialog()
                }
                is RequestDriverModifyJourneyDslInfo -> {
                    modifyJourneyViewModel.submitAction(
                        DriverModifyJourneyOperationUIAction.RequestDriverModifyJourneyDslInfoAction(
                            it.driverModifyJourneyDslInfo
                        )
                    )
                }

                is ShowHLPHDynamicDialog -> {
                    showDynamicDialog(it.state)
                }

                is ShowUploadVehicleImageDialog -> {
                    // context may be null here; the manager receives it as it is.
                    context.let { it1 ->
                        HitchDriverUploadVehicleImageManager.show(
                            it1,
                            it.title,
                            it.content
                        )
                    }
                }

                is RealShowTips -> {
                    reportCallPhoneError(it.title, it.content, it.type)
                }

                is ShowContactFailedDialog -> {
                    HitchAlertDialog.createSingleButton()
                        .setTitle(it.message.orEmpty())
                        .setPositiveButton(getString(R.string.hitch_i_have_known))
                        .show(childFragmentManager)
                }
                is HideTips -> {
                    hideTips()
                }

                is FaceAuth -> {
                    // Tracks the face auth exposure, then starts face auth with the token. Success
                    // reloads the detail and failure is ignored.
                    HitchUbt.trackExposeHash(
                        HitchExposeEvent(
                            "driv_pax_journey_detail",
                            "hitch_driv_pax_journey_detail_face",
                            "hitch_driv_pax_journey_detail_face",
                            1,
                            "hitch"
                        ),
                        hashMapOf(
                            Pair("pax_journey_status", (it.paxJourneyStatus ?: "").toString()),
                            Pair("driv_journey_guid", it.driverJourneyGuid),
                            Pair("pax_journey_guid", it.paxJourneyGuid)
                        )
                    )

                    activity?.let { act ->
                        HitchFaceAuthManager.startFaceAuth(act, it.authToken, object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                getDetailActivity()?.reloadDetail()
                            }

                            override fun onAuthFail(code: String?, msg: String?) {}
                        })
                    }
                }
            }
        }

        // Fatigue events: the given alert is hidden on the detail view.
        observeSingleEvent(fatigueDrivingViewModel) {
            when (it) {
                is HideFatigueDrivingAlert -> {
                    getOrderDetailView()?.hideFatigueDrivingAlert(it.alert)
                }
            }

        }
    }

    /**
     * Needs both titles and an AppCompatActivity. The dialog waits until the page is resumed and
     * shows each title as plain text joined from its rich segments. Yes collects money as
     * clickType 1 and no only closes. Exposure is tracked at once, with ubtCase.
     */
    override fun showHighwayFeeNotify(notify: DriverPaxJourney.HighwayFeeNotifyData?, ubtCase: String) {
        notify?.takeIf {
            it.mainTitle != null && it.subTitle != null
        }?.let { data ->
            val activity = context as? AppCompatActivity ?: return
            lifecycleScope.launchWhenResumed {
                HitchDriverRemindHighFeeDialog(activity).apply {
                    show()
                    setContent(
                        data.mainTitle?.richTextDetailList.orEmpty().joinToString("") { it.text },
                        data.subTitle?.richTextDetailList.orEmpty().joinToString("") { it.text },
                        null
                    )
                    setYesListener {
                        dismiss()
                        clickHighwayFeeBanner("1")
                    }
                    setNoListener {
                        dismiss()
                    }
                }
            }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_HIGHWAY_COLLECT,
                *arrayOf(
                    Pair(("pax_journey_guid"), presenter.driverPaxJourney?.passengerJourneyGuid ?: ""),
                    Pair(("case"), ubtCase)
                )
            )
        }
    }

    val weChatFollowView
        get() = view?.findViewById<AppCompatImageView>(R.id.ivCloseWeChatFollow)

    private val driverImageView
        get() = view?.findViewById<ImageView>(R.id.driverImageView)

    val orderBackView
        get() = activity?.findViewById<ImageView>(R.id.ivOrderBack)

    /**
     * Created on first use; getMissCallHelper returns it.
     */
    private val matchParam3 = lazy {
        HitchImMissCallHelper()
    }
    /**
     * Resolves pkCardBannerVM on first use; getPkCardBannerVM returns it.
     */
    private val statusJob = lazy { pkCardBannerVM }
    /**
     * True until the first onFragmentShow tracks the page view.
     */
    private var tabIndex = true
    fun getOrderDetailView(): HitchDriverOrderDetailView? {
        return view?.findViewById(R.id.orderDetail)
    }

    fun getMissCallHelper(): HitchImMissCallHelper {
        return matchParam3.value
    }

    internal fun getPkCardBannerVM(): HitchDriverPkCardBannerVM {
        return statusJob.value
    }

    fun getPkCardBanner(): PkCardBanner {
        return pkCardBanner
    }


    /**
     * A missing journey sends its values as the text null.
     */
    fun trackComplainClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN,
            "pax_journey_guid" to "${viewModel.driverPaxJourney?.value?.passengerJourneyGuid}",
            "pax_journey_status" to "${viewModel.driverPaxJourney?.value?.orderStatus}")
    }

    /** The passenger journey the page shows; null until the detail has loaded. */
    @JvmName("getPresenterPaxJourney")
    fun getPaxJourney(): DriverPaxJourney? = presenter.driverPaxJourney

    /** Where the driver picks the passenger up, from the hosting detail page. */
    suspend fun loadStartAddr(): HitchRouteAddr? = getDetailActivity()?.getRouteAddr()

    /** The driver reached the start place: the presenter moves the order on. */
    fun handleArriveStartSuccess() = presenter.arriveStartPlaceSuccess()

    /** The complaint dialog is about to show. */
    private fun beforeShowComplained() = trackComplainDialogExpose()

    /** Closing the complaint dialog or appealing from it reloads the detail. */
    private fun reloadDetailAfterComplain() = exRefreshOrder()

    /** Accepting the complaint reloads the detail too. */
    private fun reloadDetailAfterAllowComplain() = exRefreshOrder()

    /** The driver starts a complaint about the passenger. */
    private fun beforeDriverComplain() = trackComplainClick()

    /** After face verification the driver sets off to the start place as asked. */
    private fun faceAuthCallback(confirm: Boolean, peerStatus: Int?) = object : IFaceAuth.OnAuthListener {
        override fun onAuthSuccess(data: AuthSuccessData?) {
            presenter.goStartPlace(confirm, peerStatus)
        }

        override fun onAuthFail(code: String?, msg: String?) {
            // Falls back to a fixed message when the failure has none.
            toast(msg ?: "认证失败请重试")
        }
    }

    fun trackComplainDialogCloseClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_CLOSE,
            "pax_journey_guid" to "${viewModel.driverPaxJourney?.value?.passengerJourneyGuid}",
            "pax_journey_status" to "${viewModel.driverPaxJourney?.value?.orderStatus}")
    }

    fun trackComplainDialogExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_COMPLAIN_DIALOG,
            "pax_journey_guid" to "${viewModel.driverPaxJourney?.value?.passengerJourneyGuid}",
            "pax_journey_status" to "${viewModel.driverPaxJourney?.value?.orderStatus}")
    }

    fun trackComplainDialogSeeClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_SEE,
            "pax_journey_guid" to "${viewModel.driverPaxJourney?.value?.passengerJourneyGuid}",
            "pax_journey_status" to "${viewModel.driverPaxJourney?.value?.orderStatus}")
    }

    /**
     * When called from clickPoolGuide, source is the presenter's beforeSource.
     */
    fun trackCarpoolAgainClick(source: String) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_CARPOOL_AGAIN,
            hashMapOf("pax_journey_guid" to "${presenter.driverPaxJourney?.passengerJourneyGuid ?: ""}",
                "pax_journey_status" to "${presenter.driverPaxJourney?.orderStatus}",
                "driv_journey_guid" to "${presenter.driverOrderDetail?.driverJourneyGuid ?: ""}",
                "driver_user_new_id" to "${DBAccessor.getInstance().userDBAccessor.userNewId ?: ""}",
                "source_before_reply" to "$source"
            ))
    }

    override fun onConversationDeleted(conversationId: String) {
        super.onConversationDeleted(conversationId)
    }

    /**
     * Registers the event bus, starts the load timer and sets the presenter, then adds the three
     * lifecycle observers that onDestroy removes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindEventBus()
        HuskyAPM.pageLoadStartTime(this)
        setPresenter(presenter)
        lifecycle.addObserver(finish2)
        lifecycle.addObserver(getPkCardBanner())
        lifecycle.addObserver(getModifyJourneyOperationPage())
    }

    /**
     * Tells listeners that the page for this passenger closed, with empty ids when there is no
     * journey, before removing the observers and calling super.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(
            DriverOrderDetailCloseEvent(
                getPaxJourney()?.passengerId ?: "",
                getPaxJourney()?.passengerJourneyGuid ?: "")
        )
        lifecycle.removeObserver(finish2)
        lifecycle.removeObserver(getPkCardBanner())
        lifecycle.removeObserver(getModifyJourneyOperationPage())
        super.onDestroy()
    }

    /**
     * Removes the IM listener added in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getOrderDetailView()?.stopRedPacketAnimator()
        ImManager.removeMessageListener(this)
    }

    /**
     * Tells the view model the page went to the background and resets the swipe control.
     */
    override fun onPause() {
        super.onPause()
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ActivityForeground(false))
        updatePeerStatus()
    }

    /**
     * The host handles the stop; its callback closes the DSL dialog on the detail view.
     */
    fun onAutoReceiveStopped(driverJourneyGuid: String?) {
        (activity as? HitchOrderDetailDriverActivity)?.handleAutoReceiveStopped(driverJourneyGuid) {
            getOrderDetailView()?.callBackDslDoClose()
        }
    }


    /**
     * The page view is tracked once per fragment, with status -2 when there is no journey. Every
     * show refreshes the red dot and the follow prompt for lastOrderStatus.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (tabIndex) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL,
                "pageVersion" to "1",
                "pass_journey_status" to "${presenter.driverPaxJourney?.orderStatus ?: -2}")
            tabIndex = false
        }
        resetMissCallRedDot()
        updateFollowPrompt(lastOrderStatus)
    }

    /**
     * The page-out is tracked once, with the planned arrival time formatted by the given pattern.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        if (isGuideShown) {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT,
                presenter.newUbtBaseParams.apply {
                    this["pageVersion"] = "1"
                    this["passengers_arrive_time_note"] =
                        HitchDateUtils.formatTimeWithPattern(
                            getPaxJourney()?.paxPlanArriveTime ?: "",
                            "yyyy-MM-dd HH:mm:ss"
                        )
                })
            isGuideShown = false
        }
    }

    override fun onReceived(messages: ImMessage) {
        resetMissCallRedDot()
    }

    override fun onMessageCountChanged() {
        super.onMessageCountChanged()
    }

    /**
     * Canceled journeys (status -1) put the banner on the cancel view; all others put it on the
     * detail view's waist.
     */
    override fun showMagicBanner(magicBannerInfo: MagicBannerInfo, status: Int, bgColor: String) {
        if (status == -1) {
            cancelOrderView?.setBannerData(magicBannerInfo)
        } else {
            getOrderDetailView()?.showWaistBanner(magicBannerInfo, bgColor)
        }
    }

    /**
     * Shows the background location dialog when the journey's stored pop type differs from
     * P_CHECK_NOT's and background permission is missing; otherwise it navigates. The key is the
     * passenger journey guid, empty when there is none. Without mActivity, navigation starts
     * directly.
     */
    override fun mapNavigation() {
        // 检测权限
        mActivity?.let {
            // 是否需要弹出弹框
            val isNeedShowDialog: Boolean =
                (HitchSPConfig.getSpHandle(it).getInt(
                    presenter.driverPaxJourney?.passengerJourneyGuid ?: "",
                    PType.P_CHECK_NOT.permissionsPopType
                ) != PType.P_CHECK_NOT.permissionsPopType
                        && !VehiclePermissionDelegate.hasBackgroundLocationPermission(it)
                )
            if (isNeedShowDialog) {
                showBackgroundLocationDialog()
            } else {
                startNavigation()
            }
        } ?: kotlin.run {
            startNavigation()
        }
    }

    fun navigationToStartPlace() {
        startNavigation()
    }

    /**
     * Main-thread event: the presenter handles the arrival data and whether to notify about the
     * highway fee.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ArriveDestSuccessEvent) {
        presenter.arriveDestSuccess(event.data, event.notifyHighwayFee)
    }


    /**
     * Tracks a style derived from scene (1 gives 2, 2 gives 3, else empty) and preselects from
     * peerStatus (2 gives 0, 1 gives 1, else none). Missing dialog info falls back to fixed text.
     * The confirm listener receives the style and the data.
     */
    override fun showAfterPeerResult(data: HitchDriverAfterPeerResponse) {
        activity?.let {
            val style = when (data.scene) {
                1 -> "2"
                2 -> "3"
                else -> ""
            }

            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT, hashMapOf(
                    "updatePeerStatus" to "$style",
                    Pair("pax_journey_guid", "${getPaxJourney()?.passengerJourneyGuid}"),
                    Pair("order_status", "${getPaxJourney()?.orderStatus}"),
                    Pair("peerStatus", "${data.peerStatus}")
                )
            )
            HitchPeerDialog.show(
                it.supportFragmentManager,
                HitchPeerDialog.HitchPeerDialogState(
                    title = "${data.peerDialogInfo?.title ?: "修改车上同行人员"}",
                    contentList = data.peerDialogInfo?.body ?: listOf(
                        "有同行人员的订单将按拼成价结算",
                        "车上亲友或非“再拼一单”渠道所接订单均需备注，未备注被投诉后会被平台禁止接单"
                    ),
                    selectIndex = when (data.peerStatus) {
                        2 -> 0
                        1 -> 1
                        else -> -1
                    },
                    buttonText = "确认修改"
                )
            ).listener = PeerDialogSureListener(style, this, data)


        }
    }


    /**
     * 在onResume生命周期时刷新一次
     */
    private var refreshOnResume: Boolean = false

    /**
     * Built through createViewModel with the application and the presenter, so first access also
     * builds the presenter.
     */
    private val viewModel: HitchOrderDetailDriverViewModel by createViewModel { HitchOrderDetailDriverViewModel(requireActivity().application, presenter) }

    private fun getFollowTitleView(): AppCompatTextView? {
        return view?.findViewById(R.id.tv_follow_title)
    }

    /**
     * 微信号关注控件
     */
    private fun getWeChatFollowView(): View? {
        return view?.findViewById(R.id.weChatFollowView)
    }

    /**
     * Sets the foreground flag first, then reloads once if refreshOnceWhenResume asked for it.
     */
    override fun onResume() {
        super.onResume()
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ActivityForeground(true))
        if (refreshOnResume) {
            refreshOnResume = false
            getDetailActivity()?.reloadDetail()
        }
    }

    /**
     * Wires the callbacks of the three views to this fragment, registers for IM messages, and
     * starts observing fatigue state and single events before the page view tracking.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImManager.addMessageListener(this)
        finishOrderView2?.setCallBack(this)
        finishOrderView?.setCallBack(this)
        getOrderDetailView()?.callBack = this
        cancelOrderView?.callback = this


        observeFatigueState()
        initUISingleEvent()

        viewModel.initPVUbt()
    }

    override fun setPoolGuideContent(poolGoods: Boolean) {
        getOrderDetailView()?.setPoolGuideContent(poolGoods)
    }

    fun shouldShowHighwayFeeGuide() : Boolean{
        return viewModel.shouldShowHighwayFeeGuide()
    }

    /**
     * Tracks the tap, then opens customer service through the order call helper for this order and
     * journey.
     */
    override fun onlineService() {
        //客服点击埋点
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CS_ONLINE,
            presenter.newUbtBaseParams
        )
        //新版客服 在线客服
        hitchDriverAfterOrderCall?.openCustomerService(
            presenter.driverOrderDetail,
            presenter.driverPaxJourney
        )
    }

    /**
     * Opens the main page's driver tab through a link built from the app's scheme and host,
     * selecting the hitch driver sub tab.
     */
    override fun openHitchDriverTab() {
        context?.let {
            HelloRouter.getService(IMainSubPageRouterService::class.java)?.goSubPage(
                it,
                MainBottomTabConfig.TAB_DRIVER,
                "${getAppScheme()}://${getAppHost()}/app_driver_tab?selected_tab=hitch_driver"
            )
        }
    }

    override fun platformJoinContent() {
        presenter.showPlatformJoinContent()
    }

    override fun payBlameFee() {
        presenter.payBlameFee()
    }

    /**
     * Starts a new driver publish with this order's plan time, seats and positions, then finishes
     * this activity.
     */
    override fun reCreateOrder() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_RESEEK, presenter.newUbtBaseParams)
        val route = HitchRoute().apply {
            startTimeStamp = presenter.driverOrderDetail?.planStartTime ?: ""
            passengerCount = presenter.driverOrderDetail?.seatCount ?: 0
            startAddress = HitchRouteAddr.toRouteAddress(presenter.driverOrderDetail?.startPosition)
            endAddress = HitchRouteAddr.toRouteAddress(presenter.driverOrderDetail?.endPosition)
        }
        val driverJourneyGuid = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
        HitchPublishDriverActivity.start(mActivity, route, true, driverJourneyGuid, pubSource = "2")
        mActivity.finish()
    }

    override fun readCancelRule() {
        HitchWebStarter.start(mActivity, HitchH5Helper.getDriverCancelRuleUrl(mActivity))
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_RULE, presenter.newUbtBaseParams)
    }

    /**
     * Sends the current guids and status, each null when the detail has not loaded.
     */
    fun refreshCarpoolDsl(){
        getCarpoolCardViewModel().submitAction(
            HitchDriverCarpoolCardUiAction.RefreshCarpoolDslData(
                presenter.driverOrderDetail?.driverJourneyGuid,
                presenter.driverPaxJourney?.passengerJourneyGuid,
                presenter.driverPaxJourney?.orderStatus
            )
        )
    }

    /**
     * The next onResume reloads the detail once.
     */
    fun refreshOnceWhenResume() {
        refreshOnResume = true
    }

    /**
     * Fills the match info with this order, with the current journey as the first pooled pax,
     * source 2 and type 1, then opens the pooling page. A null match info does nothing.
     */
    override fun receiveSelectedPax(matchInfo: MatchDriverInfo?) {
        matchInfo?.apply {
            poolingFrom = 2
            firstPoolPaxDetail = presenter.driverPaxJourney
            type = 1
            driverGuid = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
            driverStartPos = presenter.driverOrderDetail?.startPosition
            driverEndPos = presenter.driverOrderDetail?.endPosition

            HitchDriverPoolingActivity.startMatchFromContext(mActivity, this)
        }
    }

    override fun readEvaluate() {
        presenter.readEvaluate()
    }

    /**
     * h5 链接
     */
    override fun takeAward(awardId: String, index: Int) {
        presenter.takeAward(awardId, index)
    }

    override fun dismissPopup() {
        OldDriverPopupManager.dismissPopup()
    }

    override fun openH5(url: String?) {
        HitchWebStarter.startUrl(mActivity, url.orEmpty())
    }

    /**
     * Face auth waits until the page is resumed. Success continues to the start place through
     * faceAuthCallback.
     */
    override fun showStartPlaceConfirm(data: String, confirm: Boolean, peerStatus: Int?) {
        lifecycleScope.launchWhenResumed {
            activity?.let { HitchFaceAuthManager.startFaceAuth(it, data, faceAuthCallback(confirm, peerStatus)) }
        }
    }

    override fun onUserAllowPermissions() {
        showCallServiceDialog(mActivity)
    }

    override fun onUserDenied() {}

    /**
     * Offers online service; the negative button only closes the dialog.
     */
    override fun contactServiceDetail() {
        if (mActivity != null) {
            HitchSimpleDialog(mActivity).Builder()
                .setTitle(getString(R.string.hitch_dialog_no_contact_service_tips))
                .setPositiveText(getString(R.string.hitch_order_customer_service))
                .setNegativeText(getString(R.string.hitch_cancel))
                .setPositiveClick { onlineService() }
                .setNegativeClick { }
                .build()
                .show()
        }
    }

    override fun orderOutTimeWarnDialog() {
        mActivity?.let { showNoContactServiceDialog(it) { onlineService() } }
    }

    /**
     * Launched in lifecycleScope. Missing guids and ids become empty strings, and missing statuses
     * the text null.
     */
    override fun showAlwaysLocationDialog() {
        lifecycleScope.launch {
            val driverJourneyGuid = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
            val passengerJourneyGuid = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""

            HitchDialogUtils.showAlwaysLocDialog(
                0,
                driverJourneyGuid,
                passengerJourneyGuid,
                hashMapOf("driv_journey_guid" to (presenter.driverOrderDetail?.driverJourneyGuid ?: ""),
                    "package_status" to presenter.driverOrderDetail?.packageJourneyDetailStatus.toString(),
                    "pax_journey_status" to presenter.driverPaxJourney?.orderStatus.toString(),
                    "pop_source" to "0",
                    "package_id" to (presenter.driverOrderDetail?.packageId ?: ""),
                    "pax_journey_guid" to (presenter.driverPaxJourney?.passengerJourneyGuid ?: "")),
                childFragmentManager,
                null,
                AlwaysLocationJourneyAction(this@HitchDriverOrderDetailAfterFragment)
            )
        }
    }

    /**
     * Tracks only once the journey has loaded.
     */
    private fun trackPaxJourneyClick(clickEvent: HitchClickEvent){
        viewModel.driverPaxJourney.value?.apply {
            HitchUbt.trackClick(
                clickEvent,
                "pax_journey_guid" to passengerJourneyGuid.toString(),
                "pax_journey_status" to orderStatus.toString()
            )
        }
    }
    //显示后台定位授权弹框
    override fun showBackgroundLocationDialog() {
        // Not cancelable. The guids go into tracking and are empty when missing.
        val guid1 = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
        val guid2 = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
        HitchBackgroundLocationDialog()
            .setTitle("为保障行程安全，授权“始终”允许定位才能继续")
            .setCancelable2(false)
            .setUbtParams(
                hashMapOf(
                    "pax_guid" to guid1,
                    "driv_guid" to guid2
                )
            )
            .show(childFragmentManager)
    }


    /**
     * 显示取消协议说明费用
     */
    override fun showCancelFeeDescriptionDialog(cancelFeeInfo: DriverPaxJourney.CancelFeeInfo?) {
        // A null cancelFeeInfo returns before any dialog is built.
        HitchCancelFeeDescriptionDialog.newInstance(
            cancelFeeInfo ?: return,
            presenter.driverOrderDetail?.driverJourneyGuid.orEmpty()
        ).show(childFragmentManager)
    }

    /**
     * Posted to the banner's queue, so the guide is built after pending layout. A null banner
     * shows nothing.
     */
    fun showHighwayFeeGuide(highwayBannerView: View?, title: String, subtitle: String) {
        highwayBannerView?.post {
            showHighwayFeeGuide2(highwayBannerView, title, subtitle)
        }
    }

    /**
     * A null guid does nothing. Otherwise the view model handles the tips and may answer with
     * RealShowTips, which ends in realShowTips.
     */
    fun showTips(paxOrderGuid: String?, nodeId: String, tips: String) {
        if (paxOrderGuid == null) return
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ShowTips(paxOrderGuid, nodeId, tips))
    }

    //司机端更新关注提示
    fun updateFollowPrompt(status: Int) {
        // Only a finished journey (60) asks the presenter for follow info and sets the title.
        // Every other status hides the follow view.
        if (status == 60) {
            presenter.getFollowInfo()
            val followTitle =
                "关注“示例出行”服务号，领车主福利"
            getFollowTitleView()?.text = followTitle
        } else {
            getWeChatFollowView()?.visibility = View.GONE
        }
    }

    fun trackComplainExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_COMPLAIN,
            "pax_journey_guid" to viewModel.driverPaxJourney?.value?.passengerJourneyGuid.toString(),
            "pax_journey_status" to viewModel.driverPaxJourney?.value?.orderStatus.toString()
        )
    }

    /**
     * 显示录音建议弹窗
     */
    override fun openOrderChat(driverOrderGuid: String, paxOrderGuid: String) {
        // Shown once per fragment instance. It records a per-order flag and increments a global
        // show count in the data SP.
        if (!audioRecordDialogShown) {
            audioRecordDialogShown = true
            HitchDriverAudioRecordDialog().apply {
                //取消
                setLeftCallback {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_RECORD_GUIDE_FLOAT_CHECK_LATER,
                        this@HitchDriverOrderDetailAfterFragment.presenter.newUbtBaseParams
                    )
                    dismiss()
                }//取消结束
                setRightCallback(SuggestAudioRecordRightClick(paxOrderGuid, this@HitchDriverOrderDetailAfterFragment))
                setOnDismissListener {
                    onRecordGuideDismiss(it)
                }
            }.show(childFragmentManager)

            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_RECORD_GUIDE_FLOAT, presenter.newUbtBaseParams)
            HitchSp.run {
                getDataSp().setDriverAudioRecordDialogShowed(driverOrderGuid, true)
                getDataSp().setDriverAudioRecordDialogShowCount(
                    getDataSp().getDriverAudioRecordDialogShowCount() + 1)
            }
        }
    }


    /**
     * Passes each fatigue state to showFatigueAlert.
     */
    fun observeFatigueState() {
        observeState(fatigueDrivingViewModel) { state ->
            showFatigueAlert(state)
        }
    }


    override fun verifyPlatformJoin() {
        presenter.showVerifyPlatformJoin()
    }

    /**
     * Sends the rules DSL to the view chosen for the status, as refreshOrderDetail does; detail
     * view states drop it. No journey but an order sends it to the cancel view.
     */
    override fun showDslDialog(dslUrl: String?, dslData: DslData?) {
        presenter.driverPaxJourney?.run {
            when {
                orderStatus == -1 -> {
                    cancelOrderView?.setRulesData(dslUrl, dslData)
                }
                orderStatus == 60 -> {
                    finishOrderView2?.setRulesData(dslUrl, dslData)
                }
                (orderStatus == 50 || orderStatus == 40) && arrivalDestination -> {
                    finishOrderView2?.setRulesData(dslUrl, dslData)
                }
                else -> Unit
            }
        } ?: run {
            presenter.driverOrderDetail?.let {
                cancelOrderView?.setRulesData(dslUrl, dslData)
            }
        }

    }

    /**
     * 监听行程状态变化
     */
    fun observeDriverPaxJourney() {
        //先记录一下老的值
        val oldValue = viewModel?.driverPaxJourney?.value?.orderStatus
        // oldValue is read once, when the observer is added, so each emission is compared against
        // that status.
        val observer = Observer<DriverPaxJourney?> { driverPaxJourney ->
            dismissHighwayFeeGuide(oldValue,
                driverPaxJourney
            )
        }
        viewModel.driverPaxJourney?.observe(viewLifecycleOwner, observer)
        driverPaxJourneyObserver = observer
    }

    /**
     * A blank key writes nothing. With data, the PK dialog shows with pageSource 1 added to its
     * data.
     */
    override fun saveDslResponse(data: HitchDSLResponse?, spKey: String) {
        val context = context as? AppCompatActivity ?: return

        if (!spKey.isBlank()) {
            HitchSPConfig.getDefaultSpHandle().putBoolean(spKey, true)
        }

        if (data != null) {
            HitchPKDialogUtil.showPkDialog(
                context,
                data.dslUrl,
                data.dslData?.apply { put("pageSource", 1) },
                SuccessDslParamsListener
            )
        }
    }

    /**
     * Shows the same PK dialog without saving a key.
     */
    override fun showDslContent(dslUrl: String?, dslData: HashMap<String, Any?>?) {
        val context = context as? AppCompatActivity ?: return
        HitchPKDialogUtil.showPkDialog(
            context,
            dslUrl,
            dslData,
            PkSuccessParamsListener
        )
    }

    /**
     * The view model handles the complaint for this passenger order and user id.
     */
    fun complainPassenger(paxOrderId: String, complainUserNewId: String) {
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.DriverComplainPaxUIAction(paxOrderId, complainUserNewId))
    }

    // 投诉乘客
    fun driverComplainNew() {
        // Tracks the click, then complains with the journey guid and passenger id, which are empty
        // when missing.
        beforeDriverComplain()

        complainPassenger(
            viewModel.driverPaxJourney?.value?.passengerJourneyGuid.orEmpty(),
            viewModel.driverPaxJourney?.value?.passengerId.orEmpty()
        )
    }

    /*********************** 事件处理  ************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ArriveStartPlaceSuccessEvent) {
        // Same as handleArriveStartSuccess: the presenter moves the order on.
        this@HitchDriverOrderDetailAfterFragment.presenter.arriveStartPlaceSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarpoolOrderCancelEvent) {
        // Finishes only for this driver journey, and only when the event asks for it.
        if (event.driverJourneyGuid == presenter.driverOrderDetail?.driverJourneyGuid && event.finishPage) {
            mActivity.finish()
        }
    }

    /**
     * 快速提醒乘客
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverFastRemindPassenger) {
        fastRemindPassenger()
    }

    companion object{
        /**
         * 24 × 3600 × 1000 = 86,400,000 ms, well within Int range; checkCommunicateGuide compares
         * against it.
         */
        private const val ONE_DAY_TIMESTAMP = 24 * 3600 * 1000 //一天的时间戳
        /**
         * startNavigation shows the unpaid reminder on taps while the stored count is below this.
         */
        private const val MAX_COUNT_OF_USE_NAVI = 3
    
        private const val EXP_DRIVER_DEPART = "hitch.driver.depart"

        private const val EXP_DRIVER_CARPOOL_RETAIN = "hitch.driver.carpool.retain"

        private const val FEATURE_FLAG_INTERRUPT = "hitch_driver_feature_flag_interrupt"
    
    }
}
