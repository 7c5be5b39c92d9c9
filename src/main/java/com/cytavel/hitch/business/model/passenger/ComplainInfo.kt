package com.cytavel.hitch.business.model.passenger

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The complaint shown to the driver after an order (HitchComplainedDialog's argument): what it
 * says and the page where the driver reads it in full.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainInfo : Serializable {
    var title: String? = null
    var content: String? = null
    var complainUrl: String? = null
}
