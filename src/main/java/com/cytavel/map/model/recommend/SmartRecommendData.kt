/*
 * Mutable data class carrying recommended points, a main AoiInfo, other AoiInfo entries, a source
 * and nullable integer settings.
 */
package com.cytavel.map.model.recommend

import java.util.ArrayList

/**
 * Both lists default to new empty ArrayLists, so they are non-null unless reassigned.
 */
data class SmartRecommendData(
    var recommendStopsResultList: ArrayList<SmartRecommendPoint> = ArrayList(),
    var aoiInfo: AoiInfo? = null,
    var source: String = "",
    var sorbType: Int? = null,
    var sorbReplaceType: Int? = null,
    var sorbDisThreshold: Int? = null,
    var otherAoiInfos: ArrayList<AoiInfo> = ArrayList(),
    var resultType: Int? = null,
)
