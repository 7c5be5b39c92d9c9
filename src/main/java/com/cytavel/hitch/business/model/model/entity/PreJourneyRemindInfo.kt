package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The pre-journey remind sheet: the DSL page to load and its data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreJourneyRemindInfo : Serializable {
    var dslUrl: String? = null
    var dslInfo: Map<String, Any?>? = null
}
