/*
 * Address parts, each non-null and defaulting to empty text.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoAddress(
    var province: String = "",
    var city: String = "",
    var cityCode: String = "",
    var district: String = "",
    var adCode: String = ""
)
