/*
 * Sends the pre-boarding request for the card's current order with the current location's
 * longitude and latitude as strings, returning preGetOnCar's result.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View

import com.cytavel.mapbundle.LocationManager

internal suspend fun OrderDetailMainCard.preGetOnCarFlow(
        view: View
) = passengerViewModel.preGetOnCar(
        passengerViewModel.passengerOrderGuid,
        LocationManager.getInstance().latLng.longitude.toString(),
        LocationManager.getInstance().latLng.latitude.toString()
)
