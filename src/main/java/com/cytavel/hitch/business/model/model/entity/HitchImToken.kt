/*
 * Jackson-mapped pair of user id and token, and missing fields default to empty strings.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImToken(
    var userId: String = "",
    var token: String = ""
)
