/*
 * Decides whether a driver may finish a pool-order journey by how far they still are from the
 * passenger's destination. It takes the device's current position and asks MapUtils for the
 * driving route to the journey's end point. Within the configured distance, or when location,
 * journey, route or context is missing, it hands over to fragment.handleJourneyCallbacks. Beyond
 * that distance it shows a tips dialog whose ArriveDestTipsCallBack holds the same success and
 * fail callbacks, and it tracks page-in and page-out events.
 */
package com.cytavel.hitch.business.order.details.pool

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils

/**
 * 检测到达目的地
 */
internal class ArriveDestPlaceCheck(
    private val paxJourney: DriverPaxJourney?,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val successCallback: () -> Unit,
    private val failCallback: () -> Unit,
) {

    suspend fun run() {

        val currentLatLng = LocationManager.getInstance().latLng

        // A latitude of exactly 0.0 counts as no location fix, just like a null position or a null
        // journey, so all three skip the route query.
        if (currentLatLng == null || currentLatLng.latitude == 0.0 || paxJourney == null) {
            fragment.handleJourneyCallbacks(paxJourney, successCallback, failCallback)

        } else {
            try {

                // This is null when the fragment has no activity, which sends control to the
                // fallback below; missing end coordinates default to 0.0.
                val result = fragment.activity?.application?.let {
                    MapUtils.queryDrivePathEta(
                        it,
                        VehicleLatLng(currentLatLng.latitude, currentLatLng.longitude),
                        VehicleLatLng(
                            (paxJourney.endPosition?.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (paxJourney.endPosition?.lon ?: "0.0").toDoubleOrDefault(0.0),
                            paxJourney.endPosition?.poiId.orEmpty()
                        ),
                        ""
                    )
                }

                val context = fragment.context

                if (result == null || context == null) {
                    fragment.handleJourneyCallbacks(paxJourney, successCallback, failCallback)
                } else {

                    // The first element of the route result is read as the remaining distance and
                    // compared directly with driverArriveMetre.
                    val distance = result.first.toFloat()
                    val mainConfig = MainConfigMgr.getCachedMainConfig(context)
                    // Without a cached config the threshold is 0, so any positive distance opens
                    // the dialog.
                    val distanceRange = mainConfig?.driverArriveMetre ?: 0

                    // For example, a threshold of 500 with a distance of 820 shows the dialog,
                    // while a distance of 300 goes to handleJourneyCallbacks.
                    if (distance > distanceRange) {

                        fragment.hideLoading()

                        // One map feeds the page-in event, the page-out event and the dialog
                        // callback, so changes to it reach all three.
                        val param = fragment.viewModel.buildUbtParams(paxJourney).apply {
                            remove("order_status")
                            put("is_package", "1")
                        }

                        HitchDriverArriveDestTipsDialog.newInstance()
                            .apply {
                                setCallBack(
                                    ArriveDestTipsCallBack(
                                        fragment,
                                        paxJourney,
                                        successCallback,
                                        failCallback,
                                        param
                                    )
                                )
                                // Page-out is tracked on every dismissal, whichever button closed
                                // the dialog.
                                setOnDismissListener {
                                    HitchUbt.trackPageOutHash(
                                        HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ORDER_REMIND_TO_NOT_END,
                                        param
                                    )
                                }

                                show((this@ArriveDestPlaceCheck.fragment.context as AppCompatActivity).supportFragmentManager)
                            }

                        HitchUbt.trackPageHash(
                            HitchPageUbtLogValues.PAGE_HITCH_ORDER_REMIND_TO_NOT_END,
                            param
                        )

                    } else {

                        fragment.handleJourneyCallbacks(paxJourney, successCallback, failCallback)
                    }

                }

            } catch (ex: Exception) {
                // Exceptions, including a failed cast of the context to AppCompatActivity, are
                // only printed, so neither callback runs from this path.
                ex.printStackTrace()
            }
        }
    }
}
