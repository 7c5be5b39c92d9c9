package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 阿里请求参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AliRequestData(
    val token: String = ""
):Serializable
