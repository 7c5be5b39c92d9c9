/*
 * An extension on the driver order detail fragment that reacts to the arrive-at-destination
 * request's Resource state. Loading shows a spinner. Success stores the tips flag, closes the host
 * activity and posts a highway-fee event through EventBus. Any other state hides loading, resets
 * the seek bar and then branches on the response code: 100000 opens the highway fee charge dialog,
 * 855 toasts the returned message, and any other code stops after the reset.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.event.HitchDriverNotifyHighwayFeeEvent
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import org.greenrobot.eventbus.EventBus

private suspend fun HitchDriverMapOrderDetailFragment.handleDriverArriveDest(
    resource: Resource<DriverArriveDestResponse>
) {
    when (resource) {
        is Resource.Loading -> {
            showLoading()
        }
        is Resource.Success -> {
            hideLoading()
            // The flag is written before the activity finishes, so it is stored even though the
            // screen closes right after.
            HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.driverArriveDestTipsKey, true)
            getHostActivity()?.finish()
            EventBus.getDefault().post(HitchDriverNotifyHighwayFeeEvent(getPassengerJourneyGuid2()))
        }
        else -> {
            hideLoading()
            // This reset runs for every failed state before the code is checked; a missing view or
            // bar is skipped by the safe calls.
            view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
            (context as? AppCompatActivity)?.let { activity ->
                // 100000 opens the highway fee dialog, 855 shows the returned message
                when (resource.code) {
                    // This branch is reached only when the context is an AppCompatActivity. Each
                    // fee field falls back to 0 and each guid to an empty string when its source
                    // is missing. For example, a journey whose fee info has only needPayHighwayFee
                    // 30 gives current 0, max 0, min 0 and default 30.
                    100000 -> {
                        HitchDriverHighwayFeeDialogManager.launchHighwayFeeChargeTipDialog(
                            activity,
                            vm.orderDetailLiveData.value?.driverJourneyGuid ?: "",
                            getCurrentJourney()?.passengerJourneyGuid ?: "",
                            HighwayFeeChargeModel(
                                currentHighwayFee = getCurrentJourney()?.highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                                maxHighwayFee = getCurrentJourney()?.highwayFeeInfo?.maxHighwayFee ?: 0,
                                minHighwayFee = getCurrentJourney()?.highwayFeeInfo?.minHighwayFee ?: 0,
                                defaultHighwayFee = getCurrentJourney()?.highwayFeeInfo?.needPayHighwayFee ?: 0
                            ),
                            {
                                // The refresh callback reads the live data when it runs, not when
                                // the dialog opens, so it uses the guid current at that moment.
                                vm.refreshOrderDetailByList(vm.orderDetailLiveData.value?.driverJourneyGuid ?: "")
                            },
                            {
                                giveUpHighwayFee()
                            })
                    }
                    855 -> {
                        activity.showToast(resource.message)
                    }
                }

            }
        }
    }
}
