package com.cytavel.eco_middle_business.data.business.phone.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to sending a verification SMS: ok when it went out; otherwise imageStatus 1 asks for
 * the picture captcha in imageCaptcha (Base64) and 2 says the typed captcha was wrong.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EcoSendSmsResult(
    var imageCaptcha: String = "",
    var ok: Boolean = false,
    var imageStatus: Int = 0
)
