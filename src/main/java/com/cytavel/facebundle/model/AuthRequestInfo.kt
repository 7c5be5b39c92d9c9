/*
 * A Serializable, Jackson-mapped auth request that ignores unknown keys. Its strings default to
 * empty and requestData defaults to null.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthRequestInfo(
    val provider: String = "",
    val authMethod: String = "",
    val transactionId: String = "",
    val requestData: RequestData? = null
):Serializable
