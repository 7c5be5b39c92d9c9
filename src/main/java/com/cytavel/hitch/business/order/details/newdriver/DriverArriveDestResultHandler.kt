/*
 * Turns each state of the driver's arrive-at-destination request into fragment UI changes. Loading
 * shows the loading view. Success writes a shared-preferences flag, closes the host activity and
 * posts a highway-fee notify event. Any other state hides loading and resets the slide control,
 * and for two result codes it also opens a fee dialog or shows a toast.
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

/**
 * 视图与状态交互
 */
internal class DriverArriveDestResultHandler(
    private val fragment: HitchDriverMapOrderDetailFragment,
) {

    /**
     * Loading and Success are matched first, so the else branch takes every other state and reads
     * code and message from the base Resource type.
     */
    fun handle(resource: Resource<DriverArriveDestResponse>) {
        when (resource) {
            is Resource.Loading -> fragment.showLoading()
            is Resource.Success -> {
                fragment.hideLoading()
                HitchSPConfig.getSpHandle(fragment.context)
                    .putBoolean(HitchSPConfig.driverArriveDestTipsKey(), true)
                // The activity is finished before the event is posted. The event carries
                // passengerJourneyGuid read from the fragment.
                fragment.activity?.finish()
                // 通知下发
                EventBus.getDefault().post(
                    HitchDriverNotifyHighwayFeeEvent(
                        fragment.passengerJourneyGuid
                    )
                )
            }
            else -> {
                fragment.hideLoading()
                fragment.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
                // Continues only when the fragment's context is an AppCompatActivity. Otherwise,
                // and for any other code, the branch ends after the reset above.
                fragment.context?.takeIf { fragment.context is AppCompatActivity }?.let { ctx ->
                    when (resource.code) {
                        // 有待支付的高速费
                        100000 -> {
                            // takeIf tests fragment.context, not ctx, so ctx is not smart-cast.
                            // This cast gives ctx the type the dialog launcher needs.
                            ctx as AppCompatActivity
                            // Missing journey ids fall back to empty strings and missing fee
                            // fields fall back to 0. The last two actions call back into this
                            // fragment.
                            HitchDriverHighwayFeeDialogManager.launchHighwayFeeChargeTipDialog(
                                activity = ctx,
                                driverJourneyGuid = fragment.vm.getOrderDetailLiveData().value?.driverJourneyGuid ?: "",
                                paxJourneyGuid = fragment.currentJourney?.passengerJourneyGuid
                                    ?: "",
                                HighwayFeeChargeModel(
                                    fragment.currentJourney?.highwayFeeInfo?.lastCollectionHighwayFee
                                        ?: 0,
                                    fragment.currentJourney?.highwayFeeInfo?.maxHighwayFee ?: 0,
                                    fragment.currentJourney?.highwayFeeInfo?.minHighwayFee ?: 0,
                                    fragment.currentJourney?.highwayFeeInfo?.needPayHighwayFee ?: 0
                                ),
                                RefreshOrderDetailAction(fragment),
                                GiveUpHighwayFeeAction(fragment),
                            )
                        }
                        // Shows the server's message for this code as a toast.
                        855 -> {
                          showToast(context = ctx, resource.message)
                        }
                    }
                }
            }
        }
    }

}
