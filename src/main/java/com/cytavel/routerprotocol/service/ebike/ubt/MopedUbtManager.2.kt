package com.cytavel.routerprotocol.service.ebike.ubt

import java.util.HashMap

val  SUB_BUSINESS_TYPE = "sub_business_type"

val  ZONE_ID = "zone_id"

val  PAGE_ENTRY = "page_entry"

val  BIKE_NO = "bike_no"

val  BIKE_TYPE = "bike_type"

val  RIDE_GUID = "ride_guid"

val  USER_GUID = "user_guid"

/**
 * Default arguments are evaluated at each call, so an omitted parameter takes the MopedUbtManager
 * value current at that moment, not the value when the event was built.
 */
fun EBikeCustomButtonClickEvent.buryClickEvent(subBusinessType : String? = MopedUbtManager.subBusinessType,
                                               zoneId : String? = MopedUbtManager.zoneId,
                                               bikeNo : String? = MopedUbtManager.bikeNo,
                                               bikeType : String? = MopedUbtManager.bikeType,
                                               rideGuid : String? = MopedUbtManager.rideGuid,
                                               pageEntry : String? = MopedUbtManager.pageEntry,
                                               bikingmode : String? = MopedUbtManager.bikingmode,
                                               hashMap : HashMap<String, String>? = null) {
    // Every field is set first and the event is handed to EBikeMobUbtUtil last, so anything added
    // after onEvent is not part of this call.
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)
    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    // These three values always come from MopedUbtManager, and no parameter of this function can
    // replace them.
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    // A null map adds nothing. Its entries go in after the standard keys.
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * This is the same field set and order as buryClickEvent, used for exposure events. Keep all four
 * functions in step when a key is added.
 */
fun EBikeExposeEvent.buryExposeEvent(  subBusinessType : String? = MopedUbtManager.subBusinessType,
                                       zoneId : String? = MopedUbtManager.zoneId,
                                       bikeNo : String? = MopedUbtManager.bikeNo,
                                       bikeType : String? = MopedUbtManager.bikeType,
                                       rideGuid : String? = MopedUbtManager.rideGuid,
                                       pageEntry : String? = MopedUbtManager.pageEntry,
                                       bikingmode : String? = MopedUbtManager.bikingmode,
                                       hashMap : HashMap<String, String>? = null) {
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)
    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * This is the same field set and order as buryClickEvent, used for page-view events.
 */
fun EBikePageViewEvent.buryPageEvent(subBusinessType : String? = MopedUbtManager.subBusinessType,
                                     zoneId : String? = MopedUbtManager.zoneId,
                                     bikeNo : String? = MopedUbtManager.bikeNo,
                                     bikeType : String? = MopedUbtManager.bikeType,
                                     rideGuid : String? = MopedUbtManager.rideGuid,
                                     pageEntry : String? = MopedUbtManager.pageEntry,
                                     bikingmode : String? = MopedUbtManager.bikingmode,
                                     hashMap : HashMap<String, String>? = null) {
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)
    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * This is the same field set and order as buryClickEvent, used for page-exit events.
 */
fun EBikePageViewOutEvent.buryPageOutEvent(subBusinessType : String? = MopedUbtManager.subBusinessType,
                                           zoneId : String? = MopedUbtManager.zoneId,
                                           bikeNo : String? = MopedUbtManager.bikeNo,
                                           bikeType : String? = MopedUbtManager.bikeType,
                                           rideGuid : String? = MopedUbtManager.rideGuid,
                                           pageEntry : String? = MopedUbtManager.pageEntry,
                                           bikingmode : String? = MopedUbtManager.bikingmode,
                                           hashMap : HashMap<String, String>? = null) {
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)
    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    EBikeMobUbtUtil.onEvent(this)
}
