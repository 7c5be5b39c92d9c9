package com.cytavel.hlph.map.usergrowth.recommend.model

import com.cytavel.recommend.model.RecommendLatLng

/**
 * A recommended boarding spot as the HLPH map shows it: label is the address, floor the storey tag,
 * resultTypValue how the service matched it and styleDescription its distance text.
 */
data class HLPHRecommendSpotInfo(
    val id: String = "",
    val name: String = "",
    val center: RecommendLatLng,
    val distance: Int = 0,
    val cityName: String = "",
    val cityCode: String = "",
    val label: String = "",
    val ext: String = "",
    val adCode: String = "",
    val floor: String = "",
    val resultTypValue: Int? = null,
    val styleDescription: String = ""
)
