/*
 * Reverse-geocodes a coordinate within the given range and passes the converted result to the
 * service callback as JSON, or null when an error occurs.
 */
package com.cytavel.hitch.flutter

import android.app.Application
import com.cytavel.hitch.flutter.model.FlutterReGeocode
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RegeocodeResultTask(
    private val context: Application,
    private val lat: Double,
    private val lon: Double,
    private val range: Float,
    private val serviceEntity: ServiceEntity,
) {
    suspend fun execute() {
        val result = HitchLbsManager.getReGeoCodeResult(context, lat, lon, range, "HitchSparrowGetRegeocodeResult")
        // A null errorInfo also compares unequal to 0, so it is treated as an error and produces a
        // null callback.
        if (result.errorInfo?.errorCode != 0) {
            serviceEntity.callback.onCallback(null)
        } else {
            // Conversion and serialization run on the Default dispatcher, and the callback is
            // invoked after withContext returns, back in the caller's context.
            serviceEntity.callback.onCallback(withContext(Dispatchers.Default) {
                JsonWrapper.toJson(FlutterReGeocode.transformReGeocodeNativeToFlutter(result))
            })
        }
    }
}
