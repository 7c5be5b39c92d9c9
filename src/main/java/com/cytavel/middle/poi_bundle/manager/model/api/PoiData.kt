/*
 * Holds one point-of-interest record as mutable text. Every field, even distance, weight and
 * location, is a nullable String defaulting to empty, so callers must parse numbers themselves and
 * handle both null and empty.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class PoiData(
    var id: String? = "",
    var parent: String? = "",
    var childType: String? = "",
    var name: String? = "",
    var type: String? = "",
    var typeCode: String? = "",
    var bizType: String? = "",
    var address: String? = "",
    var location: String? = "",
    var tel: String? = "",
    var cityCode: String? = "",
    var cityName: String? = "",
    var adCode: String? = "",
    var adName: String? = "",
    var importance: String? = "",
    var shopId: String? = "",
    var shopInfo: String? = "",
    var poiWeight: String? = "",
    var distance: String? = "",
    var pname: String? = ""
)
