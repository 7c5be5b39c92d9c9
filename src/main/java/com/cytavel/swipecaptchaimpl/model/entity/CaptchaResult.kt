package com.cytavel.swipecaptchaimpl.model.entity

/**
 * A captcha's outcome: the challenge that the send-code request carries, and the risk type that
 * was checked.
 */
class CaptchaResult {
    var challenge: String? = null
    var riskType: String? = null
}
