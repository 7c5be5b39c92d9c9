/*
 * A status code, complaint id and transfer URL read from JSON, with unknown fields skipped.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ComplainStatus constructor(
    var status: Int = 0,
    var complainId: String = "",
    var transferUrl: String = ""
)
