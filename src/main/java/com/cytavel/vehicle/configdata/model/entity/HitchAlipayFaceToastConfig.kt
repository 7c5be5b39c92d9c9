package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The texts and timing of the face check toasts (MainConfigInfo.hitchAlipayFaceToastConfig):
 * whether the jump waits for the toast, its duration type (1 the long one) and the texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchAlipayFaceToastConfig {
    var waitToastDismissBeforeJump: Boolean? = null
    var jumpToastDurationType: Int? = null
    var loadingText: String? = null
    var successText: String? = null
    var failText: String? = null
}
