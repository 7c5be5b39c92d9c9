/*
 * Exposes the device's current location to React Native through one synchronous bridge call.
 * currentLocation reads the coordinates and the city and district codes from the shared
 * LocationManager singleton and returns them to JavaScript as a single map.
 */
package com.cytavel.rn.middle.common.location

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.cytavel.mapbundle.LocationManager

/**
 * <p>
 * 模块列表<br/>
 * 定位<br/><br/>
 */
class RNBridgeLocationManager(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * JavaScript looks the module up by this returned name, so renaming it breaks callers.
     */
    override fun getName(): String {
        return "NativeLocationManager"
    }

    /**
     * Blocking synchronous, so the JavaScript thread waits until the map is returned.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun currentLocation(): WritableMap {

        // Without a fix latLng is null and lat/lon become empty strings, never null; a latitude of
        // 31.2 becomes "31.2".
        val lat = LocationManager.getInstance().latLng?.latitude?.toString() ?: ""
        val lon = LocationManager.getInstance().latLng?.longitude?.toString() ?: ""
        //定位城市集团
        val cityCode = LocationManager.getInstance().cityCode
        //逆地理城市集团
        val lastCityCode = LocationManager.getInstance().regeocodeCityCode
        //定位行政区
        val adCode = LocationManager.getInstance().adCode
        //逆地理行政区
        val lastAdCode = LocationManager.getInstance().regeocodeAdCode
        val map = Arguments.createMap()
        map.putString("lat", lat)
        map.putString("lon", lon)
        map.putString("cityCode", cityCode)
        map.putString("adCode", adCode)
        map.putString("lastCityCode", lastCityCode)
        map.putString("lastAdCode", lastAdCode)
        return map
    }
}
