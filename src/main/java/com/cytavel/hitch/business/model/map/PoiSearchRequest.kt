/*
 * Request model tagged with an action value, holding two string fields and a PoiArg1 argument, all
 * null until set.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.poi.search")
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiSearchRequest : HitchApiModel() {
    var arg0: String? = null
    var method: String? = null

    var arg1: PoiArg1? = null

    companion object {
        /**
         * A constant value that callers can assign to method.
         */
        const val POI_SEARCH_METHOD = "poiSearch"
    }
}
