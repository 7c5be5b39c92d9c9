/*
 * An error code and message read from JSON, with unknown fields ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainErr constructor(
    var errCode: Int = 0,
    var errMsg: String = ""
)
