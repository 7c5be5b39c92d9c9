package com.cytavel.hlph.map.poi.startpoint

import com.cytavel.recommend.model.IRecommendPoi

/**
 * The start point last settled on a home map, with the map it came from, for the pages opened
 * from there.
 */
object HomeStartPointStore {

    /** The home map a start point was settled on. */
    enum class Source {
        HOMEPAGE
    }

    var startPoint: IRecommendPoi? = null
        private set

    var source: Source? = null
        private set

    fun recordStartPoint(poi: IRecommendPoi, source: Source) {
        startPoint = poi
        this.source = source
    }
}
