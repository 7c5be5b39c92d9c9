/*
 * Business lines that consume location, each carrying a string value.
 */
package com.cytavel.map.location.amap.model

enum class HLAmapLocationConsumeBusLine(val value:String) {
    /**
     * Its value is empty, and count records use it as their default line.
     */
    UNKNOWN (""),

    //地铁/公交
    PH_MIDDLE ("PH_MIDDLE"),

    //拼车
    HITCH ("HITCH"),

    ECO ("ECO"),

    //DIS
    CONTEXT_AWARE ("CONTEXT_AWARE"),

    //网约车
    PLATFORM ("PLATFORM"),

    //DFP/AM/5050
    APP_BASE ("APP_BASE"),

    //骑行
    BIKE ("BIKE")

}
