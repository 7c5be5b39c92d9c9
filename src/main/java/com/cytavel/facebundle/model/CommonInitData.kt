/*
 * A Serializable, Jackson-mapped init payload that ignores unknown keys. Each field is nullable
 * and stays null when missing.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommonInitData(
    val authAgreementResponse: AuthAgreementResp? = null,
    val retry: String? = null,
    val faceAuthHeadPortraitImg: String? = null
):Serializable
