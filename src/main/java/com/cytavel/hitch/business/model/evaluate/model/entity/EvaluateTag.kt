package com.cytavel.hitch.business.model.evaluate.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One evaluation tag: its index, its text, and whether the user has checked it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EvaluateTag(
    var index: Int = 0,
    var content: String = "",
    var check: Boolean = false
) : Serializable
