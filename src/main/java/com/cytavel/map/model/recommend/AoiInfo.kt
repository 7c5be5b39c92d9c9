package com.cytavel.map.model.recommend

/**
 * 推荐点所在的 AOI: 围栏 shape 为 "(经度 纬度,经度 纬度,...)" 的顶点列表，按楼层给出推荐点
 */
data class AoiInfo(
    var id: String = "",
    var showName: String = "",
    var shape: String? = "",
    var storeys: List<String> = listOf(),
    var storeyRecommendPoints: List<StoreyRecommendPoint> = listOf(),
    var cityName: String = "",
    var cityCode: String = "",
    var countyAdCode: String = "",
    var countyAdName: String = "",
    var needCard: Boolean? = null
) {
    /**
     * 某一楼层的推荐点
     */
    data class StoreyRecommendPoint(
        var storey: String = "",
        var recommendPoints: List<AoiStoreyRecommendPoint> = listOf()
    )
}
