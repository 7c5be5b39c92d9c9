package com.cytavel.swipecaptchaimpl.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A slide puzzle: the background and the slice as Base64 images, the slice's height in the
 * background, and the challenge that the check sends back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SwipeCaptchaInfo {
    var bg: String? = null
    var slice: String? = null
    var offsetY: Int = 0
    var challenge: String? = null
}
