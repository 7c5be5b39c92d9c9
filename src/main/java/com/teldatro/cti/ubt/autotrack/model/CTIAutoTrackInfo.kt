/*
 * Holds a page's auto-track items and shared business params; items are lazily re-indexed by
 * hashCode of key#ubtType.
 */
package com.teldatro.cti.ubt.autotrack.model

data class CTIAutoTrackInfo (
    val tracks: Map<String, CTIAutoTrackItemInfo> = emptyMap(),
    val categoryId: String = "",
    val pageId: String = "",
    val trackBizParamsUnion: Map<String, String> = emptyMap()
){
    /**
     * No-argument form seeds tracks with one default item under an empty key.
     */
    constructor() : this(mapOf("" to CTIAutoTrackItemInfo()), "", "", emptyMap())

    // tracks keyed by the hashCode of "key#ubtType"
    internal val tracksMap: Map<String, CTIAutoTrackItemInfo> by lazy {
        val list = tracks.values.toList()
        val map = HashMap<String, CTIAutoTrackItemInfo>(if (list.isNotEmpty()) list.size * 4 / 3 else 8)
        for (info in list) {
            // Duplicate or hash-colliding item keys overwrite, so the last wins.
            map["${info.key}#${info.ubtType}".hashCode().toString()] = info
        }
        map
    }

    @Synchronized
    internal fun fetchBizParams(key: String): String? = trackBizParamsUnion[key]
}
