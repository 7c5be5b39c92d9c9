/*
 * Title and content of a sponsor apply result, both empty by default; unknown JSON keys are
 * ignored.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SponsorApplyResult
constructor(
        var title: String = "",
        var content: String = ""): Serializable
