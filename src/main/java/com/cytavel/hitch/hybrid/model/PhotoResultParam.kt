package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to the page's photo call: the photo as Base64 text, or success false with a message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PhotoResultParam(
    var success: Boolean = false,
    var message: String = "",
    var imageBase64: String = ""
) : Serializable
