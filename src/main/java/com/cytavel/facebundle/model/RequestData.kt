/*
 * Groups the init payloads, each nullable and null by default, so callers can tell which blocks
 * the incoming JSON supplied.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestData(
    val tencentRequestData: TencentRequestData? = null,
    val aliClientInitData: AliRequestData? = null,
    val helloBioAuthInitData: HelloBioAuthInitData? = null,
    val commonInitData: CommonInitData? = null
) : Serializable
