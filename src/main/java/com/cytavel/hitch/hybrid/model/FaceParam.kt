package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 来自JS的面容参数
 */

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceParam(
    var idCardName: String = "",
    var idCardNumber: String = "",
    var idPlateNum: String = "",
    var step: Int = 0
) : Serializable
