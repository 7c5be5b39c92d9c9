package com.cytavel.hitch.business.order.details.newdriver.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.model.driver.HitchDriverCarpoolCardRequest
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverCarpoolCardUiAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverCarpoolCardUIEvent
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverCarPoolCardUIState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface HitchDriverCarpoolCardService {
    @POST(".")
    @MustLogin
    fun carpoolCard(@Body request: HitchDriverCarpoolCardRequest): Call<HiResponse<HitchDSLResponse>>
}

/** Loads the carpool card shown on top of the driver's order detail (hitJourneyCarPool orders). */
class HitchDriverCarpoolCardViewModel(application: Application = Utils.getApp()) :
    MVIAndroidViewModel<HitchDriverCarPoolCardUIState, HitchDriverCarpoolCardUiAction, HitchDriverCarpoolCardUIEvent>(
        application
    ) {

    override fun handleAction(action: HitchDriverCarpoolCardUiAction) {
        when (action) {
            is HitchDriverCarpoolCardUiAction.RefreshCarpoolDslData -> refresh(action)
        }
    }

    private fun refresh(action: HitchDriverCarpoolCardUiAction.RefreshCarpoolDslData) {
        viewModelScope.launch {
            val response = HitchNetClient.getService<HitchDriverCarpoolCardService>().carpoolCard(
                HitchDriverCarpoolCardRequest().apply {
                    driverJourneyGuid = action.driverJourneyGuid
                    passengerJourneyGuid = action.passengerJourneyGuid
                    orderStatus = action.orderStatus
                }
            ).await()
            val data = response.data
            if (response.isSuccess && data != null) {
                setUiState(HitchDriverCarPoolCardUIState(data.dslUrl, data.dslData))
            } else {
                submitSingleEvent(HitchDriverCarpoolCardUIEvent.Toast(response.msg))
            }
        }
    }

    override fun createInitialUiState() = HitchDriverCarPoolCardUIState()
}
