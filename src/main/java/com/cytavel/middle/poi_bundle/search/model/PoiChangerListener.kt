/*
 * Receives POI picking events: a tapped result, which returns a Boolean, and the final choice with
 * its business name.
 */
package com.cytavel.middle.poi_bundle.search.model

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface PoiChangerListener {
    fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?)
    fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean
}
