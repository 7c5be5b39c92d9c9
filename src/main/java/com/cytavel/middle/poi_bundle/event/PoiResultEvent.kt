package com.cytavel.middle.poi_bundle.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import java.io.Serializable

/**
 * The chosen address, posted with the caller's own params that came in with the search.
 */
class PoiResultEvent : Serializable {
    var serializableParam: Any? = null
    var searchResult: SearchResultItem? = null
}
