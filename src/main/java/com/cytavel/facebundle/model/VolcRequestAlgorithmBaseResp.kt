/*
 * Response status code and message, defaulting to 0 and an empty string.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestAlgorithmBaseResp(
    val statusCode: Int = 0,
    val statusMessage: String = ""
)
