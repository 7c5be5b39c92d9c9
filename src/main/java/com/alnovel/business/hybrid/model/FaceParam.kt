/*
 * Serializable holder for ID-card name and number, plate number and step, defaulting to empty
 * strings and zero.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceParam(
    var idCardName: String = "", var idCardNumber: String = "",
    var idPlateNum: String = "", var step: Int = 0
) : Serializable
