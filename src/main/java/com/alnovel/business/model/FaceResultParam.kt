/*
 * Serializable code and error pair; code starts at -1, error starts empty, and unknown JSON fields
 * are skipped.
 */
package com.alnovel.business.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceResultParam(
    var code: Int = -1,
    var error: String = ""
) : Serializable
