/*
 * Checks with the backend whether the driver may call on a given journey, and passes the result to
 * a callback. The call is launched only when the param has a coroutine scope. Unlike the pre-bind
 * call, there is no timeout and no catch, and an error carries the server message as well as its
 * code.
 */
package com.cytavel.hitch.performanceService.entity

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.vehicle.aac.Resource

class ExcellentDriverOperation(override var param: ExcellentDriverServiceParam) : IBaseAtomicService<DriverCheckAllowCallResponse, ExcellentDriverServiceParam> {

    private var checkErrorCode = arrayListOf(302, 303, 304, 305)

    /**
     * 司机手机号
     */
    private val driverPhone by lazy { DBAccessor.getInstance()?.getUserDBAccessor()?.getUserPhone() ?: "" }

    override fun execute(callback: (Resource<DriverCheckAllowCallResponse>) -> Unit) {
        param.coroutine?.launchWhenCreated {
            val request = DriverCheckAllowCallRequest().apply {
                businessId = param.journeyId
                mobileA = driverPhone
            }
            val response = HitchDriverRepo.driverCheckAllowCall(request)
            val resource = when {
                // A success also keeps the server code, so callers can still tell codes apart on a
                // successful response.
                response.isSuccess && response.data != null -> Resource.newSuccess(response.data!!, errorCode = response.code)
                else -> Resource.newError(errorCode = response.code, errorMsg = response.msg)
            }
            callback.invoke(resource)
        }
    }

}
