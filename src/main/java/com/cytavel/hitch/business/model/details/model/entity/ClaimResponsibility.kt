/*
 * Jackson model of blame-claim texts; each field is a nullable String left null when the JSON
 * omits it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ClaimResponsibility(
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var blackBlameAmount: String? = null,
    var blackBlameAmountPlaceholder: String? = null
)
