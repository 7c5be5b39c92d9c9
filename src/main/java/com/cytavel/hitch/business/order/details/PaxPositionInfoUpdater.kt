/*
 * Keeps one passenger's map icon in step with reported positions: hides it when the list is null
 * or the guid doesn't match a current order needing sync, otherwise shows it at the newest
 * position with the passenger's avatar.
 */
package com.cytavel.hitch.business.order.details

import android.text.TextUtils
import android.widget.ImageView
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

internal class PaxPositionInfoUpdater(
    private val posList: List<LatestPositionItem>?,
    private val activity: HitchOrderDetailDriverActivity,
    private val passengerJourneyGuid: String
) {

    suspend operator fun invoke() {
        if (posList == null) {
            activity.mapFragment.hidePaxIcon(passengerJourneyGuid)
            return
        }

        // Without a current passenger order, this returns without hiding or showing the icon.
        val currentPassengerOrderInfo = activity.presenter.currentPassengerOrderInfo ?: return

        val isSame = TextUtils.equals(currentPassengerOrderInfo.passengerJourneyGuid, passengerJourneyGuid)

        if (!isSame || !currentPassengerOrderInfo.needSyncPaxPosition) {
            activity.mapFragment.hidePaxIcon(passengerJourneyGuid)
            return
        }

        // Picks the first position with the latest timestamp
        val (bestItem, _) = posList.fold(Pair<LatestPositionItem?, Long>(null, Long.MIN_VALUE)) { (maxItem, maxTimestamp), item ->
            val timestamp = item.timestamp.toLongOrNull() ?: 0L
            // Strict > keeps the earlier item on ties: timestamps "5", "9", "9" pick the second
            // item, and unparsable text counts as 0.
            if (timestamp > maxTimestamp) item to timestamp else maxItem to maxTimestamp
        }

        // Only an empty list reaches here, since every timestamp, even 0, beats Long.MIN_VALUE.
        if (bestItem == null) {
            return
        }

        // An unparsable lat or lon falls back to 0.0.
        activity.mapFragment.showPaxIcon(
            passengerJourneyGuid,
            VehicleLatLng(
                bestItem.lat.toDoubleOrNull() ?: 0.0,
                bestItem.lon.toDoubleOrNull() ?: 0.0
            ),
            ImageView(activity.application).apply {
                loadAvatar(
                    currentPassengerOrderInfo.avatar,
                    currentPassengerOrderInfo.avatarIndex
                )
            }
        )
    }

}
