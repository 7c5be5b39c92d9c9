package com.cytavel.recommend.model

/**
 * 推荐上车点 POI；sel 为是否选中，parPOI/subPOIs 为上一级与下一级 POI
 */
data class RecommendPoi(
    override var mapLat: Double = 0.0,
    override var mapLon: Double = 0.0,
    override var lon: Double = 0.0,
    override var lat: Double = 0.0,
    override var longAddr: String = "",
    override var shortAddr: String = "",
    override var cityCode: String = "",
    override var cityName: String = "",
    override var adCode: String = "",
    override var adName: String = "",
    override var poiId: String = "",
    override var poiType: String? = "",
    override var recommend: Boolean = false,
    override var originalShortAddr: String = "",
    var sel: Boolean = false,
    var isRootPoi: Boolean = false,
    var parPOI: RecommendPoi? = null,
    var subPOIs: List<RecommendPoi>? = null,
    override var tag: String = ""
) : IRecommendPoi {

    private var departureInfo: DepartureInfo? = null

    override fun getDepartureInfo(): DepartureInfo? = departureInfo

    override fun setDepartureInfo(departureInfo: DepartureInfo?) {
        this.departureInfo = departureInfo
    }
}
