/*
 * Asks the backend to pre-bind a virtual number for the current driver on a journey and reports
 * the outcome through a callback. The param supplies the journey id and the coroutine scope, and
 * the call is launched only when that scope is present. The driver phone is read lazily from the
 * user database on first use, falling back to an empty string. Any thrown failure, including the
 * timeout, is reported as error code -1.
 */
package com.cytavel.hitch.performanceService.entity

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.withTimeout

class ExcellentDriverBindVMOperation(override var param: ExcellentDriverBindVMServiceParam) : IBaseAtomicService<DriverPreBindVMResponse, ExcellentDriverBindVMServiceParam> {

    /**
     * 司机手机号
     */
    private val driverPhone by lazy { DBAccessor.getInstance()?.getUserDBAccessor()?.getUserPhone() ?: "" }

    override fun execute(callback: (Resource<DriverPreBindVMResponse>) -> Unit) {
        param.coroutine?.launchWhenCreated {
            try {
                // After 2000 ms this throws, and the catch below turns that into the -1 error
                // instead of a server code.
                withTimeout(2000) {
                    val request = DriverPreBindVMRequest().apply {
                        businessId = param.journeyId
                        mobileA = driverPhone
                    }
                    val response = HitchDriverRepo.driverPreBindVM(request)
                    val resource = when {
                        response.isSuccess && response.data != null -> Resource.newSuccess(response.data!!)
                        else -> Resource.newError(errorCode = response.code)
                    }
                    callback.invoke(resource)
                }
            } catch (e: Exception) {
                callback.invoke(Resource.newError(errorCode = -1))
            }
        }
    }
}
