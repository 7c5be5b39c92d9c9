/*
 * Holds a share card's title, body text, button text and background image.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored, and index defaults to -1 until a position is set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchOrderShareCardEntity(
    var titleText: String = "",

    var contentText: String = "",

    var buttonText: String = "",

    var cardBgImg: String = "",
    //附加 positon
    var index: Int = -1
)
