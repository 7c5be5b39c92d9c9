package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationPage
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverCarpoolCardViewModel
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

// Fragment for the driver's order detail page.
@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment :
        HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
        HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
        VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    companion object

    private var payDialog: HitchDriverPayDialog? = null

    private var hasPendingDialog = false

    private var dynamicDialog: HLPHDynamicDialog? = null


    /**
     * Built on first use only, reusing this fragment and its activity.
     */
    private val modifyJourneyPageLazy =
        lazy {
            DriverModifyJourneyOperationPage(this, this.mActivity)
        }

    /**
     * Created on first access and scoped to this fragment, so the first access must come while the
     * fragment is attached.
     */
    private val carpoolCardViewModel = lazy {
        ViewModelProvider(this).get(HitchDriverCarpoolCardViewModel::class.java)
    }

    fun getCarpoolCardViewModel(): HitchDriverCarpoolCardViewModel = carpoolCardViewModel.value

    fun showDynamicDialog(dialogState: HLPHDynamicDialogState) {
        // A second request while a dialog is still showing is dropped, not queued, so the first
        // state stays on screen.
        if (dynamicDialog?.isDialogShowing() == true) {
            return
        }
        // With no context (fragment detached), nothing is shown and dynamicDialog keeps its
        // previous value.
        context?.let { ctx ->
            HLPHDynamicDialog(ctx).apply {
                setOnKeyListener { di, i, event -> onBackKeyDismiss(di, i, event) }
            }.also {
                it.showState(dialogState)
                // Keep the reference so the next call can tell whether a dialog is already
                // showing.
                dynamicDialog = it
            }
        }
    }

    override fun getPeerStatusList(): List<Int> {
        // Falls back to an empty list when no order detail is loaded, so callers never get null.
        return getOrderDriverDetail()?.getPeerStatusList() ?: arrayListOf()
    }


    private var isGuideShown: Boolean = false

    fun showPaxJourneyDelayed(driverPaxJourney: DriverPaxJourney, delayTime: Int) {
        // delayTime is in milliseconds. If the detail view is null, the guide is never scheduled.
        getOrderDetailView()?.postDelayed({ checkCommunicateGuide(driverPaxJourney) }, delayTime.toLong())
    }

    override fun addToBlackList() {
        val dialog = HitchBottomTipDialog.Builder().apply {
            setTitle(getString(R.string.hitch_add_it_to_black_list))
            setContent(getString(R.string.hitch_add_black_list_tip))
            setNegativeButton(getString(R.string.hitch_cancel)) { it.dismiss() }
            setPositiveButton(getString(R.string.hitch_confirm)) {
                // The blacklist request is sent before the dialog closes. Cancel only dismisses.
                getPresenter().addToBlack()
                it.dismiss()
            }
        }.build()
        dialog.show(childFragmentManager)
    }

    fun showHighwayFeeGuide3(title: String, subtitle: String) {
        // The detail view is checked before the finished-order view. If neither is visible, no
        // guide is shown.
        if (getOrderDetailView()?.visibility == View.VISIBLE) {
            getOrderDetailView()?.showHighwayFeeGuide(title, subtitle)
        } else if (getFinishOrderView2()?.visibility == View.VISIBLE) {
            getFinishOrderView2()?.showHighwayFeeGuide(title, subtitle)
        }
    }

    override fun applyPlatformJoin() {
        getPresenter().showApplyPlatformJoin()
    }

    override fun applyPlatformJoinNew() {
        getPresenter().showApplyPlatformJoinNew()
    }

    override fun applyPlatformJoinReconfirm() {
        getPresenter().showApplyPlatformJoinReConfirm()
    }

    override fun arriveDest() {
        ensureLocationEnable {
            // Status 40 goes through confirmGetOnCar unless the exception below applies; every
            // other status calls arriveDest directly.
            if (paxJourney?.orderStatus == 40) {
                // Level crowd drivers whose trip already counts as complete arrive directly
                if (orderDetail?.hitTheDriverLevelCrowd == 2 && paxJourney?.effectiveComplete == true) {
                    getPresenter().arriveDest(false)
                    // Leaves only the lambda, so confirmGetOnCar is skipped.
                    return@ensureLocationEnable
                }
                getPresenter().confirmGetOnCar()
            } else {
                getPresenter().arriveDest(false)
            }
        }
    }

    override fun arriveStart() {
        ensureLocationEnable {
            showLoading()
            coroutine.launch {
                arriveStartOnDriver()
            }
        }
    }

    fun showArriveStartGuideIfNeeded() {
        // A missing key reads as false, so the guide only runs once the flag has been set.
        val isPopupNeeded = HitchSPConfig.getPreferences(mActivity).getBoolean(HitchSPConfig.getArriveStartKey(), false)
        if (isPopupNeeded) {
            coroutine.launch {
                isFragmentReady()
            }
        }
    }


    /**
     * Always returns false, never null, despite the nullable type.
     */
    override fun blockFragmentClickEvent(mIsNeedDialog: Boolean): Boolean? = false

    override fun onJourneyInfoChanged(address: HitchRouteAddr?, planTime: String, quotation: Int?) {
    }

    override fun call() {
        getDriverOrderCall()?.call(childFragmentManager, getOrderGuid(), getJourneyGuid())
    }


    override fun callPassenger() {
        callPassengerUbt()
        getDriverOrderCall()?.callPassenger(getPresenter().driverOrderDetail, getPresenter().driverPaxJourney) {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIVER_ORDER_DETAIL_PHONE_CALL
                    , "pass_journey_guid" to (getPresenter().driverPaxJourney?.passengerJourneyGuid ?: "")
                    , "call_no" to it
            )
        }
    }

    override fun callPassengerUbt() {
        val params = getPresenter().newUbtBaseParams
        params["call_x"] = getPresenter().driverPaxJourney?.virtualMobile ?: ""
        // Only agentType 1 maps to "1". Any other value, including null, maps to "0".
        params["is_for_others"] = if (getPresenter().driverPaxJourney?.agentType == 1) "1" else "0"
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CALL_PAX, params)
    }

    override fun callPolice() {
        coroutine?.launch {
            OneKeyReportPoliceActivity.start(
                    mActivity,
                    iUserId = 2,
                    driverOrderDetail = JsonWrapper.fromJsonOrNullSuspend(JsonWrapper.toJsonOrNullSuspend(getPresenter().driverOrderDetail), com.cytavel.hitch.security.business.model.details.model.entity.DriverOrderDetail::class.java),
                    journeyGuid = getPresenter().driverPaxJourney?.passengerJourneyGuid ?: ""
            )
        }

    }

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
                        // The "give up" button is the one that calls onCancelBlameClick. The other
                        // button goes to onHelperViewClick.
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
        getPresenter().preCancelOrder()
    }

    override fun cancelPlatformJoin() {
        getPresenter().cancelApplyPlatformJoin()
    }


    fun getModifyJourneyOperationPage(): DriverModifyJourneyOperationPage = modifyJourneyPageLazy.value


}
