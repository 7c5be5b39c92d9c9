package com.teldatro.cti.ubt.autotrack.model

/**
 * the model of auto-track item
 */
data class CTIAutoTrackItemInfo (
    val key: String,
    val ubtType: Int,
    val trackBizParamsKeys: Set<String> = emptySet(),
    val trackBizList: Map<String, Map<String, Any>> = emptyMap(),
    val privateTrackBizParams: Map<String, Any> = emptyMap()
){
    constructor() : this("", 0, emptySet(), emptyMap(), emptyMap())

    // list params of the item key, values as strings
    internal fun listTrackParams(itemKey: String): Map<String, String>? {
        // Null when itemKey is absent; each value becomes its toString() text, so 3 becomes "3".
        return trackBizList.get(itemKey)?.mapValues { it.value.toString() }
    }
}
