/*
 * Request model tagged with an action value, carrying two argument objects and a method name.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.code.regeo")
@JsonIgnoreProperties(ignoreUnknown = true)
class RegeoCodeRequest : PoiApiModel() {
    var arg0: RegeoArg0? = null
    var arg1: RegeoArg1? = null
    /**
     * Starts null, and nothing here assigns REGEO_CODE_METHOD, so callers set it.
     */
    var method: String? = null

    companion object {
        const val REGEO_CODE_METHOD = "reGeoCodingSearch"
    }
}
