/*
 * Sends a driver late-warning request and reports the outcome through the callback. execute runs
 * in the lifecycle scope that param.coroutine derives from the context. It fills the start and end
 * points from the param's positions and sets the passenger journey guid from journeyId. It then
 * calls HitchDriverRepo.driverLateWarning and maps the response to a success or error Resource.
 */
package com.cytavel.hitch.performanceService.entity

import com.cytavel.hitch.business.model.details.model.api.DriverLateWarningRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.HitchDriverWarningParams
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 * Description 迟到预警
 */
class DriverLateWarningOperation(override var param: DriverLateWainingServiceParam) : IBaseAtomicService<DriverLateWarningEntity, DriverLateWainingServiceParam> {

    override fun execute(callback: (Resource<DriverLateWarningEntity>) -> Unit) {
        // When the context is not an AppCompatActivity, coroutine is null, so nothing launches and
        // callback is never called; launchWhenCreated also waits until the lifecycle reaches
        // CREATED.
        param.coroutine?.launchWhenCreated {
            val request = DriverLateWarningRequest()
            val startPoint = HitchDriverWarningParams().apply {
                // Fall back to the current location when no driver position is given
                param.driverStartPos?.let {
                    lat = it.lat.toDoubleOrDefault(0.0)
                    lon = it.lon.toDoubleOrDefault(0.0)
                } ?: run {
                    lat = LocationManager.getInstance().latLng.latitude
                    lon = LocationManager.getInstance().latLng.longitude
                }
            }
            request.startPoint = startPoint
            val endPoint = HitchDriverWarningParams().apply {
                // There is no device-location fallback here: without passengerStartPos, the end
                // point keeps the values HitchDriverWarningParams is built with.
                param.passengerStartPos?.let {
                    lat = it.lat.toDoubleOrDefault(0.0)
                    lon = it.lon.toDoubleOrDefault(0.0)
                }
            }
            request.endPoint = endPoint
            request.passengerJourneyGuid = param.journeyId
            val response = HitchDriverRepo.driverLateWarning(request)
            // Success needs both isSuccess and non-null data; a successful response with null data
            // is reported as an error carrying its code and msg.
            if (response.isSuccess && response.data != null) {
                callback(Resource.newSuccess(response.data))
            } else {
                callback(Resource.newError(null, response.code, response.msg))
            }
        }
    }

}
