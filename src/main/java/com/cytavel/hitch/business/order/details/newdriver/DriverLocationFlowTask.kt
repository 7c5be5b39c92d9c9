/*
 * Reports the driver's current location address as arrival at the start place and drives the
 * fragment UI from the returned flow. When no address is available, nothing is sent. On success it
 * swaps the success texts, pauses for three seconds and then refreshes the order details, with
 * refreshLocked held true until the refresh callback clears it. On failure it hides loading and
 * resets the slide control.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 上报当前定位地址并处理结果
 */
internal class DriverLocationFlowTask(
    private val fragment: HitchDriverMapOrderDetailFragment,
) {


    /**
     * Suspends only for the address lookup. The response flow is collected in the fragment's
     * lifecycleScope, so run returns before any response arrives.
     */
    suspend fun run() {
        val locationAddr = fragment.getLocationAddr()
        locationAddr?.let {
            fragment.viewModel.driverArriveStartPlace(
                fragment.viewModel.orderDetailLiveData.value?.driverJourneyGuid ?: "",
                fragment.passengerJourneyGuid2,
                it
            ).onEach { response ->
                when (response) {
                    is Resource.Loading -> fragment.showLoading()
                    is Resource.Success -> {
                        fragment.hideLoading()
                        fragment.view?.findViewById<TextView>(R.id.lvSuccessText)?.makeVisible()
                        fragment.view?.findViewById<TextView>(R.id.tvSuccessText)?.makeGone()

                        // launchWhenResumed pauses this block while the fragment is not resumed,
                        // so both the delay and the refresh wait until it is resumed again.
                        fragment.lifecycleScope.launchWhenResumed {
                            fragment.viewModel.refreshLocked = true
                            delay(3000)
                            fragment.viewModel.refreshOrderDetail(
                                fragment.viewModel.orderDetailLiveData.value?.driverJourneyGuid
                                    ?: "", fragment.passengerJourneyGuid2, showLoading = true
                            ) {
                                fragment.checkRecordStatus(fragment.currentJourney)
                                fragment.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
                                // Cleared last, after the record-status check and the slider
                                // reset, which ends the lock set before the delay.
                                fragment.viewModel.refreshLocked = false
                            }
                        }
                    }
                    else -> {
                        fragment.hideLoading()
                        fragment.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
                    }
                }
            }.launchIn(fragment.lifecycleScope)
        }
    }
}
