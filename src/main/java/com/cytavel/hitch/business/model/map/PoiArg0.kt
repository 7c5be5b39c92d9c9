/*
 * Place-search arguments; extensions defaults to "all" and every other field is empty.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.publicbundle.utils.JsonUtils

/**
 * 搜索地点
 */
data class PoiArg0(
    var useType: String = "",
    var types: String = "",
    var city: String = "",
    var extensions: String = "all",
    var keywords: List<String> = arrayListOf()
) {

    /**
     * Returns the JsonUtils.toJson form of this object instead of the data-class text.
     */
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
