/*
 * Supplies the map's my-location layer with fixes from an AMapLocationClient that reports every
 * intervalMs milliseconds. The constructor calls HLLocationUtils.updateGDPrivacy before it creates
 * the client. activate stores the map's listener and starts locating, and deactivate clears the
 * listener and stops. Each fix, or an empty AMapLocation with error code 8 when the SDK passes
 * null, is recorded first. It is then delivered to the listener on the main thread through a scope
 * shared by the companion.
 */
package com.cytavel.vehiclemap.component.map

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.LocationSource
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.cytavel.map.location.util.HLLocationUtils
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.vehiclemap.util.LocationRecordUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 使用高德定位SDK为地图提供定位结果的LocationSource
 */
class HLLocationSource2(val context: Context, private val mapBusiness: Int, private val intervalMs: Long = 3000) : LocationSource {
    private val locationClient: AMapLocationClient
    private var onLocationChangedListener: OnLocationChangedListener? = null

    init {
        HLLocationUtils.updateGDPrivacy(context)
        locationClient = AMapLocationClient(context).apply {
            val option = MapFactory.createLocationOption(intervalMs)
            // Mock locations are accepted, and no address lookup is requested with each fix.
            option.isMockEnable = true
            option.isNeedAddress = false
            setLocationOption(option)
            // Routes to the companion's static handler and passes this instance explicitly.
            setLocationListener {
                handleLocation(this@HLLocationSource2, it)
            }
        }
    }

    override fun activate(listener: OnLocationChangedListener?) {
        onLocationChangedListener = listener
        locationClient.startLocation()
    }

    override fun deactivate() {
        onLocationChangedListener = null
        locationClient.stopLocation()
    }

    companion object {

        /**
         * This scope is shared by every instance. SupervisorJob keeps one failed delivery from
         * cancelling later ones, and the handler logs the exception instead of letting it
         * propagate.
         */
        private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() +
                CoroutineExceptionHandler { _, throwable ->
                    Log.e("HLLocationSource2", "HL_LOCATION_SOURCE_SCOPE", throwable)
                })

        private fun handleLocation(source: HLLocationSource2, location: AMapLocation?) {
            // errorMsg is null only for a fix with error code 0. A failed fix gives its errorInfo,
            // and a null fix or a null errorInfo gives "-1".
            val errorMsg = if (location?.errorCode == 0) null
                else (location?.errorInfo?:"-1")

            LocationRecordUtils.recordLocationForMapMyLocation(source.mapBusiness,
                "HLLocationSource2", location, errorMsg)
            // 没有定位结果时用错误码为8的空定位代替
            val loc = location ?: AMapLocation("HLLocationSource2").apply {
                errorCode = 8
            }
            // The listener is read when the coroutine runs, not when it is launched, so a
            // deactivate in between drops this fix.
            scope.launch {
                source.onLocationChangedListener?.onLocationChanged(loc)
            }

        }
    }
}
