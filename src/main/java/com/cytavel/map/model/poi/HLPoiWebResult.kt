/*
 * Holds a list of POI items, starting empty, plus optional error info.
 */
package com.cytavel.map.model.poi

class HLPoiWebResult {
    var pois: List<HLPoiItem> = arrayListOf()
    var errorInfo: HLPoiErrorInfo? = null
}
