/*
 * Init payload with video key, IV, an integer auth type and nested extras, all nullable and null
 * when absent.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HelloBioAuthInitData(
    val videoPublicKey: String? = null,
    val videoEncryptIV: String? = null,
    val authType: Int? = null,
    val extInfo: HelloBioAuthExtInfo? = null
) : Serializable
