package com.cytavel.routerprotocol.service.ebike.ubt

/**
 * Process-wide defaults shared by every caller of the builders below.
 */
object MopedUbtManager {
    /**
     * Of the six fields the builders read, only this one starts non-null.
     */
    var subBusinessType = "0"

    var zoneId: String? = null

    var pageEntry: String? = null

    var bikeType: String? = null

    var bikeNo: String? = null

    /**
     * The builders below send this under the "order_id" business key.
     */
    var rideGuid: String? = null

    var bikingmode: String? = "0"

    var selectedbikemode: String? = "1"

    var orderType: String? = "1"

    var bluetooth_status: Int? = 0

    var utmSource: String? = "normal"

    /**
     * The returned block reads the map and these fields when it runs, not when it is built, so
     * later field updates reach blocks built earlier. A map value wins per key. A null map or
     * missing key falls back to the field, which may itself be null.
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
     * Same six keys and fallbacks as the click block. The four builders differ only in event type,
     * so a change to one belongs in all.
     */
    fun fetchBaseInfoExposeBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikeExposeEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }

    fun fetchBaseInfoPageBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }

    fun fetchBaseInfoPageOutBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewOutEvent) -> Unit = {
        it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
        it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
        it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
        it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
        it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
        it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
    }
}
