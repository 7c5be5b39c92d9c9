package com.cytavel.poi.business.search.poi

import com.cytavel.service.productcenter.model.IPredictDestinationViewFactory

/**
 * Entry points the POI pages take their pluggable parts from.
 */
object PoiKit {

    fun createPredictDestinationViewFactory(): IPredictDestinationViewFactory =
        object : IPredictDestinationViewFactory {}
}
