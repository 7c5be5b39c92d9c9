/*
 * One text segment and its color string, both empty by default; unknown JSON keys are ignored.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RiskPopupText
constructor(
        var text: String = "",
        var color:String = ""): Serializable
