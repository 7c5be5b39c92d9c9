package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * OcrParam 入参
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam(var type: Int = -1, var photoPath: String = "") : Serializable
