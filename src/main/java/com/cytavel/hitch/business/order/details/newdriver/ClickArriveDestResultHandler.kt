/*
 * Handles the states emitted by the arrival request that ArriveDestTipsCallback starts once the
 * driver confirms the tips dialog. On success it sets the driverArriveDestTipsKey flag to true,
 * closes the page and posts the highway-fee event for the passenger journey. On failure it resets
 * the slider and branches on the result code. All effects go through the fragment, so one instance
 * per emission is enough.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.event.HitchDriverNotifyHighwayFeeEvent
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import org.greenrobot.eventbus.EventBus

/**
 * 司机点击「到达终点」
 * */
internal class ClickArriveDestResultHandler(private val fragment: HitchDriverMapOrderDetailFragment) {

    suspend operator fun invoke(resource: Resource<DriverArriveDestResponse>) {
        // Any state other than Loading or Success, including errors, falls to the final branch.
        when (resource) {
            is Resource.Loading -> {
                // 展示进度
                fragment.showLoading()
            }
            is Resource.Success -> {
                fragment.hideLoading()
                // 点击过后，设置
                HitchSPConfig.getSpHandle(fragment.context)
                    .putBoolean(HitchSPConfig.driverArriveDestTipsKey(), true)
                // When baseActivity is null, the flag is still written and the event is still
                // posted; only closing the page is skipped.
                fragment.baseActivity?.run {
                    finish()
                }
                // Reads the same passengerJourneyGuid property that ArriveDestTipsCallback sent
                // the request with.
                EventBus.getDefault().post(HitchDriverNotifyHighwayFeeEvent(fragment.passengerJourneyGuid))
            }
            else -> {
                fragment.hideLoading()
                // The reset comes before the code check, so every failure resets the slider,
                // whatever its code.
                fragment.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
                fragment.context?.run {
                    if (this is AppCompatActivity) {
                        // Code 855 shows the server's message, code 100000 opens the highway-fee
                        // dialog, and any other code shows nothing.
                        when (resource.code) {
                            855 -> {
                                // 展示接口返回的 message
                                showToast(resource.message)
                            }
                            // The driver guid comes from the loaded order detail and the fee
                            // limits from currentJourney.highwayFeeInfo. When that info is null
                            // the model is (0, 0, 0, 0), and a missing order detail gives a driver
                            // guid of "". The dialog's two callbacks either refresh the order or
                            // give up the fee.
                            100000 -> {
                                // 展示向车友收取过路费弹窗
                                HitchDriverHighwayFeeDialogManager.launchHighwayFeeChargeTipDialog(
                                    this, (fragment.vm.getOrderDetailLiveData().value as DriverOrderDetail?)?.driverJourneyGuid
                                        ?: "", fragment.currentJourney?.passengerJourneyGuid
                                        ?: "", HighwayFeeChargeModel(fragment.currentJourney?.highwayFeeInfo?.lastCollectionHighwayFee
                                        ?: 0, fragment.currentJourney?.highwayFeeInfo?.maxHighwayFee ?: 0, fragment.currentJourney?.highwayFeeInfo?.minHighwayFee
                                        ?: 0, fragment.currentJourney?.highwayFeeInfo?.needPayHighwayFee
                                        ?: 0), RefreshOrderDetailAction(fragment), GiveUpHighwayFeeAction(fragment))
                            }
                        }
                    }
                }
            }
        }
    }
}
