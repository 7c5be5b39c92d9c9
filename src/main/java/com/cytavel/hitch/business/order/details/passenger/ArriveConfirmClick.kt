/*
 * Handles a tap on the passenger's arrival-confirm control. It measures the straight-line distance
 * from the device's current location to the order's end position and compares it with the order's
 * position scope to pick the dialog title. It then shows a HitchConfirmDialog whose button
 * handling is delegated to ArriveDialogCallback, and records a click event.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault

internal class ArriveConfirmClick(private val card: OrderDetailMainCard) : suspend (View) -> Unit {
    override suspend fun invoke(view: View) {
        // Without order detail or a scope, posScope stays 0, so the "far" title is always chosen.
        var posScope = card.passengerViewModel.passengerOrderDetailValue?.positionScope ?: 0
        var currentDistance = 0
        card.passengerViewModel.passengerOrderDetailValue?.let {
            // Missing or unparsable coordinates fall back to 0.0, so the distance is measured to
            // latitude 0, longitude 0. The result is truncated to whole metres. Example: a scope
            // of 200 with a distance of 150 picks the arrived title, and a distance of 250 picks
            // the far one.
            currentDistance = AMapUtils.calculateLineDistance(
                LocationManager.getInstance().latLng,
                LatLng(
                    (it.endPosition?.lat ?: "0").toDoubleOrDefault(0.0),
                    (it.endPosition?.lon ?: "0").toDoubleOrDefault(0.0)
                )
            ).toInt()
        }
        // Within the order's position scope of the destination the "arrived" title is shown, otherwise the "far" one
        val title =
            if (posScope > 0 && currentDistance < posScope) R.string.hitch_passenger_dialog_arrive_title
            else R.string.hitch_passenger_dialog_arrive_title_far
        // All four strings are resolved from the host activity at click time, and the dialog is
        // shown through the card's fragment manager.
        HitchConfirmDialog(
            title = hostActivityOf(card).getString(title),
            textContent = hostActivityOf(card).getString(R.string.hitch_passenger_dialog_arrive_sub_title),
            buttonLeft = hostActivityOf(card).getString(R.string.hitch_passenger_confirm_dialog_left),
            buttonRight = hostActivityOf(card).getString(R.string.hitch_passenger_dialog_arrive_right),
            callback = ArriveDialogCallback(card)
        ).show(fragmentManagerOf(card))
        // Tracking runs as soon as the dialog is shown, before the user picks a button. It is
        // skipped when putAllBusinessInfo returns null.
        DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_ARRIVAL_MAIN
            .putAllBusinessInfo(ubtViewModelOf(card).getBusinessInfo())
            ?.let { HiUBT.getInstance().track(it) }
    }

}
