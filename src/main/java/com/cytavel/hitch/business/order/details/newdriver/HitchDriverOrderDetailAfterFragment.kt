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
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.widget.guideview.Guide
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import java.util.HashMap
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback,
    HitchImMessageListener {
    private var hasWeChatFollow: Boolean = false

    private var dynamicDialog: HLPHDynamicDialog? = null

    private var isReminderShowing: Boolean = false

    private var payDialog: HitchDriverPayDialog? = null

    private var audioRecordDialogShown: Boolean = false

    private var lastOrderStatus: Int = 0

    private var locationTipDialog: HitchLocationTipDialog? = null

    private var retryCount: Int = 0

    private var hasPendingDialog = false

    private var needRefresh: Boolean = true

    /**
     * The first access also creates vm and registers this presenter with it, so the view model can
     * reach the presenter only after this property has been read once.
     */
    val presenter: HitchDriverOrderDetailAfterPresenterImpl by lazy {
        HitchDriverOrderDetailAfterPresenterImpl(mActivity, vm, this).apply {
            this.vm.setPresenter(this)
        }
    }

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

    /**
     * Held as a Lazy rather than delegated, so isInitialized() can be checked without creating the
     * view model.
     */
    private val carpoolVMLazy: Lazy<HitchDriverCarpoolCardViewModel> = lazy {
        viewModel<HitchDriverCarpoolCardViewModel>()
    }

    private val fatigueDrivingVM by lazy {
        viewModel<HitchDriverFatigueDrivingViewModel>()
    }

    /**
     * Evaluated once per fragment, so a change in the grey check while the page is open has no
     * effect.
     */
    private val driverRetainGrey: Boolean by lazy { driverRetainGrey() }

    /**
     * Read once from the launching intent. Missing activity or extra gives false, and later intent
     * changes are not seen.
     */
    private val carpoolClosed: Boolean by lazy {
        activity?.intent?.getBooleanExtra(
            "key_carpool_close_show",
            false
        ) ?: false
    }

    private val pkCardBanner by lazy { PkCardBanner(this, 2) }

    private val finish2 by lazy { DriverDetailFinish(this) }

    /**
     * Null if the fragment has no activity on first access; lazy caches that null, so the call
     * object is never built later for this fragment.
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

    private val missCallHelper by lazy { missCallHelper() }

    private var driverPaxJourneyObserver: Observer<DriverPaxJourney>? = null

    private var inputCodeDialog: HitchInputCodeDialog? = null

    private var isDataLoaded: Boolean = false

    private var isGuideShown: Boolean = true

    private var highwayFeeGuide: Guide? = null

    private fun realShowTips(
        nodeId: String,
        ubtParams: HashMap<String, Any?>, changePhoneTips: String
    ) {
        // Nothing happens, and no exposure is tracked, if the detail view, the menu list or the
        // node is missing.
        getDetailView()?.findViewById<MagicBoxLayout>(R.id.menuActionList)?.findViewByNodeId(nodeId)?.let {
            // The bubble is shared through OldDriverPopupManager, so at most one exists. A later
            // call moves it instead of stacking a second one.
            if (OldDriverPopupManager.popupWindow == null) {
                // Exposure is tracked only when a new bubble is created, not when an existing one
                // is moved.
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
                // A bubble that exists but is hidden stays hidden and is not moved.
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

    private fun onCarpoolCardUIStateChanged(state: HitchDriverCarPoolCardUIState) {
        // Before the detail loads, the journey guid falls back to an empty string.
        val canShowRetain = (activity as? HitchOrderDetailDriverActivity)?.canShowDialog(
            6,
            presenter.driverOrderDetail?.driverJourneyGuid ?: ""
        ) ?: false
        val retainEnabled = (activity as? HitchOrderDetailDriverActivity)?.isDialogEnabled(6) ?: false
        // The retain flag is set only when all four conditions hold. Otherwise the card DSL is
        // passed on unchanged.
        if (canShowRetain && retainEnabled && driverRetainGrey && !carpoolClosed) {
            // Let the carpool card show the retain dialog
            (state.dslData as? MutableMap<String, Any>)?.put("showRetainDialog", true)
        }
        // Runs in every case, so the card refreshes even when no retain flag was added or dslData
        // is not a map.
        getDetailView()?.updateCarpoolDslData(state)
    }

    companion object
}
