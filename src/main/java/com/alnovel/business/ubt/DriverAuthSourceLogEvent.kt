/*
 * Sends one Umeng analytics event whose attributes carry the current location from the
 * LocationManager singleton, along with the event id and description given at construction.
 */
package com.alnovel.business.ubt

import android.content.Context

import com.cytavel.mapbundle.LocationManager
import com.umeng.analytics.MobclickAgent

class DriverAuthSourceLogEvent constructor(private var eventId: String,private var eventDes: String) {

    private var latitude: Double = 0.0

    private var longitude: Double = 0.0

    private var cityCode: String? = null

    private var adCode: String? = null

    fun onEvent(context: Context) {
        var manager = LocationManager.getInstance()
        // Location is read afresh on each call, and every value is turned into a string. eventId
        // is sent both as the event key and as an attribute.
        MobclickAgent.onEvent(context,eventId, mapOf(
            "latitude" to  manager.latLng.latitude.toString(),
            "longitude" to manager.latLng.longitude.toString(),
            "cityCode" to manager.cityCode4.toString(),
            "adCode" to manager.adCode2.toString(),
            "eventId" to eventId,
            "eventDes" to eventDes
        ))
    }
}
