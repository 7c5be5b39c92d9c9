package com.cytavel.hitch.business.model.driver

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A DSL dialog the server asks for: the page at dslUrl, filled with dslData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDSLResponse : Serializable {
    var dslUrl: String? = null
    var dslData: HashMap<String, Any>? = null
}
