/*
 * Starts the pre-confirm get-on-car request for the current passenger order, passing the device's
 * current longitude, then latitude, as strings, and returns the resulting Resource flow.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import android.view.View

internal suspend fun OrderDetailMainCard.preGetOnCarFlow(view: View): Flow<Resource<PaxPreConfirmGetOnCarBean>> {
    return vm.preGetOnCar(
        vm.passengerOrderGuid,
        LocationManager.getInstance().curLatLng.longitude.toString(),
        LocationManager.getInstance().curLatLng.latitude.toString())
}
