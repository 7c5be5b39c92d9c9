/*
 * Three optional image URL strings, each left null when the incoming JSON omits it.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HelloBioAuthExtInfo(
    val adImgUrl: String? = null,
    val helmetVerifyFailedImg: String? = null,
    val checkSucceedImg: String? = null,
) : Serializable
