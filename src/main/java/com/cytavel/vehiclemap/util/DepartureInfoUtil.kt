/*
 * Measures how far the user is from a recommended departure point and packages the result into a
 * DepartureInfo. That DepartureInfo holds the distance, a distance level and, when a scene is set,
 * hint text. generateDepartureInfo picks a location from up to three sources, and
 * buildDepartureInfo measures and grades the distance. getExpHint then chooses text by scene and
 * AB settings. A one-slot channel carries the one-shot location callback's result to the suspended
 * caller and is closed when the owning lifecycle is destroyed.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import android.location.Location
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.location.AMapLocation
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.recommend.model.DepartureInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.utils.AppUtil
import com.cytavel.vehiclemap.component.map.IVehicleMap
import java.text.DecimalFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel

class DepartureInfoUtil(
    private val lifecycle: Lifecycle,
    val context: Context,
    private val scene: BusinessScene? = null,
    private val vehicleMap: IVehicleMap? = null
) {

    companion object {
        private const val TAG = "DepartureInfoUtil"
    }

    enum class BusinessScene {
        PLATFORM,
        ECO,
        HITCH,
        POI
    }

    /**
     * Capacity 1 lets a callback's trySend store its result even before receive is waiting.
     */
    private val locationChannel = Channel<Location?>(1)

    /**
     * Closing makes a pending or later receive throw, which getLocationFromGetOnce turns into null
     * instead of suspending forever.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            locationChannel.close()
        }
    }

    /**
     * Runs after the property initializers above, so the channel and observer already exist when
     * registered.
     */
    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    // Tries the map's location first, then the cached one, then a one-shot location request.
    suspend fun generateDepartureInfo(departure: IRecommendPoi): DepartureInfo? {
        if (!LocationManagerUtil.isLocationEnable(context)) return null
        var location = getLocationFromMap()
        if (location == null || !isValidLocation(location)) {
            location = getLocationFromManager()
        }
        if (location == null || !isValidLocation(location)) {
            location = getLocationFromGetOnce()
        }
        // The one-shot result is also checked with isValidLocation, so a zero coordinate never
        // reaches the distance calculation.
        if (location == null || !isValidLocation(location)) return null
        return buildDepartureInfo(location, departure)
    }

    /**
     * A coordinate is rejected if either latitude or longitude is exactly 0.
     */
    private fun isValidLocation(location: Location): Boolean {
        return location.latitude != 0.0 && location.longitude != 0.0
    }

    /**
     * Location.distanceBetween writes metres into result[0]. For example, 250 m gives (250, true,
     * 2) and 60 m gives (60, false, 0). The hint is set only when a scene was supplied.
     */
    private fun buildDepartureInfo(location: Location, departure: IRecommendPoi): DepartureInfo {
        val result = FloatArray(1)
        Location.distanceBetween(
            location.latitude,
            location.longitude,
            departure.lat,
            departure.lon,
            result
        )
        val expLevel = getDistanceLevel(result[0])
        return DepartureInfo(
            result[0],
            expLevel > 0,
            expLevel
        ).also { info ->
            scene?.let { info.expHint = getExpHint(expLevel, it, result[0]) }
        }
    }

    private suspend fun getLocationFromMap(): Location? = vehicleMap?.getLocation()

    private suspend fun getLocationFromManager(): Location? = LocationManager.getInstance().curLocation

    /**
     * Drains a stale result first so receive waits for this request's callback. trySend returns a
     * failed result instead of throwing when the channel is full or closed, and a failure callback
     * sends null. Cancellation is rethrown; other exceptions, including receiving from a closed
     * channel, give null.
     */
    private suspend fun getLocationFromGetOnce(): Location? {
        return try {
            if (!locationChannel.isEmpty) {
                try {
                    locationChannel.tryReceive()
                } catch (e: Exception) {
                    Logger.debug(TAG, e.toString())
                }
            }
            LocationManager.getInstance()
                .getOnceLocation(context, object : LocationListener {
                    override fun onLocationSuccess(location: AMapLocation?) {
                        try {
                            locationChannel.trySend(location)
                        } catch (e: Exception) {
                            Log.e(TAG, e.toString())
                        }
                    }

                    override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                        Log.e(TAG, "onLocationFail: $errorCode, $errorInfo")
                        try {
                            locationChannel.trySend(null)
                        } catch (e: Exception) {
                            Log.e(TAG, e.toString())
                        }
                    }
                })
            locationChannel.receive()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    /**
     * Returns "" whenever the departure switch is on, though the platform settings are read first.
     * For PLATFORM with isOpen 1 and distanceFlag 100, 1500 m gives the kilometre text "1.5", 300
     * m gives the metres text, and 80 m gives "". With isOpen 0, only distances of 200 m or more
     * get a hint; other isOpen values give "".
     */
    private fun getExpHint(expLevel: Int, scene: BusinessScene, distance: Float): String {
        val application = getAppContext()
        val (isOpen, distanceFlag) = DepartureABUtils.getPlatformHints(context)
        if (DepartureABUtils.isDepartureEnabled(context)) {
            return ""
        }
        return when (scene) {
            BusinessScene.PLATFORM -> {
                when {
                    isOpen == 0 && distance >= 200.0f -> {
                        application.getString(R.string.departure_hint_for_plat)
                    }

                    isOpen == 1 -> {
                        when {
                            distance >= 1000.0f -> {
                                application.getString(
                                    R.string.departure_hint_for_plat_over_1km,
                                    DecimalFormat("#.0").format(distance / 1000).toString()
                                )
                            }

                            distance > distanceFlag -> {
                                application.getString(
                                    R.string.departure_hint_for_plat_x_meters,
                                    distance.toInt()
                                )
                            }

                            else -> ""
                        }
                    }

                    else -> ""
                }
            }

            BusinessScene.ECO, BusinessScene.HITCH -> {
                when {
                    expLevel == 1 -> {
                        application.getString(R.string.departure_hint_for_eco_and_hitch)
                    }

                    expLevel >= 2 -> {
                        application.getString(R.string.departure_hint_for_plat_200)
                    }

                    else -> ""
                }
            }

            BusinessScene.POI -> ""
        }
    }

    /**
     * Thresholds are inclusive: 99.9 gives 0, 100 gives 1, and 200 gives 2.
     */
    private fun getDistanceLevel(distance: Float): Int {
        return when {
            distance >= 200f -> 2
            distance >= 100f -> 1
            else -> 0
        }
    }
}
