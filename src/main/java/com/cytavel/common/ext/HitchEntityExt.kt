/*
 * Converts a hitch route address or a search result into a SearchHisInfo record, copying the
 * matching name, address, city, poi and type fields across.
 */
package com.cytavel.common.ext

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

fun HitchRouteAddress.toSearchHisInfo(): SearchHisInfo {
    val searchHisInfo = SearchHisInfo()

    searchHisInfo.name = this.shortAddress
    searchHisInfo.address = this.longAddress
    // The source stores coordinates as strings, so a null or unparsable value such as "abc"
    // becomes 0.0 instead of throwing.
    searchHisInfo.lat = this.lat?.toDoubleOrNull() ?: 0.0
    searchHisInfo.lng = this.lon?.toDoubleOrNull() ?: 0.0
    searchHisInfo.cityCode = this.cityCode
    searchHisInfo.cityName = this.cityName
    searchHisInfo.adCode = this.adCode
    searchHisInfo.recommend = this.recommend
    searchHisInfo.poiId = this.poiId
    searchHisInfo.addrType = this.addrType

    return searchHisInfo
}

fun SearchResultItem.toSearchHisInfo(): SearchHisInfo {
    val newModel = SearchHisInfo()
    // The id, guid and sub-POI list are reset rather than copied, so each result becomes a new
    // history record.
    newModel.id = 0L
    newModel.guid = ""
    newModel.name = name
    newModel.address = address
    // Unparsable coordinate text becomes 0.0 instead of throwing.
    newModel.lng = lng.toDoubleOrNull() ?: 0.0
    newModel.lat = lat.toDoubleOrNull() ?: 0.0
    newModel.adCode = adCode
    newModel.adName = adName
    newModel.cityCode = cityCode
    newModel.cityName = cityName
    newModel.poiId = poiId
    newModel.type = type
    newModel.distance = distance
    newModel.inCity = inCity
    newModel.recommend = recommend
    newModel.subPois = ArrayList()
    newModel.businessArea = businessArea
    newModel.addrType = addrType
    return newModel
}
