/*
 * Bundles returned POI items with their query parameters and any error.
 */
package com.cytavel.map.model.poi

class HLPoiResult {
    var poiItems: List<HLPoiItem> = arrayListOf()
    var poiQueryParams: HLPoiQueryParams? = null
    var errorInfo: HLPoiErrorInfo? = null
}
