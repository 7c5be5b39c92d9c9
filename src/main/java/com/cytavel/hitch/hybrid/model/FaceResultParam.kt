/*
 * Face check result for JavaScript: code stays -1 unless set, 0 means success and 1 means failure.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceResultParam(
    var code: Int = -1,
    var error: String = ""
) : Serializable
