/*
 * Mutable data class holding timestamp, appKey, src and signature strings.
 */
package com.cytavel.map.model.recommend

data class SmartRecommendArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
