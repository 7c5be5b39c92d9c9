/*
 * Loads the share gift for the current passenger order from the passenger repository and publishes
 * it as a loading resource, followed by either a success or an error resource.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OrderDetailMarketingViewModel(private val vm: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /**
     * Because this is a getter, each read builds a new cold flow, and each collection of it calls
     * the repository again.
     */
    val shareGiftFlow: Flow<Resource<ShareGift>>
        get() = flow {
            emit(Resource.newLoading())
            val result = HitchPassengerRepo.shareGift(vm.passengerOrderGuid)
            if (result.isSuccess()) {
                emit(Resource.newSuccess(result.data))
            } else {
                emit(Resource.newError(code = result.code, message = result.msg))
            }
        }

    /**
     * This is converted once at construction, so the request runs only when this LiveData first
     * gets an active observer.
     */
    val shareGift: LiveData<Resource<ShareGift>> = shareGiftFlow.asLiveData()
}
