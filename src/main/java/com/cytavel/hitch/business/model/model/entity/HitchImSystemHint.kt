/*
 * Jackson-mapped system hint with a prompt and a named link, and unknown JSON fields are ignored.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImSystemHint(
    var systemHint: String = "",
    var promptMessage: String = "",
    var linkName: String = "",
    var linkAddr: String = ""
)
