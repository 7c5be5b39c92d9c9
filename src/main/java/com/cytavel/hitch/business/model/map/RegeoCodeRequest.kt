/*
 * Request model carrying a method name, a string first argument and a RegeoArg1 second argument;
 * its two annotations bind the action value and let Jackson skip unknown properties.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.code.regeo")
@JsonIgnoreProperties(ignoreUnknown = true)
class RegeoCodeRequest : HitchApiModel() {

    companion object {
        /**
         * Ready value for method, which otherwise starts null.
         */
        const val REGEO_CODE_METHOD = "reGeoCodingSearch"
    }

    var method: String? = null
    var arg0: String? = null
    var arg1: RegeoArg1? = null

}
