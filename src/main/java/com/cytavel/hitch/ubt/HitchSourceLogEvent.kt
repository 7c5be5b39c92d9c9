/*
 * Wraps one Umeng custom event: it keeps an event id and a description, and onEvent sends them to
 * MobclickAgent with the location LocationManager reports at the moment of the call.
 */
package com.cytavel.hitch.ubt

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.umeng.analytics.MobclickAgent

class HitchSourceLogEvent(
    eventId: String,
    eventDes: String,
) {

    private var eventId: String = eventId
        set(value) {
            field = value
        }

    private var eventDes: String = eventDes
        set(value) {
            field = value
        }

    private var latitude: Double = 0.0
        set(value) {
            field = value
        }

    private var longitude: Double = 0.0
        set(value) {
            field = value
        }

    private var cityCode:String? = null
        set(value) {
            field = value
        }
    private var adCode:String? = null
        set(value) {
            field = value
        }

    public fun onEvent(context:Context){
        val manager = LocationManager.getInstance()

        // eventId is both the Umeng event id and an "eventId" parameter. Coordinates and codes are
        // read at call time, and a null city or ad code is sent as the text "null", since Kotlin's
        // toString on null gives that.
        MobclickAgent.onEvent(
            context,
            eventId,
            mapOf(
                "latitude" to "${manager.getLatLng().latitude}",
                "longitude" to  "${manager.getLatLng().longitude}",
                "cityCode" to manager.cityCode.toString(),
                "adCode" to manager.adCode.toString(),
                "eventId" to eventId,
                "eventDes" to eventDes
            )
        )
    }


}
