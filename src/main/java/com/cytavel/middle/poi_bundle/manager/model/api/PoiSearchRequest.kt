/*
 * Search request model for the action named in @ActionValue; unknown JSON properties are skipped.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.poi.search")
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiSearchRequest : PoiApiModel() {

    companion object {

        /**
         * Candidate value for method, which otherwise stays null.
         */
        const val POI_SEARCH_METHOD = "poiSearch"

    }

    /**
     * Both arguments default to null until set.
     */
    var arg0: PoiArg0? = null

    var arg1: PoiArg1? = null

    var method: String? = null

}
