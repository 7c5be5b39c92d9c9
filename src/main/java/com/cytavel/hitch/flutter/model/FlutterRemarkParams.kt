/*
 * Builds FlutterRemarkParams from an untyped map by casting each key to its expected type and
 * filling the nested HitchRouteAddress and HitchRemarkInfo objects. Numeric fields are read as
 * strings and parsed. String fields fall back to an empty string when they are missing or of
 * another type.
 */
package com.cytavel.hitch.flutter.model

import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * distance and highwayOrder default to 0 here, but fromMap passes null when the value is absent or
 * not a numeric string.
 */
class FlutterRemarkParams (
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var distance: Int? = 0,
    var remarks: HitchRemarkInfo? = null,
    var inCity: String = "",
    var commentTags: String = "",
    var remarkArray:ArrayList<String>? = null,
    var showHighWayModule: String = "",
    var highwayOrder: Int? = 0,
){
    companion object {
        fun fromMap(map: Map<*, *>): FlutterRemarkParams {
            // An absent or non-map address yields null. A present one gets each missing field as
            // an empty string, including lat and lon, which stay strings.
            val startAddressData = map["startAddress"] as? Map<*, *>
            val endAddressData = map["endAddress"] as? Map<*, *>
            // distance is accepted only as a String. For example, "12" parses to 12, while a
            // number 12 fails the cast and ends as null.
            val distance =(map["distance"] as? String) ?: ""
            val remarksData = map["remarks"] as? Map<*, *>
            val isInCity = (map["isInCity"] as? String) ?: ""
            val commentTags = (map["commentTags"] as? String) ?: ""
            val remarkArray = map["remarkArray"] as? List<Any?>
            val showHighWayModule = (map["showHighWayModule"] as? String) ?: ""
            val highwayOrder = (map["highwayOrder"] as? String) ?: ""


            return FlutterRemarkParams(
                startAddress = startAddressData?.let { data->
                    HitchRouteAddress().also { address ->
                        address.cityName = (data["cityName"] as? String) ?: ""
                        address.cityCode = (data["cityCode"] as? String) ?: ""
                        address.adCode = (data["adCode"] as? String) ?: ""
                        address.shortAddress = (data["shortAddress"] as? String) ?: ""
                        address.lon = (data["lon"] as? String) ?: ""
                        address.longAddress = (data["longAddress"] as? String) ?: ""
                        address.lat = (data["lat"] as? String) ?: ""
                    }
                },
                endAddress = endAddressData?.let { data->
                    HitchRouteAddress().also { address ->
                        address.cityName = (data["cityName"] as? String) ?: ""
                        address.cityCode = (data["cityCode"] as? String) ?: ""
                        address.adCode = (data["adCode"] as? String) ?: ""
                        address.shortAddress = (data["shortAddress"] as? String) ?: ""
                        address.lon = (data["lon"] as? String) ?: ""
                        address.longAddress = (data["longAddress"] as? String) ?: ""
                        address.lat = (data["lat"] as? String) ?: ""
                    }
                },
                distance = distance.toIntOrNull(),
                remarks = remarksData?.let { data ->
                    val highSpeedCharge = HitchRemarkInfo.HighSpeedCharge()
                    // A HighSpeedCharge is attached in every case; when the key is missing or not
                    // a map, its fields keep their defaults.
                    val highSpeedChargeData = data["highSpeedCharge"]
                    if (highSpeedChargeData is Map<*, *>) {
                        highSpeedCharge.subTitle = (highSpeedChargeData["subTitle"] as? String) ?: ""
                        // A list that is not an ArrayList fails this cast and gives null, and the
                        // same holds for subOption.
                        highSpeedCharge.option = highSpeedChargeData["option"] as? ArrayList<String>
                    }

                    HitchRemarkInfo().also { info ->
                        info.mainOption = data["mainOption"]?.toString() ?: ""
                        info.subOption = data["subOption"] as? ArrayList<String>
                        info.highSpeedCharge = highSpeedCharge
                    }
                },
                inCity = isInCity,
                commentTags = commentTags,
                remarkArray = ArrayList<String>().apply {
                    // Each element is stringified, so a null element becomes "null"; a missing
                    // list still yields an empty list, never null.
                    remarkArray?.forEach {
                        add(it.toString())
                    }
                },
                showHighWayModule = showHighWayModule,
                highwayOrder = highwayOrder.toIntOrNull(),
            )
        }
    }
}
