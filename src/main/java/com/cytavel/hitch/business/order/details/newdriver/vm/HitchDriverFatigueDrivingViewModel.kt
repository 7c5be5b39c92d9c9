package com.cytavel.hitch.business.order.details.newdriver.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverFatigueDrivingUiAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverFatigueDrivingUIEvent
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverFatigueDrivingUIState
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fatigue driving alerts for the driver's running order. The server pushes them over TCP
 * (HitchTcp.showDriverFatigueDrivingAlert): an alert with a DSL page is shown, one without takes the
 * alert of that key off the page. Listening starts with the first refresh of the order detail.
 */
class HitchDriverFatigueDrivingViewModel(application: Application = Utils.getApp()) :
    MVIAndroidViewModel<HitchDriverFatigueDrivingUIState, HitchDriverFatigueDrivingUiAction, HitchDriverFatigueDrivingUIEvent>(
        application
    ) {

    private var listenJob: Job? = null
    private var driverJourneyGuid: String? = null

    override fun handleAction(action: HitchDriverFatigueDrivingUiAction) {
        when (action) {
            is HitchDriverFatigueDrivingUiAction.OnOrderDetailRefreshed -> {
                driverJourneyGuid = action.orderDetail?.driverJourneyGuid
                if (listenJob == null) {
                    listenJob = viewModelScope.launch {
                        HitchTcp.showDriverFatigueDrivingAlert().collect { onAlert(it as? Map<*, *>) }
                    }
                }
            }
        }
    }

    private fun onAlert(alert: Map<*, *>?) {
        alert ?: return
        val orderGuid = alert["driverJourneyGuid"] as? String
        // An alert for another order of the driver is not shown on this page.
        if (!orderGuid.isNullOrEmpty() && orderGuid != driverJourneyGuid) return
        val key = alert["fatigueStatusKey"] as? String
        val dslUrl = alert["dslUrl"] as? String
        if (dslUrl.isNullOrEmpty()) {
            submitSingleEvent(HitchDriverFatigueDrivingUIEvent.HideFatigueDrivingAlert(key))
        } else {
            @Suppress("UNCHECKED_CAST")
            setUiState(HitchDriverFatigueDrivingUIState(dslUrl, alert["dslData"] as? Map<String, Any>, key))
        }
    }

    override fun createInitialUiState() = HitchDriverFatigueDrivingUIState()
}
