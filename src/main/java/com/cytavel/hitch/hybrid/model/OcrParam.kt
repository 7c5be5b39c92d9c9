/*
 * Serializable parameter with a type code and photo path; Jackson ignores unknown fields.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam(
        var type: Int = -1,
        var photoPath: String = ""
) : Serializable
