/*
 * Response carrying a DSL URL and a detail map; both default to null.
 */
package com.cytavel.hitch.business.model.passenger

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetCommonAddressResponse : Serializable {
    var dslUrl: String? = null
    /**
     * Values are typed Any, so readers must cast them.
     */
    var dslDetail: HashMap<String, Any>? = null
}
