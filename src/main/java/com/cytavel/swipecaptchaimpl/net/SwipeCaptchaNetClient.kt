package com.cytavel.swipecaptchaimpl.net

import retrofit2.Retrofit

/**
 * The slide captcha's services, on the gateway Retrofit that NetTask hands in at start.
 */
object SwipeCaptchaNetClient {

    private lateinit var retrofit: Retrofit

    fun init(retrofit: Retrofit) {
        this.retrofit = retrofit
    }

    fun <T> getService(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}
