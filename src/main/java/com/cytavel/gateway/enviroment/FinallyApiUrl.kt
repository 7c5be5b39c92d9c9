/*
 * Maps business-type keys to a production base URL or to a gateway tag, using two private
 * read-only maps. Both public functions take the raw bizType string, look it up by exact,
 * case-sensitive match, and return an empty string when no entry exists. The keys are
 * BizTypeEnum's bizType values, so changing a value there changes which key matches here.
 */
package com.cytavel.gateway.enviroment

private const val PRODUCTION_API_URL = "https://api.mobility.example/api"

private const val PRODUCTION_MARKETING_API_URL = "https://marketingapi.mobility.example/api"

private const val PRODUCTION_BUS_API_URL = "https://busgogw.mobility.example/api"

private const val PRODUCTION_MOMENTS_API_URL = "https://mapi.mobility.example/api"

private const val PRODUCTION_EVEHICLE_API_URL = "https://rapi.mobility.example/api"

/**
 * Unlike most entries, this base URL ends in /auth rather than /api.
 */
private const val PRODUCTION_AUTH_API_URL = "https://api.mobility.example/auth"

private const val PRODUCTION_SWITCHPOWER_API_URL = "https://switchpowerapi.mobility.example/api"

private const val PRODUCTION_BIKE_API_URL = "https://bike.mobility.example/api"

private const val PRODUCTION_TAXI_API_URL = "https://taxiapi.mobility.example/api"

private const val PRODUCTION_ECOTAXI_API_URL = "https://ecotaxiapi.mobility.example/api"

private const val PRODUCTION_HITCHREGISTERGW_API_URL = "https://hitchregistergw.mobility.example/api"

/**
 * Same host as the taxi URL, so hitch and taxi lookups return an identical base URL.
 */
private const val PRODUCTION_HITCH_API_URL = "https://taxiapi.mobility.example/api"

private const val PRODUCTION_EBIKE_API_URL = "https://ebike.mobility.example/api"

private const val PRODUCTION_FINANCE_API_URL = "https://gwfinance.mobility.example/api"

private const val PRODUCTION_TRADE_API_URL = "https://trade.mobility.example/api"

private const val PRODUCTION_LOCATION_API_URL = "https://location-based-services.mobility.example/api"

private const val PRODUCTION_LIFE_API_URL = "https://local-life.mobility.example/api"

/**
 * Ends in a longer path rather than /api, so callers appending paths get a different prefix for
 * this type.
 */
private const val PRODUCTION_SWITCHPOWERASYNC_API_URL = "https://switchpowerapi.mobility.example/switchpower/async"

private const val PRODUCTION_GALILEO_API_URL = "https://abapi.mobility.example/api"

/**
 * Holds the five types that use a tag rather than a base URL. Each value equals its key, and none
 * of these keys appear in bizTypeUrlMap.
 */
private val bizTypeTagMap = mapOf(
    BizTypeEnum.TRAIN.bizType to "train",
    BizTypeEnum.SLIDECAPTCHA.bizType to "slidecaptcha",
    BizTypeEnum.USERPLATFORM.bizType to "ferryman",
    BizTypeEnum.RISKCONTROL.bizType to "rcp",
    BizTypeEnum.HOTEL.bizType to "hotel"
)

/**
 * Covers nineteen types. Enum entries not listed here or in the tag map, such as PET or ROBOTAXI,
 * get an empty string from both functions.
 */
private val bizTypeUrlMap = mapOf(
    BizTypeEnum.PLATFORM.bizType to PRODUCTION_API_URL,
    BizTypeEnum.MARKETING.bizType to PRODUCTION_MARKETING_API_URL,
    BizTypeEnum.BUS.bizType to PRODUCTION_BUS_API_URL,
    BizTypeEnum.MOMENTS.bizType to PRODUCTION_MOMENTS_API_URL,
    BizTypeEnum.EVEHICLE.bizType to PRODUCTION_EVEHICLE_API_URL,
    BizTypeEnum.AUTH.bizType to PRODUCTION_AUTH_API_URL,
    BizTypeEnum.SWITCHPOWER.bizType to PRODUCTION_SWITCHPOWER_API_URL,
    BizTypeEnum.BIKE.bizType to PRODUCTION_BIKE_API_URL,
    BizTypeEnum.TAXI.bizType to PRODUCTION_TAXI_API_URL,
    BizTypeEnum.ECOTAXI.bizType to PRODUCTION_ECOTAXI_API_URL,
    BizTypeEnum.HICTHREGISTERGW.bizType to PRODUCTION_HITCHREGISTERGW_API_URL,
    BizTypeEnum.HITCH.bizType to PRODUCTION_HITCH_API_URL,
    BizTypeEnum.EBIKE.bizType to PRODUCTION_EBIKE_API_URL,
    BizTypeEnum.FINANCE.bizType to PRODUCTION_FINANCE_API_URL,
    BizTypeEnum.TRADE.bizType to PRODUCTION_TRADE_API_URL,
    BizTypeEnum.LOCATION.bizType to PRODUCTION_LOCATION_API_URL,
    BizTypeEnum.LIFE.bizType to PRODUCTION_LIFE_API_URL,
    BizTypeEnum.SWITCHPOWERASYNC.bizType to PRODUCTION_SWITCHPOWERASYNC_API_URL,
    BizTypeEnum.GALILEO.bizType to PRODUCTION_GALILEO_API_URL
)

/**
 * 构建 gateway tag
 * @param [bizType]
 * @return 返回gateway tag
 */
fun getBizTypeTag(bizType: String): String {
    // Example: "rcp" returns "rcp", while "taxi" returns "" because it is only in the URL map.
    return bizTypeTagMap[bizType] ?: ""
}

/**
 * 根据 biz type 构建baseUrl
 * @param [bizType]
 * @return 返回baseUrl
 */
fun getBizTypeBaseUrl(bizType: String): String {
    // Example: "hitch" returns the taxiapi URL, while "Taxi" or "train" returns "".
    return bizTypeUrlMap[bizType] ?: ""
}
