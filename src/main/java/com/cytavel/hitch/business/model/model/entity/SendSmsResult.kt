/*
 * SMS-send response with an ok flag, an image captcha and its imageStatus.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SendSmsResult(
    var imageCaptcha: String = "",
    var ok: Boolean = false,
    var imageStatus: Int = 0) {

    /**
     * Known imageStatus values; the default 0 matches neither.
     */
    companion object {
        const val STATUS_IMAGE_POPUP = 1
        const val STATUS_IMAGE_ERROR = 2
    }
}
