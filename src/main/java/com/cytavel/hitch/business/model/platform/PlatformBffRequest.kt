/*
 * A request model sent under action value bff.component.data. The code is set at construction, and
 * the other fields are assigned afterwards.
 */
package com.cytavel.hitch.business.model.platform

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("bff.component.data")
@JsonIgnoreProperties(ignoreUnknown = true)
class PlatformBffRequest(var code: String = ""): BaseApiModel() {

    /**
     * moduleKey and params stay null until set, but the user and location strings start as empty
     * strings.
     */
    var moduleKey: Array<String>? = null
    var params: Map<String, Any?>? = null
    var uid: String? = ""
    var lat: String? = ""
    var lng: String? = ""
    var originCityCode: String? = ""
    var originAdCode: String? = ""
    var cityCode: String? = ""
    var adCode: String? = ""
}
