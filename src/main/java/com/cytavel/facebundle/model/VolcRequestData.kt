/*
 * Holds a serializable request payload whose fields are all optional and default to null; Jackson
 * skips any JSON property the class does not declare.
 */
package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestData(
    val algorithmBaseResp: VolcRequestAlgorithmBaseResp? = null,
    val binaryDataBase64: List<String>? = null,
    val bytedToken: String? = null,
    val clientConfig: String? = null
): Serializable
