package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationVM
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.widget.HitchInputCodeDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {
    val modifyJourneyViewModel by lazy { DriverModifyJourneyOperationVM() }

    override fun driverComplainNew(complain: ComplainStatus?, complainType: Int, paxJourneyId: String) {
    }

    override fun clickPeer(status: Int) {
        HitchUbt.trackClickHash(
            eventId = HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_CLICK,
            values = hashMapOf(
                "peerStatus" to status.toString(),
                "order_status" to getCurrentPaxJourney()?.orderStatus.toString(),
                "pax_journey_guid" to getCurrentPaxJourney()?.passengerJourneyGuid.toString()
            )
        )
        getPresenter().requestPeer()
    }

    override fun doBlame() {
        getPresenter().getDriverBlamePre()
    }

    override fun clickNavigation() {
    }

    override fun driverComplain() {
    }

    override fun clickPoolGuide() {
        val driverJourney = getPresenter().driverPaxJourney
        // Nothing happens, not even the seat tip, when there is no current passenger journey.
        if (driverJourney != null) {
            val goodsMaxCount = getPresenter().driverOrderDetail?.seatCount ?: 0
            val requestCount = getPresenter().driverOrderDetail?.paxJourneys?.firstOrNull()?.passengerCount ?: 0
            // Pool matching is blocked once the first passenger's count fills the seats, e.g.
            // seatCount 3 and passengerCount 3. Missing values count as 0, so an order without
            // detail data is blocked too.
            if (goodsMaxCount <= requestCount) {
                toast(getString(R.string.hitch_pool_seat_count_tips))
                return
            }
            trackSource(getPresenter().beforeSource)
            // An empty guid is passed when the order detail has none.
            HitchMatchDriverActivity2.start(
                mActivity, getPresenter().driverOrderDetail?.driverJourneyGuid ?: "",
                driverJourney, getPoolPaxJourneys().firstOrNull(), getPresenter().goodsPoolThreeResult
            )
        }
    }

    override fun clickRemindPassenger(needPushMsgType: String?, block: () -> Unit) {
        // If coroutine is null no reminder request is sent, but the click below is still tracked.
        coroutine?.run {
            val currJourney = getCurrentPaxJourney() ?: return@run
            getViewModel().remindPassengerConfirm(
                passengerJourneyGuid = currJourney.passengerJourneyGuid,
                orderStatus = currJourney.orderStatus,
                needPushMsgType = needPushMsgType.orEmpty()
            ).onEach {
                // Branch order matters. Success wins over any code, and codes 1 to 3 are matched
                // before the generic message toast.
                when {
                    it is Resource.Success -> {
                        context?.let { cont ->
                            HMUIToast.Companion.toastSuccess(cont, it.message)
                        }
                    }
                    it.code == 1 || it.code == 2 -> {
                        showToastMessage(this@HitchDriverOrderDetailAfterFragment, it.message)
                    }
                    it.code == 3 -> {
                        // Code 3 without prohibitPopup shows nothing. The message toast below is
                        // not reached, because this branch already matched.
                        it.data?.prohibitPopup?.let { alert ->
                            HitchConfirmDialog(
                                alert.hintTitle.orEmpty(),
                                "",
                                alert.hintCancel.orEmpty(),
                                alert.hintConfirm.orEmpty(),
                                null,
                                object : HitchBaseDialog.OnClickCallback {
                                    override fun onClick(view: View) {
                                        when (view.id) {
                                            // The caller's block runs only on the right button;
                                            // any other click only closes the dialog.
                                            R.id.tvRight -> {
                                                block()
                                            }
                                        }
                                    }
                                },
                                1 to 2
                            ).show(childFragmentManager)
                        }
                    }

                    !it.message.isNullOrEmpty() -> {
                        showToastMessage(this@HitchDriverOrderDetailAfterFragment, it.message)
                    }
                    else -> {

                    }
                }
            }.launchIn(this)
        }
        // Plain let, not ?.let, so a null orderStatus reaches else. Status 20 tracks the journey
        // confirm reminder, 40 and 50 the arrival reminder, and any other status tracks nothing.
        getCurrentPaxJourney()?.orderStatus.let {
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
            // Missing status is sent as 0 and missing guids as empty strings, so every tracked
            // event carries all three keys.
            this?.putBusinessInfo("pass_journey_status", getPresenter().driverPaxJourney?.orderStatus ?: 0)
            this?.putBusinessInfo("pass_journey_guid", getPresenter().driverPaxJourney?.passengerJourneyGuid.orEmpty())
            this?.putBusinessInfo("driv_journey_guid", getPresenter().driverOrderDetail?.driverJourneyGuid.orEmpty())
        }?.run {
            HiUBT.getInstance().track(this)
        }
    }

    override fun clickRemindPassengerPopup(needPushMsgType: String?, block: () -> Unit) {
        getCurrentPaxJourney()?.run {
            // Collected in the fragment's lifecycleScope, so collection ends when the fragment's
            // lifecycle is destroyed.
            getViewModel().remindPassengerConfirmPopup(
                passengerJourneyGuid = this.passengerJourneyGuid
            ).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // The popup needs reasons and both titles before it is shown
                        result.data?.run {
                            if (reason.isNullOrEmpty()
                                || mainTitle.isNullOrEmpty()
                                || subTitle.isNullOrEmpty()
                            ) {
                                // This only skips the current emission. The flow keeps being
                                // collected and no toast is shown for incomplete data.
                                return@onEach
                            }
                            showFeeReasons(reason, mainTitle, subTitle)
                        }
                    }
                    is Resource.Error -> {
                        // Only errors are toasted here; loading states and other results are
                        // ignored.
                        showToastMessage(this@HitchDriverOrderDetailAfterFragment, result.message)
                    }
                    else -> {
                    }
                }

            }.launchIn(this@HitchDriverOrderDetailAfterFragment.lifecycleScope)
        }
    }

    override fun clickSafeCenter() {
        getPresenter().openSafetyCenter()
    }

    override fun clickSecondPoolPax(poolPax: DriverPaxJourney) {
        // Does nothing until order detail data is available.
        getOrderDriverDetail()?.run {
            selectPoolPax(poolPax)
        }
    }

    override fun customerService() {
        onUserAllowPermissions()
    }

    override fun determineWhetherToShowHighFeeGuide() {
        getViewModel().submitAction(HitchOrderDetailDriverCTIUIAction.DetermineWhetherToShowHighFeeGuide)
    }

    fun showInputPaxTailNumberDialog(title: RichTextEntity, fixedCode: String) {
        val dialog = HitchInputCodeDialog.Companion.newInstance(
            inputTitle = title, uiExtraAction = true, tailNumber = fixedCode
        )
        with(dialog) {
            // The dialog is registered with the fragment before the tail number is submitted for
            // validation, and the click is tracked last.
            setOnInputCodeFinishCallback { dialog, _, passengerCode ->
                setInputCodeDialog(this@HitchDriverOrderDetailAfterFragment, dialog)
                getDetailViewModel(this@HitchDriverOrderDetailAfterFragment)
                    .submitAction(HitchOrderDetailDriverCTIUIAction.ValidatePaxTailNumber(passengerCode))
                dispatchClickEvent(
                    this@HitchDriverOrderDetailAfterFragment,
                    HitchClickUbtLogValues.CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_INPUT_FINISHED
                )
            }
            setOnDismissListener {
                onInputCodeDialogDismiss(this@HitchDriverOrderDetailAfterFragment, it)
            }
        }
        dialog.show(childFragmentManager)
    }

    companion object
}
