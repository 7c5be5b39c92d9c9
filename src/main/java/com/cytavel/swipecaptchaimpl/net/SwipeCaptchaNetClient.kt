package com.cytavel.swipecaptchaimpl.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The slide captcha's services, on the gateway's slidecaptcha host.
 */
object SwipeCaptchaNetClient {
    fun <T> getService(serviceClass: Class<T>): T =
        FetchManager.getInstance().createService(BizTypeEnum.SLIDECAPTCHA.bizType, serviceClass)
}
