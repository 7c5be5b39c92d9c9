/*
 * Pairs a search type with an optional point, defaulting to "" and null.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

data class HLUbtReGeoCodeParams(
        var searchType: String = "",
        var point: HLLatLonPoint? = null)
