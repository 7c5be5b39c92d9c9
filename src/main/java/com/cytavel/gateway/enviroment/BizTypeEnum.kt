/*
 * Lists the business types, each carrying the string key that FinallyApiUrl.kt's lookups match
 * against. The string, not the constant name, is what the maps use.
 */
package com.cytavel.gateway.enviroment

/**
 * biz type
 */
enum class BizTypeEnum(val bizType: String) {
    AUTH("auth"),

    PLATFORM("platform"),

    MARKETING("marketing"),

    BUS("bus"),

    MOMENTS("moments"),

    EVEHICLE("evehicle"),

    SWITCHPOWER("switch"),

    BIKE("bike"),

    TAXI("taxi"),

    ECOTAXI("ecotaxi"),

    HICTHREGISTERGW("hitchregistergw"),

    HITCH("hitch"),

    EBIKE("ebike"),

    FINANCE("finance"),

    TRADE("trade"),

    TRAIN("train"),

    SLIDECAPTCHA("slidecaptcha"),

    /**
     * The key here is "ferryman", not the constant name. It is matched only by getBizTypeTag, not
     * by the URL map.
     */
    USERPLATFORM("ferryman"),

    RISKCONTROL("rcp"),

    LOCATION("location"),

    LIFE("life"),

    HOTEL("hotel"),

    STATION("station"),

    GALILEO("galileo"),

    SWITCHPOWERASYNC("switchpowerAsync"),

    PET("pet"),

    PURR("purr"),

    PURRPF("purrpf"),

    ROBOTAXI("robotaxi"),

    HITCH_MODULE("hitchModule"),

    FINANCE_API("financeApi"),

    RENTCAR("rentcar");
}
