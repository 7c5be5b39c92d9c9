package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A tag shown on an order: text in textColor at fontSize, a remote icon (or a local placeholder
 * image) of the given size, on a rounded backgroundColor with the given paddings. Sizes are in dp.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTag : Serializable {
    var text: String? = null
    var textColor: String? = null
    var fontSize: Float = 0f
    var icon: String? = null
    var iconWidthDp: Int = 0
    var iconHeightDp: Int = 0
    var placeHolderImageRes: Int? = null
    var backgroundColor: String? = null
    var cornerRadiusDp: Float = 0f
    var paddingLeftDp: Int = 0
    var paddingTopDp: Int = 0
    var paddingRightDp: Int = 0
    var paddingBottomDp: Int = 0
}
