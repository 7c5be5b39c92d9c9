/*
 * Pairs a pool passenger GUID with its status string, and ignores unknown JSON properties when
 * read.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DrivPoolPaxUbt(
    var poolPaxGuid: String = "",
    var poolPaxStatus: String = ""
)
