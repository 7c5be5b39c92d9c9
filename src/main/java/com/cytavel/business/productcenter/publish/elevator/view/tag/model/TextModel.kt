package com.cytavel.business.productcenter.publish.elevator.view.tag.model

import com.cytavel.business.productcenter.publish.elevator.view.tag.tagenum.EnumTextWeight
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A tag's text and its style; a null size or weight leaves the view's own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TextModel(
    val content: String? = null,
    val textColor: String? = null,
    val textSize: Int? = null,
    val textWeight: EnumTextWeight? = null
)
