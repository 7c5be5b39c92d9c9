/*
 * Driver blame pre-check result: a rejected flag plus title and subtitle text, defaulting to false
 * and empty strings.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverBlamePreEntity(
    var blameRejected: Boolean = false,
    var rejectedTitle: String = "",
    var rejectedSubTitle: String = ""
)
