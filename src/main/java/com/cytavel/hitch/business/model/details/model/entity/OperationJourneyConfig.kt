/*
 * Serializable icon, content and link entry; Jackson skips unknown keys and absent fields stay
 * null.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OperationJourneyConfig(
        var iconUrl: String? = null,
        var content: String? = null,
        var link: String? = null
):Serializable
