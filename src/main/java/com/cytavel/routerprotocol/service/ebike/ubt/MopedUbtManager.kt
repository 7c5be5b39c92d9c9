/*
 * Collects shared ride context in one singleton and copies it into four kinds of e-bike tracking
 * events. Callers set the mutable fields of MopedUbtManager as the ride changes. The fetch*
 * functions return lambdas that fill an event from an optional map, falling back to those fields.
 * The bury* extensions fill an event from parameters whose defaults are the same fields, then pass
 * it to EBikeMobUbtUtil.onEvent. Both read the fields when the lambda or the bury call runs, so
 * the event gets the values current at that moment, not the values at setup.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import java.util.HashMap

object MopedUbtManager {
    /**
     * Unlike the other context fields this one is not nullable, so the default sub business type
     * is always a string, starting at "0".
     */
    var subBusinessType = "0"

    /**
     * Null until a caller sets it; a null here reaches putZoneId unchanged from both the lambdas
     * and the bury functions.
     */
    var zoneId: String? = null

    var pageEntry: String? = null

    var bikeType: String? = null

    var bikeNo: String? = null

    var rideGuid: String? = null

    var bikingmode: String? = "0"

    var selectedbikemode: String? = "1"

    var orderType: String? = "1"

    /**
     * Written with toString(), so 0 becomes "0" and a null becomes the text "null" rather than a
     * missing value.
     */
    var bluetooth_status: Int? = 0

    var utmSource: String? = "normal"

    /**
     * The returned lambda looks up each key when it runs. If the map is null or lacks the key, the
     * current field is used instead. Map keys and event keys differ: a map entry under "bike_type"
     * is written as "biketype", and one under "ride_guid" as "order_id", so {ride_guid=R1} gives
     * order_id=R1. Unlike buryClickEvent, it sets no biking mode, selected mode, utm source or
     * bluetooth status, and it does not call onEvent.
     */
    fun fetchBaseInfoClickBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikeCustomButtonClickEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }

    /**
     * Same lookup, fallback and key renaming as fetchBaseInfoClickBlock, typed for
     * EBikeExposeEvent.
     */
    fun fetchBaseInfoExposeBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikeExposeEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }

    /**
     * Same lookup, fallback and key renaming as fetchBaseInfoClickBlock, typed for
     * EBikePageViewEvent.
     */
    fun fetchBaseInfoPageBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }

    /**
     * Same lookup, fallback and key renaming as fetchBaseInfoClickBlock, typed for
     * EBikePageViewOutEvent.
     */
    fun fetchBaseInfoPageOutBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewOutEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }
}

/**
 * These constants are the keys read from the map given to the fetch* lambdas, not the names
 * written into the events.
 */
val  SUB_BUSINESS_TYPE = "sub_business_type"

val  ZONE_ID = "zone_id"

val  PAGE_ENTRY = "page_entry"

val  BIKE_NO = "bike_no"

val  BIKE_TYPE = "bike_type"

val  RIDE_GUID = "ride_guid"

val  USER_GUID = "user_guid"

/**
 * Default arguments are evaluated at each call, so omitted parameters take the manager's current
 * fields. An explicit null is written as null, with no fallback to the field.
 */
fun EBikeCustomButtonClickEvent.buryClickEvent(subBusinessType : String? = MopedUbtManager.subBusinessType,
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
    // Selected mode, utm source and bluetooth status have no parameter, so they always come from
    // the manager.
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    // Extra entries are added only after all fixed keys are set, and nothing is added for a null
    // map.
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    // Hands the event on as the last step, so every value put above is already on it.
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps, defaults and ordering as buryClickEvent, applied to an EBikeExposeEvent.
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
    // Like the click variant, a null status is written as the text "null".
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())
    hashMap?.let {
        putAllBusinessInfo(it)
    }
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps, defaults and ordering as buryClickEvent, applied to an EBikePageViewEvent.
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
    // Passed on only after the optional extra map has been applied.
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps, defaults and ordering as buryClickEvent, applied to an EBikePageViewOutEvent.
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
    // The page-out event is passed on last, after the fixed keys and any extra entries.
    EBikeMobUbtUtil.onEvent(this)
}
