package com.cytavel.networking.http.core

import okhttp3.Request
import okhttp3.Response

/**
 * Told of every gateway call's outcome (SignConverter on parsed answers, CytavelInterceptor on
 * failures).
 */
interface HttpCallListener {
    fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long)

    fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable)
}
